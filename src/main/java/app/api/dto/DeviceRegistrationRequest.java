/*
 * Request body that registers a device with a pair code, a token, a model and an optional
 * nickname.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class DeviceRegistrationRequest {
    @SerializedName("pair_code")
    private final String pairCode;

    @SerializedName("device_token")
    private final String deviceToken;

    @SerializedName("notification_token")
    private final String notificationToken;

    /**
     * Fixed values: every instance sends app_id 1 and the same preset device_platform string.
     */
    @SerializedName("app_id")
    private final int appId = 1;

    @SerializedName("device_platform")
    private final String devicePlatform = "2";

    @SerializedName("device_model")
    private final String deviceModel;

    @SerializedName("device_nickname")
    private String nickname;

    /**
     * The single token fills both device_token and notification_token, so the two always carry the
     * same value.
     */
    public DeviceRegistrationRequest(String pair, String token, String deviceModel) {
        this.pairCode = pair;
        this.deviceToken = token;
        this.notificationToken = token;
        this.deviceModel = deviceModel;
    }

    /**
     * Nickname is the only mutable field; it stays null until this is called.
     */
    public void setNickname(String name) {
        this.nickname = name;
    }
}
