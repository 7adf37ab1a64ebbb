/*
 * A reaction with uuid, message, user, content and time read from JSON;
 * MessageReactions.toReactions reads its getters.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A user's reaction to a message.
 */
public class Reaction {

    @SerializedName("message")
    private String message;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("user")
    private String user;

    @SerializedName("content")
    private String content;

    @SerializedName("time")
    private Date time;

    /**
     * Stamps the current time and leaves uuid and message null; message has no getter.
     */
    public Reaction(String user, String content) {
        this.user = user;
        this.content = content;
        this.time = new Date();
    }

    public String getContent() {
        return content;
    }

    public Date getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }

    public String getUuid() {
        return uuid;
    }
}
