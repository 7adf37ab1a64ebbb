/*
 * Request body for activating a device. Device token, mobile number and activation code come from
 * the constructor, and a fixed device_platform value is added.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class DeviceActivationRequest {
    @SerializedName("device_token")
    private String deviceToken;

    @SerializedName("mobile_number")
    private String mobileNumber;

    @SerializedName("activation_code")
    private String activationCode;

    /**
     * Every instance sends this same preset string; the constructor does not change it.
     */
    @SerializedName("device_platform")
    private String devicePlatform = "2";

    public DeviceActivationRequest(String token, String mobileNumber, String code) {
        this.deviceToken = token;
        this.mobileNumber = mobileNumber;
        this.activationCode = code;
    }
}
