package app.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Objeto usado para enviar una solicitud al servidor para crear un grupo nuevo, asignarle
 * un nombre y una descripcion y agregarle lista de participantes/miembros iniciales
 */
public class GroupRequest implements Serializable {
    /**
     * Private or public is chosen in the constructor.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("is_private")
    private boolean isPrivate;

    /**
     * No setter exists, so isQuickGroup is always false.
     */
    @SerializedName("is_quick_group")
    private boolean isQuickGroup = false;

    @SerializedName("participants")
    private List<ContactInfo> participants;

    @SerializedName("phone_numbers")
    private List<String> phoneNumbers;

    /**
     * participants and phoneNumbers stay null until their setters run.
     */
    public GroupRequest(String name, String description, boolean isPrivate) {
        this.name = name;
        this.description = description;
        this.isPrivate = isPrivate;
        this.participants = null;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores the list as given, not copied; later changes to it show up here.
     */
    public void setParticipants(List<ContactInfo> participants) {
        this.participants = participants;
    }

    public void setPhoneNumbers(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
