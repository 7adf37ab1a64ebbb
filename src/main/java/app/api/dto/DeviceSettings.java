package app.api.dto;

import e.d.d.q.b;

/**
 * Per-device settings, as read in a DeviceListResponse.
 */
public class DeviceSettings {
    @b("device_uuid")
    private String deviceUuid;

    @b("do_not_disturb")
    private boolean doNotDisturb;

    @b("allow_internal_calls")
    private boolean allowInternalCalls;

    @b("mute_chat_notifications")
    private boolean muteChatNotifications;

    @b("chat_status")
    private String chatStatus;
}
