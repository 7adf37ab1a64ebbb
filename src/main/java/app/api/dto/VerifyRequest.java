/*
 * Verification body; the constructor takes the code before the name, which differs from the field
 * order.
 */
package app.api.dto;

import com.google.gson.annotations.SerializedName;

public class VerifyRequest {
    @SerializedName("name")
    private String name;

    @SerializedName("code")
    private String code;

    @SerializedName("email_address")
    private String email;

    public VerifyRequest(String code, String name, String email) {
        this.name = name;
        this.code = code;
        this.email = email;
    }
}
