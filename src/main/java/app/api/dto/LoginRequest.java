package app.api.dto;

import e.d.d.q.b;

/**
 * Login payload sending the e-mail address and password.
 */
public class LoginRequest {
    @b("email_address")
    private String email;

    @b("password")
    private String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
