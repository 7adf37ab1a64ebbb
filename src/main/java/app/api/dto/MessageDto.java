package app.api.dto;

import e.d.d.q.b;

/**
 * Mensaje de texto simple.
 */
public class MessageDto {
    /**
     * Only to is set here; the other fields stay null.
     */
    @b("uuid")
    private String uuid;

    @b("from")
    private String from;

    @b("from_name")
    private String fromName;

    @b("to")
    private String to;

    @b("message")
    private String message;

    public MessageDto(String to) {
        this.to = to;
    }
}
