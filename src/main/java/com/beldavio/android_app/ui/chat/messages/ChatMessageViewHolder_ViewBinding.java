package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.beldavio.android_app.R;

import butterknife.internal.Utils;

/**
 * Binds the views of one chat message row onto the holder. Fields go through Utils.findRequiredViewAsType with the
 * root view or Utils.castView with a findViewById result. repliesLayout, reactionsLayout and quoteBubble are
 * taken straight from findViewById, so they stay null when the inflated layout has no such id.
 */
public class ChatMessageViewHolder_ViewBinding implements Unbinder {
  public ChatMessageViewHolder_ViewBinding(
      ChatMessageViewHolder target, View source) {
    target.bubble = Utils.findRequiredViewAsType(source, R.id.bubble, "field 'bubble'", ConstraintLayout.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message_text, "field 'tvMessage'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_message_time, "field 'tvTime'", TextView.class);
    target.fileHolder =
        Utils.castView(source.findViewById(R.id.file_holder), R.id.file_holder, "field 'fileHolder'",
            LinearLayout.class);
    target.repliesLayout = source.findViewById(R.id.replies_layout);
    target.tvReplies =
        Utils.castView(source.findViewById(R.id.tv_replies), R.id.tv_replies, "field 'tvReplies'",
            TextView.class);
    target.repliesSpacer =
        Utils.findRequiredViewAsType(source, R.id.replies_spacer, "field 'repliesSpacer'", Space.class);
    target.reactionsLayout = source.findViewById(R.id.reactions_layout);
    target.reactionsContainer =
        Utils.castView(source.findViewById(R.id.reactions_container), R.id.reactions_container,
            "field 'reactionsContainer'", ViewGroup.class);
    target.quoteBubble = source.findViewById(R.id.quote_bubble);
    target.quoteFrom =
        Utils.castView(source.findViewById(R.id.quote_from), R.id.quote_from, "field 'quoteFrom'",
            TextView.class);
    target.quoteContent = Utils.castView(source.findViewById(R.id.quote_content), R.id.quote_content,
        "field 'quoteContent'", TextView.class);
    target.quoteTime = Utils.castView(source.findViewById(R.id.quote_time), R.id.quote_time,
        "field 'quoteTime'", TextView.class);
  }
  /**
   * Nothing is cleared here, so the holder keeps its view references after unbind.
   */
  @Override
  public void unbind() { }
}
