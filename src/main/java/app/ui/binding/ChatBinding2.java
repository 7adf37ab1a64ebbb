/*
 * Holds final references to views handed to its constructor: a root ConstraintLayout, a
 * LinearLayout, a FileSupportEditText, two TextViews, a plain View and four ImageButtons. Each
 * field is assigned once and never reassigned. The class does no lookup or null check, so a field
 * is null only if the caller passed null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.widgets.FileSupportEditText;

public final class ChatBinding2 {
    public final ImageButton attachButton;
    public final ImageButton sendButton;
    public final View divider;
    public final LinearLayout inputBar;
    /**
     * Typed as FileSupportEditText rather than a plain EditText, so callers can use that widget's
     * own methods without casting.
     */
    public final FileSupportEditText messageInput;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ConstraintLayout rootLayout;
    public final ImageButton cameraButton;
    public final ImageButton micButton;

    public ChatBinding2(View rootView, ImageButton attachButton, ImageButton sendButton,
                        View divider, View headerContainer, LinearLayout inputBar,
                        ImageView backButton, FileSupportEditText messageInput,
                        TextView titleText, TextView subtitleText, ConstraintLayout rootLayout,
                        ImageButton cameraButton, ImageButton micButton) {
        this.attachButton = attachButton;
        this.sendButton = sendButton;
        this.divider = divider;
        this.inputBar = inputBar;
        this.messageInput = messageInput;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.rootLayout = rootLayout;
        this.cameraButton = cameraButton;
        this.micButton = micButton;
    }
}
