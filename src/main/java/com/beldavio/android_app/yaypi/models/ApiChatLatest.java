package com.beldavio.android_app.yaypi.models;

import app.chat.group.ChatGroupInfo;
import e.d.d.q.b;

import java.util.Date;

public class ApiChatLatest {

    @b("uuid")
    private String uuid;

    @b("type")
    private String type;

    @b("display_name")
    private String displayName;

    @b("last_message")
    private String lastMessage;

    @b("last_message_at")
    private Date lastMessageAt;

    @b("last_message_uuid")
    private String lastMessageUuid;

    @b("last_message_from")
    private String lastMessageFrom;

    @b("unread_count")
    private Integer unreadCount;

    @b("source")
    private ThreadSource source;

    @b("chat_updated_at")
    private Date chatUpdatedAt;

    @b("user_deleted")
    private Boolean userDeleted;

    /**
     * A null last_message becomes "", so the result never holds null text. unreadCount and
     * userDeleted are passed as boxed values and may be null. source is not passed on.
     */
    public ChatGroupInfo toChatLatest(String userUuid) {

        String lastMessage = this.lastMessage;

        return new ChatGroupInfo(this.uuid,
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

    public static class ThreadSource {

        @b("source_type")
        private String sourceType;

        @b("source_uuid")
        private String sourceUuid;
    }
}
