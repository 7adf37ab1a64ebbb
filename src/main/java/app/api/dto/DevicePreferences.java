/*
 * Per-device preference payload covering do-not-disturb, internal calls, chat mute and chat
 * status. A nested wrapper sends several of these together as one devices list.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevicePreferences {
    /**
     * The constructor leaves this null, so a payload built through it carries no device UUID.
     */
    @SerializedName("device_uuid")
    private String deviceUuid;

    @SerializedName("user_uuid")
    private String userUuid;

    @SerializedName("do_not_disturb")
    private boolean doNotDisturb;

    @SerializedName("allow_internal_calls")
    private boolean allowInternalCalls;

    @SerializedName("mute_chat_notifications")
    private boolean muteChatNotifications;

    @SerializedName("chat_status")
    private String chatStatus;

    public DevicePreferences(String userUuid, boolean doNotDisturb,
            boolean allowInternalCalls, boolean muteChatNotifications,
            String chatStatus) {
        this.userUuid = userUuid;
        this.doNotDisturb = doNotDisturb;
        this.allowInternalCalls = allowInternalCalls;
        this.muteChatNotifications = muteChatNotifications;
        this.chatStatus = chatStatus;
    }

    /**
     * Wraps the preferences as the body's devices key, storing the list reference as given.
     */
    public static class DeviceListRequest {
        @SerializedName("devices")
        private final List<DevicePreferences> devices;

        public DeviceListRequest(List<DevicePreferences> devices) {
            this.devices = devices;
        }
    }
}
