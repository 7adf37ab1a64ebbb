/*
 * Read-only pair of user and channel strings mapped from the JSON keys "user" and "channel"; with
 * no setters or constructor, values arrive through deserialization.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

/**
 * Pairs a user with a channel.
 */
public class ChannelUser {

    @SerializedName("user")
    private String user;

    @SerializedName("channel")
    private String channel;

    public String getChannel() {
        return channel;
    }

    public String getUser() {
        return user;
    }
}
