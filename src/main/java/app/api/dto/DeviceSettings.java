/*
 * Settings of one device as listed in DeviceListResponse. It uses the same keys as
 * DevicePreferences minus user_uuid, and this class has no accessors.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class DeviceSettings {
    @SerializedName("device_uuid")
    private String deviceUuid;

    @SerializedName("do_not_disturb")
    private boolean doNotDisturb;

    @SerializedName("allow_internal_calls")
    private boolean allowInternalCalls;

    @SerializedName("mute_chat_notifications")
    private boolean muteChatNotifications;

    @SerializedName("chat_status")
    private String chatStatus;
}
