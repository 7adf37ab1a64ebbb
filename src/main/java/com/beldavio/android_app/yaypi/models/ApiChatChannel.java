/*
 * Gson model of a chat channel and its members, which toChannel turns into the app's
 * ChatGroupWithMembers. The channel becomes a ChatGroup of type "channel" with its privacy, joined
 * and muted flags. Each ChannelMember becomes a Draft keyed to the channel uuid. Member join times
 * arrive as text and are parsed through one shared static formatter.
 */
package com.beldavio.android_app.yaypi.models;

import app.chat.group.ChatGroup;
import app.chat.group.ChatGroupWithMembers;
import app.chat.group.Draft;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ApiChatChannel {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("private")
    private boolean isPrivate;

    @SerializedName("is_joined")
    private boolean isJoined;

    @SerializedName("muted")
    private boolean muted;

    @SerializedName("muted_desktop")
    private boolean mutedDesktop;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("avatar_set")
    private boolean avatarSet;

    @SerializedName("members")
    private List<ChannelMember> members;

    /**
     * userUuid is handed to the ChatGroup unchanged, and the members list is iterated directly, so
     * it is expected to be non-null.
     */
    public ChatGroupWithMembers toChannel(String userUuid) {

        String uuid = this.uuid;

        ChatGroup group = new ChatGroup(uuid, userUuid, "channel", this.name, this.description, this.createdBy,
                this.createdAt, this.updatedAt);
        group.isPrivate = this.isPrivate;
        group.isJoined = this.isJoined;
        // Only the muted flag is copied, while muted_desktop and avatar_set stay on this object.
        group.isMuted = this.muted;

        ChatGroupWithMembers channelInfo = new ChatGroupWithMembers(group);

        List<Draft> memberList = new ArrayList<>();

        for (ChannelMember m : this.members) {
            memberList.add(new Draft(uuid,
                    ChannelMember.memberIdOf(m),
                    m.getJoinedAt(),
                    ChannelMember.invitedByOf(m),
                    ChannelMember.isExternalOf(m)));
        }

        channelInfo.members = memberList;

        return channelInfo;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class ChannelMember {

        @SerializedName("member")
        private String memberId;

        @SerializedName("joined_at")
        private String joinedAt;

        @SerializedName("invited_by")
        private String invitedBy;

        @SerializedName("external")
        private boolean external;

        @SerializedName("display_name")
        private String displayName;

        @SerializedName("avatar")
        private String avatar;

        /**
         * Reads year-month-day, a literal T, hour:minute:second and milliseconds in the device's
         * default time zone; parse ignores any text after the milliseconds.
         */
        public static final SimpleDateFormat DATE_FORMAT;

        static {
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            DATE_FORMAT.setTimeZone(TimeZone.getDefault());
        }

        /**
         * These static accessors let ApiChatChannel read the private member fields when it builds
         * each Draft.
         */
        public static String memberIdOf(ChannelMember object) {
            return object.memberId;
        }

        public static String invitedByOf(ChannelMember object) {
            return object.invitedBy;
        }

        public static boolean isExternalOf(ChannelMember object) {
            return object.external;
        }

        /**
         * Returns null when no join time was sent, and the current time when the text does not
         * match DATE_FORMAT, so a malformed value reads as having joined just now.
         */
        public Date getJoinedAt() {

            String maybeJoinedAt = this.joinedAt;
            if (maybeJoinedAt == null) {
                return null;
            }

            try {
                return DATE_FORMAT.parse(maybeJoinedAt);
            } catch (ParseException ex) {
                return new Date();
            }
        }
    }
}
