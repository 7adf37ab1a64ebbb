/*
 * Body wrapping a list of strings under the key messages; the list is stored as given.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageBatch {
    @SerializedName("messages")
    private final List<String> messages;

    public MessageBatch(List<String> messages) {
        this.messages = messages;
    }
}
