package app.api.dto;

import e.d.d.q.b;

/**
 * appId, requireInvite and devicePlatform are fixed defaults that no constructor or setter
 * changes.
 */
public  class RegistrationRequest {

    @b("device_token")
    private String deviceToken;

    @b("app_id")
    private int appId = 1;

    @b("require_invite")
    private boolean requireInvite = false;

    @b("device_platform")
    private String devicePlatform = "2";

    @b("mobile_number")
    private String mobileNumber;

    public RegistrationRequest(String token, String mobileNumber) {
        this.deviceToken = token;
        this.mobileNumber = mobileNumber;
    }
}
