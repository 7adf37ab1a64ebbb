/*
 * Gson model for one entry of the latest-chats list, which toChatLatest turns into a ChatGroup for
 * the given user.
 */
package com.beldavio.android_app.yaypi.models;

import app.chat.group.ChatGroup;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ApiChatLatest {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("type")
    private String type;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("last_message")
    private String lastMessage;

    @SerializedName("last_message_at")
    private Date lastMessageAt;

    @SerializedName("last_message_uuid")
    private String lastMessageUuid;

    @SerializedName("last_message_from")
    private String lastMessageFrom;

    @SerializedName("unread_count")
    private Integer unreadCount;

    @SerializedName("source")
    private ThreadSource source;

    @SerializedName("chat_updated_at")
    private Date chatUpdatedAt;

    @SerializedName("user_deleted")
    private Boolean userDeleted;

    /**
     * A missing last message becomes an empty string, so the ChatGroup always gets text.
     * unreadCount and userDeleted are passed on as received and may be null, and the source object
     * is not carried over.
     */
    public ChatGroup toChatLatest(String userUuid) {

        String lastMessage = this.lastMessage;

        return new ChatGroup(this.uuid,
                userUuid,
                this.type,
                this.displayName,
                lastMessage != null ? lastMessage : "",
                this.lastMessageAt,
                this.lastMessageFrom,
                this.chatUpdatedAt,
                this.unreadCount,
                this.userDeleted);
    }

    /**
     * The thread's origin, given as a type and a uuid, which stays on this model only.
     */
    public static class ThreadSource {

        @SerializedName("source_type")
        private String sourceType;

        @SerializedName("source_uuid")
        private String sourceUuid;
    }
}
