package app.api.dto;

import app.chat.group.AccountProfile;

import e.d.d.q.b;

/**
 * Participant entry turned into an AccountProfile with uuid, name and avatar.
 */
public class ParticipantDto {
    @b("uuid")
    private String uuid;

    @b("display_name")
    private String displayName;

    @b("avatar")
    private String avatar;

    public AccountProfile toParticipant() {
        return new AccountProfile(uuid, displayName, avatar);
    }
}
