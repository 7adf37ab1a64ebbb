/*
 * Binds the date header row's single text view onto the holder, and unbind leaves that field as it
 * is.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.beldavio.android_app.R;

import butterknife.internal.Utils;

public final class DateHeaderViewHolder_ViewBinding implements Unbinder {
  public DateHeaderViewHolder_ViewBinding(
      DateHeaderViewHolder target, View source) {
    // Looked up with findViewById and then cast, not through the required-view lookup used for
    // mandatory fields.
    target.messageText =
        Utils.castView(source.findViewById(R.id.tv_message_text), R.id.tv_message_text, "field 'messageText'",
            TextView.class);
  }
  @Override
  public void unbind() { }
}
