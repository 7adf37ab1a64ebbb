/*
 * Text message payload. The constructor sets only the recipient, so uuid, sender, sender name and
 * text stay null in this class.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Mensaje de texto simple.
 */
public class MessageDto {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("from")
    private String from;

    @SerializedName("from_name")
    private String fromName;

    @SerializedName("to")
    private String to;

    @SerializedName("message")
    private String message;

    public MessageDto(String to) {
        this.to = to;
    }
}
