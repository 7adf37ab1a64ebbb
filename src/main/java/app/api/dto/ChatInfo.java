/*
 * Holds one chat as received from the server: channel, message list, participant list, flags and
 * display name. It converts those parts into chat-group model objects. Each converter reads only
 * its own field, so a caller can build the channel, the messages and the participants
 * independently.
 */
package app.api.dto;

import app.chat.group.AccountProfile;
import app.chat.group.ChatGroupWithMembers;
import app.chat.group.PostBundle;

import com.beldavio.android_app.yaypi.models.ApiChatChannel;
import com.beldavio.android_app.yaypi.models.ApiChatMessage;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ChatInfo {
    @SerializedName("channel")
    private ApiChatChannel channel;

    @SerializedName("messages")
    private List<ApiChatMessage> messages;

    @SerializedName("participants")
    private List<ParticipantDto> participants;

    @SerializedName("active")
    private Boolean active;

    @SerializedName("display_name")
    private String displayName;

    /**
     * The device UUID is passed on to the channel conversion; a missing channel yields null rather
     * than an exception.
     */
    public ChatGroupWithMembers toChannel(String devUuid) {
        return channel == null ? null : channel.toChannel(devUuid);
    }

    /**
     * Returns a new list with one entry per message in server order; it is empty when the payload
     * had no messages.
     */
    public List<PostBundle> toMessageItems() {
        final List<PostBundle> result = new ArrayList<>();
        if (messages == null) {
            return result;
        }
        for (ApiChatMessage msg : messages) {
            result.add(msg.toDetailedMessage());
        }
        return result;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Unlike toMessageItems, this returns the raw field, which is null when the key was absent.
     */
    public List<ApiChatMessage> getMessages() {
        return messages;
    }

    /**
     * Same pattern as toMessageItems: a fresh list, empty on a null participant list, with one
     * AccountProfile per entry.
     */
    public List<AccountProfile> getParticipants() {
        final List<AccountProfile> result = new ArrayList<>();
        if (participants == null) {
            return result;
        }
        for (ParticipantDto dto : participants) {
            result.add(dto.toParticipant());
        }
        return result;
    }
}
