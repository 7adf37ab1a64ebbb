package app.api.dto;

import e.d.d.q.b;

/**
 * Sign-up payload with the name, e-mail address and password.
 */
public class RegisterRequest {
    @b("first_name")
    private String firstName;

    @b("email_address")
    private String email;

    @b("password")
    private String password;

    public RegisterRequest(String firstName, String email, String password) {
        this.firstName = firstName;
        this.email = email;
        this.password = password;
    }
}
