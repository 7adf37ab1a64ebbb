/*
 * Holds typed references to a chat conversation screen's views, including the message list, the
 * message and emoji inputs, the toolbar and a nested MessageTextBinding. It takes the same fifteen
 * constructor arguments as ChatBinding, with the same types and in the same order, and only stores
 * references without looking anything up.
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

public final class ChatConversationBinding {

    public final MessagesList messagesList;

    public final MessageTextBinding headerBinding;

    public final ChatMessageInput messageInput;

    public final EmojiEditText emojiInput;

    public final ConstraintLayout root;

    public final TextView title;

    public final ChatViewToolbar toolbar;

    public ChatConversationBinding(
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
            ConstraintLayout avSelf,
            TextView title,
            ChatViewToolbar toolbar
    ) {
        this.messagesList = messagesList;
        this.headerBinding = headerBinding;
        this.messageInput = messageInput;
        this.emojiInput = emojiInput;
        // root is taken from avSelf, the thirteenth argument, not from the first argument named
        // root. Both are ConstraintLayouts, so a swap at a call site still compiles.
        this.root = avSelf;
        this.title = title;
        this.toolbar = toolbar;
    }
}
