/*
 * Request body that sends one call_recording flag, held as a Boolean so it can also be null.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class CallRecordingSetting {
    @SerializedName("call_recording")
    private Boolean callRecording;

    public CallRecordingSetting(Boolean callRecording) {
        this.callRecording = callRecording;
    }
}
