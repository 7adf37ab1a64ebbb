/*
 * Snapshot of chat state: whether chat is offered, whether it is switched on, and a sync
 * timestamp. Instances are built by the constructor or filled by Gson.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class ChatStatus {

    @SerializedName("chat_available")
    private final boolean chatAvailable;

    @SerializedName("chat_enabled")
    private final boolean chatEnabled;

    @SerializedName("synced_at")
    private final long syncedAt;

    public ChatStatus(boolean chatAvailable, boolean chatEnabled, long syncedAt) {
        this.chatAvailable = chatAvailable;
        this.chatEnabled = chatEnabled;
        this.syncedAt = syncedAt;
    }

    /**
     * Chat counts as active only when both flags are true, so available but disabled gives false.
     */
    public boolean isChatActive() {
        return chatAvailable && chatEnabled;
    }

    public long getSyncedAt() {
        return syncedAt;
    }

    public boolean isChatAvailable() {
        return chatAvailable;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }
}
