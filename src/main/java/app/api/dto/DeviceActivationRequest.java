package app.api.dto;

import e.d.d.q.b;

/**
 * devicePlatform is fixed at "2"; the other fields come from the constructor.
 */
public class DeviceActivationRequest {
    @b("device_token")
    private String deviceToken;

    @b("mobile_number")
    private String mobileNumber;

    @b("activation_code")
    private String activationCode;

    @b("device_platform")
    private String devicePlatform = "2";

    public DeviceActivationRequest(String token, String mobileNumber, String code) {
        this.deviceToken = token;
        this.mobileNumber = mobileNumber;
        this.activationCode = code;
    }
}
