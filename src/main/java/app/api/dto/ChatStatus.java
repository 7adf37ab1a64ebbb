package app.api.dto;

import e.d.d.q.b;

/**
 * Immutable snapshot of chat state; syncedAt is kept as the raw long.
 */
public class ChatStatus {

    @b("chat_available")
    private final boolean chatAvailable;

    @b("chat_enabled")
    private final boolean chatEnabled;

    @b("synced_at")
    private final long syncedAt;

    public ChatStatus(boolean chatAvailable, boolean chatEnabled, long syncedAt) {
        this.chatAvailable = chatAvailable;
        this.chatEnabled = chatEnabled;
        this.syncedAt = syncedAt;
    }

    /**
     * Chat counts as active only when it is both available and enabled.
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
