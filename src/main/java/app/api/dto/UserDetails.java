/*
 * Read-only user reply: a uuid, an account name and a nested user object, each exposed through a
 * getter without conversion.
 */
package app.api.dto;

import com.beldavio.android_app.yaypi.models.ApiUser;

import com.google.gson.annotations.SerializedName;

public class UserDetails {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("account_name")
    private String accountName;

    @SerializedName("user")
    private ApiUser user;

    public String getAccountName() {
        return accountName;
    }

    public ApiUser getUser() {
        return user;
    }

    public String getUuid() {
        return uuid;
    }
}
