/*
 * Turns a Date item into the text of a chat date row by passing it, with the row view's context,
 * to DateUtils for a relative label.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldavio.android_app.R;

import app.chat.adapter2.ChatMessageViewHolder;
import app.chat.adapter2.ChatMessageViewHolder.AdapterRef;
import app.util.DateUtils;

import java.util.Date;

/**
 * Holder for the date row that closes each day's group of messages: "Today", "Yesterday" or the
 * date.
 */
public class DateHeaderViewHolder extends ChatMessageViewHolder<Date> {

    @BindView(R.id.tv_message_text)
    public TextView messageText;

    public DateHeaderViewHolder(View view, AdapterRef chatAdapterRef) {
        super(view, chatAdapterRef);
        ButterKnife.bind(this, view);
    }

    @Override
    public void bind(Date date, Object nextItem) {
        // The nextItem argument is not used here, so the label depends only on this row's own
        // date.
        messageText.setText(DateUtils.INSTANCE.getRelativeDateLabel(messageText.getContext(), date));
    }
}
