/*
 * User profile with uuid, nickname, mobile number and a list of typed numbers. Either constructor
 * may be used; the second fills only contacts.
 */
package app.api.dto;

import app.calls.data.TypedNumber;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfile {

    @SerializedName("uuid")
    private String uuid;

    /**
     * A primitive long, so a missing number reads as 0, not null.
     */
    @SerializedName("mobile_number")
    private long mobileNumber;

    @SerializedName("nickname")
    private String nickname;

    public List<TypedNumber> contacts;

    public UserProfile() {
    }

    public long getMobileNumber() {
        return mobileNumber;
    }

    public String getUuid() {
        return uuid;
    }

    public UserProfile(List<TypedNumber> contacts) {
        this.contacts = contacts;
    }
}
