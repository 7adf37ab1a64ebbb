package app.api.dto;

import e.d.d.q.b;

/**
 * Sends call_recording; a null Boolean is passed through unchanged.
 */
public class CallRecordingSetting {
    @b("call_recording")
    private Boolean callRecording;

    public CallRecordingSetting(Boolean callRecording) {
        this.callRecording = callRecording;
    }
}
