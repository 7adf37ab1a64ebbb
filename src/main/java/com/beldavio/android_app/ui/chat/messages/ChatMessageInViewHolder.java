/*
 * Binds an incoming chat message and decides whether to show the sender's name above the bubble.
 * The shared binding in the base holder runs first. The name is hidden when the previous entry has
 * the same sender, when role is "user", or when the entry has no user. Otherwise it is shown in a
 * color taken from the hash of the sender's uuid.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.adapter2.ChatMessageViewHolder.AdapterRef;
import com.beldavio.android_app.R;
import app.util.AvatarUrlBuilder;
import app.chat.group.ThreadEntry;

public class ChatMessageInViewHolder extends ChatMessageViewHolder {

    @BindView(R.id.tv_contact_name)
    public TextView tvContactName;

    public final String role;

    public ChatMessageInViewHolder(View view, AdapterRef chatAdapterRef, String currentUserId, String role) {
        super(view, chatAdapterRef, currentUserId);
        ButterKnife.bind(this, view);
        this.role = role;
    }

    @Override
    public void bind(ThreadEntry item, Object previous) {
        ThreadEntry threadEntry = (ThreadEntry) item;
        super.bindCommon(threadEntry, previous);

        boolean samePreviousUser = false;
        if (previous instanceof ThreadEntry) {
            ThreadEntry prevEntry = (ThreadEntry) previous;
            // If previous is null or not a ThreadEntry, the flag stays false and the message
            // counts as coming from a new sender.
            samePreviousUser = prevEntry.header.senderId.equals(threadEntry.header.senderId);
        }

        if (tvContactName != null) {
            if(samePreviousUser || "user".equals(role)) {
                tvContactName.setVisibility(View.GONE);
            } else {
                if (threadEntry.user == null) {
                    tvContactName.setVisibility(View.GONE);
                } else {
                    tvContactName.setVisibility(View.VISIBLE);
                    tvContactName.setText(threadEntry.user.name);
                    // The same uuid always gives the same hash, so one sender keeps one name color
                    // across messages.
                    tvContactName.setTextColor(AvatarUrlBuilder.getAvatarColor(threadEntry.user.uuid.hashCode()));
                }
            }
        }
    }
}
