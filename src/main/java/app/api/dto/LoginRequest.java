/*
 * Login body: the email goes out under email_address and the password under password, both as
 * given.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("email_address")
    private String email;

    @SerializedName("password")
    private String password;

    public LoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
