package app.api.dto;

import app.chat.group.UserInfo;

import e.d.d.q.b;

/**
 * Definicion de un contacto o participante.
 */
public class ContactInfo {
    @b("uuid")
    private String uuid;

    @b("display_name")
    private String displayName;

    @b("user_name")
    private String userName;

    @b("avatar")
    private String avatar;

    @b("extension_number")
    private Integer extensionNumber;

    @b("active")
    private boolean active;

    @b("internal")
    private boolean internal;

    public ContactInfo() {
    }

    /**
     * ownerId comes from the caller, not from this object. userName goes into the token field.
     * extensionNumber is passed through as it is and may be null.
     */
    public UserInfo toContact(String ownerId) {
        UserInfo result = new UserInfo(uuid, ownerId, displayName, avatar,
                active, internal, extensionNumber);
        result.token = userName;
        return result;
    }

    public ContactInfo(String uuid) {
        this.uuid = uuid;
    }
}
