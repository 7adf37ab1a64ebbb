/*
 * Maps an account payload to a call-layer User. buildUser converts the nested user details, then
 * overlays account-level values: deviceUuid becomes the sort key and accountName the sort name.
 * The recording flag is copied only when the payload carried it.
 */
package app.api.dto;

import app.calls.data.User;

import com.beldavio.android_app.yaypi.models.ApiUser;

import com.google.gson.annotations.SerializedName;

public class AccountInfo {
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("device_uuid")
    private String deviceUuid;

    @SerializedName("account_name")
    private String accountName;

    @SerializedName("user_details")
    private ApiUser userDetails;

    @SerializedName("mobile_number")
    private String mobileNumber;

    @SerializedName("global_recording")
    private Boolean globalRecording;

    public Integer getAccountId() {
        return accountId;
    }

    public ApiUser getUserDetails() {
        return userDetails;
    }

    public User buildUser() {

        // Without user details there is nothing to convert, so callers must handle a null User.
        if (userDetails == null) {
            return null;
        }
        final User result = userDetails.toSipAccount();

        result.setSortKey(deviceUuid);
        result.setSortName(accountName);
        // A null Boolean means the key was absent; skipping it keeps whatever value toSipAccount
        // gave the result.
        if (globalRecording != null) {
            result.globalRecording = globalRecording;
        }
        return result;
    }
}
