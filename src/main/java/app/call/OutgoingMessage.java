package app.call;

/**
 * A serialized SIP message waiting in WebSocketManager's queue. id is the message's CSeq, which
 * acknowledge() matches against; only messages that await a response are resent.
 */
public final class OutgoingMessage {
    public final String payload;
    public final int id;
    public final boolean awaitsResponse;

    public OutgoingMessage(String payload, int id, boolean awaitsResponse) {
        this.payload = payload;
        this.id = id;
        this.awaitsResponse = awaitsResponse;
    }
}
