package app.api.dto;

import com.beldavio.android_app.yaypi.models.ApiUser;

import e.d.d.q.b;

/**
 * User payload with uuid, account name and nested user; read-only.
 */
public class UserDetails {

    @b("uuid")
    private String uuid;

    @b("account_name")
    private String accountName;

    @b("user")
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
