/*
 * Sign-up body carrying first name, email and password. The email is sent under the key
 * email_address, the same key LoginRequest uses.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest {
    @SerializedName("first_name")
    private String firstName;

    @SerializedName("email_address")
    private String email;

    @SerializedName("password")
    private String password;

    public RegisterRequest(String firstName, String email, String password) {
        this.firstName = firstName;
        this.email = email;
        this.password = password;
    }
}
