package app.api.dto;

import e.d.d.q.b;

/**
 * Body holding only device_token; it has no constructor or setter.
 */
public class DeviceTokenRequest {
    @b("device_token")
    private String deviceToken;
}
