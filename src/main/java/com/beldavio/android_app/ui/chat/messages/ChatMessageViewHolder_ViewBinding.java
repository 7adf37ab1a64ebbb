package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.beldavio.android_app.R;

import p.b.a_2;

/**
 * Binds the views of one chat message row onto the holder. Fields go through a_2.b with the root
 * view or a_2.a with a findViewById result. repliesLayout, reactionsLayout and quoteBubble are
 * taken straight from findViewById, so they stay null when the inflated layout has no such id.
 */
public class ChatMessageViewHolder_ViewBinding implements Unbinder {
  public ChatMessageViewHolder_ViewBinding(
      ChatMessageViewHolder target, View source) {
    target.bubble = a_2.b(source, R.id.bubble, "field 'bubble'", ConstraintLayout.class);
    target.tvMessage = a_2.b(source, R.id.tv_message_text, "field 'tvMessage'", TextView.class);
    target.tvTime = a_2.b(source, R.id.tv_message_time, "field 'tvTime'", TextView.class);
    target.fileHolder =
        a_2.a(source.findViewById(R.id.file_holder), R.id.file_holder, "field 'fileHolder'",
            LinearLayout.class);
    target.repliesLayout = source.findViewById(R.id.replies_layout);
    target.tvReplies =
        a_2.a(source.findViewById(R.id.tv_replies), R.id.tv_replies, "field 'tvReplies'",
            TextView.class);
    target.repliesSpacer =
        a_2.b(source, R.id.replies_spacer, "field 'repliesSpacer'", Space.class);
    target.reactionsLayout = source.findViewById(R.id.reactions_layout);
    target.reactionsContainer =
        a_2.a(source.findViewById(R.id.reactions_container), R.id.reactions_container,
            "field 'reactionsContainer'", ViewGroup.class);
    target.quoteBubble = source.findViewById(R.id.quote_bubble);
    target.quoteFrom =
        a_2.a(source.findViewById(R.id.quote_from), R.id.quote_from, "field 'quoteFrom'",
            TextView.class);
    target.quoteContent = a_2.a(source.findViewById(R.id.quote_content), R.id.quote_content,
        "field 'quoteContent'", TextView.class);
    target.quoteTime = a_2.a(source.findViewById(R.id.quote_time), R.id.quote_time,
        "field 'quoteTime'", TextView.class);
  }
  /**
   * Nothing is cleared here, so the holder keeps its view references after unbind.
   */
  @Override
  public void unbind() { }
}
