/*
 * Gson model of a user account from the API. The getters expose the display name, extension, uuid,
 * lower-cased user name, and whether others may barge in on, listen to, pick up or whisper to this
 * user. toSipAccount converts the credentials, extension, call permissions, chat flags and caller
 * id into the app's User.
 */
package com.beldavio.android_app.yaypi.models;

import app.calls.data.SortableName;
import app.calls.data.User;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class ApiUser {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_password")
    private String userPassword;

    @SerializedName("extension")
    private Integer extension;

    @SerializedName("can_pickup")
    private boolean canPickup;

    @SerializedName("can_listen")
    private boolean canListen;

    @SerializedName("can_whisper")
    private boolean canWhisper;

    @SerializedName("can_barge")
    private boolean canBarge;

    @SerializedName("can_be_picked_up")
    private boolean canBePickedUp;

    @SerializedName("can_be_listened")
    private boolean canBeListened;

    @SerializedName("can_be_whispered")
    private boolean canBeWhispered;

    @SerializedName("can_be_barged")
    private boolean canBeBarged;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("caller_id")
    private ApiCallerId callerId;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("call_recording")
    private Boolean callRecording;

    @SerializedName("allow_direct_calls")
    private Boolean allowDirectCalls;

    @SerializedName("use_direct_calls")
    private Boolean useDirectCalls;

    @SerializedName("profile_key")
    private String profileKey;

    @SerializedName("chat_enabled")
    private Boolean chatEnabled;

    @SerializedName("mute_chat_notifications")
    private Boolean muteChatNotifications;

    public String getDisplayName() {
        return this.displayName;
    }

    public Integer getExtension() {
        return this.extension;
    }

    public boolean canBeBarged() {
        return this.canBeBarged;
    }

    public boolean canBeListened() {
        return this.canBeListened;
    }

    public boolean canBePickedUp() {
        return this.canBePickedUp;
    }

    public boolean canBeWhispered() {
        return this.canBeWhispered;
    }

    public String getUuid() {
        return this.uuid;
    }

    /**
     * Lower-cases with Locale.ROOT so the result does not depend on the device language; a missing
     * user name gives null.
     */
    public String getUserNameLower() {

        if (this.userName == null) {
            return null;
        }
        return this.userName.toLowerCase(Locale.ROOT);
    }

    public User toSipAccount() {

        String uuid = this.uuid;
        String userName = this.userName;
        String userPassword = this.userPassword;
        // The numeric extension becomes text, so 204 becomes "204"; extension is expected to be
        // present.
        String extension = this.extension.toString();
        boolean canPickup = this.canPickup;
        boolean canListen = this.canListen;
        boolean canWhisper = this.canWhisper;
        boolean canBarge = this.canBarge;

        // The User gets id 0 and a fixed string constant, along with the credentials and the four
        // can_* permissions that cover this user acting on others.
        User account = new User(0, uuid, "sip.example", userName, userPassword, extension,
                canPickup, canListen, canWhisper, canBarge);

        account.name = this.displayName;
        account.setCallRecording(this.callRecording);
        // A missing chat_enabled or mute_chat_notifications value counts as false, while
        // callRecording and useDirectCalls are passed on as Boolean and may be null.
        account.chatEnabled = this.chatEnabled != null && this.chatEnabled;
        account.setMuteChatNotifications(this.muteChatNotifications != null && this.muteChatNotifications);

        account.setUseDirectCalls(this.useDirectCalls);

        SortableName cleanedUpCallerId = this.callerId == null
                ? null
                : new SortableName(this.callerId.getUuid(), this.callerId.getCliDisplay(), this.callerId.getCliName());
        // A custom caller id is set only when caller_id was sent and the SortableName built from
        // it has a non-null label. In that case the label becomes the caller id and its name
        // becomes the account number; otherwise only the flag is cleared.
        if ((cleanedUpCallerId == null ? null : cleanedUpCallerId.label) == null) {
            account.setHasCustomCallerId(false);

        } else {
            account.setCallerId(cleanedUpCallerId.label);
            account.number = cleanedUpCallerId.name;
            account.setHasCustomCallerId(true);
        }

        account.setProfileKey(this.profileKey);

        return account;
    }
}
