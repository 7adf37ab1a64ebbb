package app.api.dto;

import e.d.d.q.b;

/**
 * The same token fills device_token and notification_token. appId and devicePlatform are
 * constants.
 */
public class DeviceRegistrationRequest {
    @b("pair_code")
    private final String pairCode;

    @b("device_token")
    private final String deviceToken;

    @b("notification_token")
    private final String notificationToken;

    @b("app_id")
    private final int appId = 1;

    @b("device_platform")
    private final String devicePlatform = "2";

    @b("device_model")
    private final String deviceModel;

    @b("device_nickname")
    private String nickname;

    public DeviceRegistrationRequest(String pair, String token, String deviceModel) {
        this.pairCode = pair;
        this.deviceToken = token;
        this.notificationToken = token;
        this.deviceModel = deviceModel;
    }

    /**
     * Optional; nickname stays null unless this is called.
     */
    public void setNickname(String name) {
        this.nickname = name;
    }
}
