/*
 * Maps a presence entry from JSON, and toPresence converts it into the calls layer's UserPresence,
 * copying the user, status, app, details and chat and scaling the time.
 */
package app.api.rpc;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.beldavio.android_app.data.PresenceDetails;
import com.beldavio.android_app.data.UserPresenceApp;
import com.beldavio.android_app.data.UserPresenceChat;


import java.lang.reflect.Type;
import java.util.List;

public class UserPresence {

    /**
     * Type reference for using generic lists with Gson.
     */
    public static final Type presenceListType = new TypeToken<List<UserPresence>>() {}.getType();

    @SerializedName("sipuser")
    private String sipUser;

    @SerializedName("status")
    private String status;

    @SerializedName("time")
    private Long time;

    @SerializedName("app")
    private UserPresenceApp app;

    @SerializedName("details")
    private PresenceDetails details;

    @SerializedName("chat")
    private UserPresenceChat chat;

    public String getSipUser() {
        return sipUser;
    }

    public app.calls.data.UserPresence toPresence() {
        app.calls.data.UserPresence presence = new app.calls.data.UserPresence(sipUser, status);
        // A null or zero time is skipped, leaving the presence's own time as set by its
        // constructor; otherwise, for example, 1700 becomes 1700000.
        if (time != null && time != 0) {
            // Convert s to ms
            presence.setTime(time * 1000L);
        }
        presence.setApp(app);
        presence.setDetails(details);
        presence.setChat(chat);
        return presence;
    }
}
