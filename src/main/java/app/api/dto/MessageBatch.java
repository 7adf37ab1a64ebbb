package app.api.dto;

import e.d.d.q.b;

import java.util.List;

/**
 * Wraps a list of message strings, stored as given.
 */
public class MessageBatch {
    @b("messages")
    private final List<String> messages;

    public MessageBatch(List<String> messages) {
        this.messages = messages;
    }
}
