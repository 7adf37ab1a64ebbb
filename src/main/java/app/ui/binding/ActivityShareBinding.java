/*
 * Holds the views of the share screen. inflate builds the layout, optionally attaches it to
 * parent, and then looks up the spinner and the message field by id. If either view is missing, it
 * throws with the resource name of the first id not found; otherwise it wraps the root, which must
 * be a ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_share: the chat picker and the message to share.
 */
public final class ActivityShareBinding {

    public final ConstraintLayout root;

    public final Spinner chatSpinner;

    public final EditText messageInput;

    public ActivityShareBinding(ConstraintLayout root, Spinner chatSpinner, EditText messageInput) {
        this.root = root;
        this.chatSpinner = chatSpinner;
        this.messageInput = messageInput;
    }

    public static ActivityShareBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityShareBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.activity_share, parent, false);
        // attachToParent requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(rootView);
        }
        // id always holds the last id looked up, so after a failed lookup it names the missing
        // view in the exception.
        int id = R.id.chat_spinner;
        Spinner chatSpinner = rootView.findViewById(id);
        if (chatSpinner != null) {
            id = R.id.message_input;
            EditText messageInput = rootView.findViewById(id);
            if (messageInput != null) {
                // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
                return new ActivityShareBinding((ConstraintLayout) rootView, chatSpinner, messageInput);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
