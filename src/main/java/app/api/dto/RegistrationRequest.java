/*
 * Registration body for a device token and mobile number. The field initializers preset app_id 1,
 * require_invite false and a device_platform string, with the same app_id and platform values as
 * DeviceRegistrationRequest.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public  class RegistrationRequest {

    @SerializedName("device_token")
    private String deviceToken;

    @SerializedName("app_id")
    private int appId = 1;

    @SerializedName("require_invite")
    private boolean requireInvite = false;

    @SerializedName("device_platform")
    private String devicePlatform = "2";

    @SerializedName("mobile_number")
    private String mobileNumber;

    public RegistrationRequest(String token, String mobileNumber) {
        this.deviceToken = token;
        this.mobileNumber = mobileNumber;
    }
}
