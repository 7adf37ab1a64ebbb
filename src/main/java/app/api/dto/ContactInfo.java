package app.api.dto;

import app.chat.group.UserInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Definicion de un contacto o participante.
 */
public class ContactInfo {
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("display_name")
    private String displayName;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("extension_number")
    private Integer extensionNumber;

    @SerializedName("active")
    private boolean active;

    @SerializedName("internal")
    private boolean internal;

    public ContactInfo() {
    }

    /**
     * ownerId comes from the caller, not from this object. userName goes into the userName field.
     * extensionNumber is passed through as it is and may be null.
     */
    public UserInfo toContact(String ownerId) {
        UserInfo result = new UserInfo(uuid, ownerId, displayName, avatar,
                active, internal, extensionNumber);
        result.userName = userName;
        return result;
    }

    public ContactInfo(String uuid) {
        this.uuid = uuid;
    }
}
