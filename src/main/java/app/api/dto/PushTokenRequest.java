package app.api.dto;

import e.d.d.q.b;

/**
 * Solicitud con el token del dispositivo, enviado tambien como token de notificaciones.
 */
public class PushTokenRequest {

    /**
     * The same token is sent under both device_token and notification_token.
     */
    @b("device_token")
    private final String deviceToken;
    @b("notification_token")
    private final String notificationToken;

    /**
     * Always true; no constructor argument changes it.
     */
    @b("update_linked_devices")
    private final Boolean updateLinkedDevices = true;

    public PushTokenRequest(String token) {
        this.deviceToken = token;
        this.notificationToken = token;
    }
}
