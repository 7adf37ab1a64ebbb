/*
 * Chat participant as received; toParticipant turns it into an AccountProfile with the same uuid,
 * display name and avatar.
 */
package app.api.dto;

import app.chat.group.AccountProfile;

import com.google.gson.annotations.SerializedName;

public class ParticipantDto {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("avatar")
    private String avatar;

    public AccountProfile toParticipant() {
        return new AccountProfile(uuid, displayName, avatar);
    }
}
