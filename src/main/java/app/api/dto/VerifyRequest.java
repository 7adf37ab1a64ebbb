package app.api.dto;

import e.d.d.q.b;

/**
 * Verification payload with code, name and e-mail.
 */
public class VerifyRequest {
    @b("name")
    private String name;

    @b("code")
    private String code;

    @b("email_address")
    private String email;

    /**
     * The arguments come in the order code, name, email, not the field order.
     */
    public VerifyRequest(String code, String name, String email) {
        this.name = name;
        this.code = code;
        this.email = email;
    }
}
