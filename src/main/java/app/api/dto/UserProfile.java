package app.api.dto;

import app.calls.data.TypedNumber;

import e.d.d.q.b;

import java.util.List;

/**
 * mobileNumber is a primitive long, so it reads 0 if never assigned. contacts is public and has no
 * key annotation.
 */
public class UserProfile {

    @b("uuid")
    private String uuid;

    @b("mobile_number")
    private long mobileNumber;

    @b("nickname")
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
