/*
 * Holds the reactions for one message and converts them into LinkRecords, each tied to this
 * object's message value rather than any message field of the reaction.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;

import app.chat.group.LinkRecord;

import java.util.ArrayList;
import java.util.List;

public class MessageReactions {

    @SerializedName("message")
    private String message;

    @SerializedName("reactions")
    private List<Reaction> reactions;

    @SerializedName("to_type")
    private String toType;

    @SerializedName("to")
    private String to;

    public String getMessage() {
        return message;
    }

    /**
     * Converts the reactions into records linked to this message.
     */
    public List<LinkRecord> toReactions() {
        ArrayList<LinkRecord> reactionList = new ArrayList<>();

        // A null reactions list gives an empty result, never null.
        if (reactions == null) {
            return reactionList;
        }

        for (Reaction reaction : reactions) {
            // Passed in order: reaction uuid, this object's message, user, content and time; to
            // and toType are not used here.
            reactionList.add(
                    new LinkRecord(
                        reaction.getUuid(),
                        this.message,
                        reaction.getUser(),
                        reaction.getContent(),
                        reaction.getTime()
                    )
            );
        }

        return reactionList;
    }
}
