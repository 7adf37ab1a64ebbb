package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.beldavio.android_app.R;

import p.b.a_2;

/**
 * Binds the single date label of a date header row onto messageText.
 */
public final class DateHeaderViewHolder_ViewBinding implements Unbinder {
  public DateHeaderViewHolder_ViewBinding(
      DateHeaderViewHolder target, View source) {
    int i = a_2.a;
    target.messageText =
        a_2.a(source.findViewById(R.id.tv_message_text), R.id.tv_message_text, "field 'messageText'",
            TextView.class);
  }
  @Override
  public void unbind() { }
}
