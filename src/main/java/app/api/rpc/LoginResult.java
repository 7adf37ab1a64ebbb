/*
 * Holds token and user strings read from JSON; only the token has a getter.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

public class LoginResult {

    @SerializedName("token")
    private String token;

    @SerializedName("user")
    private String user;

    public String getToken() {
        return token;
    }
}
