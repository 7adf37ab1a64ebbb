/*
 * Holds typed references to the views of a chat screen, such as the message list, the input
 * widgets, the toolbar and a nested MessageTextBinding, so screen code can use them without
 * looking them up by ID. The constructor only stores references; it neither finds nor checks
 * views, so every argument must already be the view it stands for.
 */
package app.ui.binding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.vanniktech.emoji.EmojiEditText;
import com.beldavio.android_app.widgets.ChatMessageInput;
import com.beldavio.android_app.widgets.ChatViewToolbar;
import com.beldavio.android_app.widgets.MessagesList;

public final class ChatBinding {

    public final MessagesList messagesList;

    public final MessageTextBinding headerBinding;

    public final TextView titleText;

    public final LinearLayout replyContainer;

    public final TextView subtitleText;

    public final ChatMessageInput messageInput;

    public final TextView typingIndicator;

    public final EmojiEditText emojiInput;

    public final ConstraintLayout footer;

    public final TextView unreadBadge;

    public final ChatViewToolbar toolbar;

    public ChatBinding(
            ConstraintLayout root,
            MessagesList messagesList,
            Group group,
            MessageTextBinding headerBinding,
            ProgressBar loadingIndicator,
            TextView message,
            LinearLayout replyContainer,
            TextView replyText,
            ChatMessageInput messageInput,
            ConstraintLayout contentLayout,
            TextView typingIndicator,
            EmojiEditText emojiInput,
            ConstraintLayout footer,
            TextView title,
            ChatViewToolbar toolbar
    ) {
        this.messagesList = messagesList;
        this.headerBinding = headerBinding;
        // Fields are matched to arguments by position, not by name: message becomes titleText,
        // replyText becomes subtitleText and title becomes unreadBadge. Check this mapping when
        // passing views in.
        this.titleText = message;
        this.replyContainer = replyContainer;
        this.subtitleText = replyText;
        this.messageInput = messageInput;
        this.typingIndicator = typingIndicator;
        this.emojiInput = emojiInput;
        this.footer = footer;
        this.unreadBadge = title;
        this.toolbar = toolbar;
    }
}
