package app.call.audio;

/**
 * Audio routes of a call. The order is relied on: ActiveDeviceObserver and
 * DeviceSelectDialogFragment switch on the ordinals.
 */
public enum AudioDevice {
    BLUETOOTH,
    PHONE,
    SPEAKER,
    NONE
}
