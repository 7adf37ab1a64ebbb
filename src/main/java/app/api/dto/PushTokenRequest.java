package app.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Solicitud con el token del dispositivo, enviado tambien como token de notificaciones.
 */
public class PushTokenRequest {

    /**
     * The same token is sent under both device_token and notification_token.
     */
    @SerializedName("device_token")
    private final String deviceToken;
    @SerializedName("notification_token")
    private final String notificationToken;

    /**
     * Always true; no constructor argument changes it.
     */
    @SerializedName("update_linked_devices")
    private final Boolean updateLinkedDevices = true;

    public PushTokenRequest(String token) {
        this.deviceToken = token;
        this.notificationToken = token;
    }
}
