/*
 * Binds an outgoing chat message and shows its delivery state with two receipt icons and a sending
 * indicator. After the base holder's common binding, bind checks four states in order. An entry
 * that is not visible shows only the sending icon. If hasAllMentions(recipientIds) holds, both
 * receipts are green; if hasAllFileIds(recipientIds) holds, both are grey; otherwise one grey
 * receipt is shown. recipientIds is a public field that the owner sets for these checks, and
 * getTimeWidth widens the space kept for the time so it also covers the receipts.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldavio.android_app.R;

import app.chat.adapter2.ChatMessageViewHolder.AdapterRef;
import androidx.core.content.ContextCompat;
import app.chat.group.ThreadEntry;

import java.util.Set;

public class ChatMessageOutViewHolder extends ChatMessageViewHolder {
    /**
     * This set is passed unchanged to both receipt checks, so it must hold the intended recipients
     * before bind runs.
     */
    public Set<String> recipientIds;

    @BindView(R.id.iv_sending)
    public ImageView ivSending;
    @BindView(R.id.iv_receipt_1)
    public ImageView receipt1;
    @BindView(R.id.iv_receipt_2)
    public ImageView receipt2;

    public ChatMessageOutViewHolder(View view, AdapterRef chatAdapterRef, String currentUserId) {
        super(view, chatAdapterRef, currentUserId);
        ButterKnife.bind(this, view);
    }

    @Override
    public float getTimeWidth() {
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) receipt1.getLayoutParams();
        // Adds up the time text width with its end margin, both receipt widths and receipt1's end
        // margin. The base holder pads the message text by this total. The receipt widths come
        // from layout params, not from measuring.
        return measureTextWidth(tvTime) + receipt2.getLayoutParams().width + params1.width + params1.getMarginEnd();
    }

    @Override
    public void bind(ThreadEntry item, Object previous) {
        ThreadEntry threadEntry = (ThreadEntry) item;
        super.bindCommon(threadEntry, previous);
        Context context = receipt1.getContext();
        // The checks run in this order, so an entry that is not visible shows the sending icon
        // whatever its receipt state.
        if (!threadEntry.visible) {
            receipt1.setVisibility(View.INVISIBLE);
            receipt2.setVisibility(View.INVISIBLE);
            ivSending.setVisibility(View.VISIBLE);
        } else if (threadEntry.hasAllMentions(recipientIds)) {
            int color = ContextCompat.getColor(receipt1.getContext(), R.color.colorGreen);
            String description = context.getString(R.string.read);
            receipt1.setColorFilter(color);
            receipt2.setColorFilter(color);
            receipt1.setContentDescription(description);
            receipt2.setContentDescription(description);
            receipt1.setVisibility(View.VISIBLE);
            receipt2.setVisibility(View.VISIBLE);
            ivSending.setVisibility(View.INVISIBLE);
        } else if (threadEntry.hasAllFileIds(recipientIds)) {
            int color = ContextCompat.getColor(receipt1.getContext(), R.color.colorGreyLight2);
            String description = context.getString(R.string.delivered);
            receipt1.setColorFilter(color);
            receipt2.setColorFilter(color);
            receipt1.setContentDescription(description);
            receipt2.setContentDescription(description);
            receipt1.setVisibility(View.VISIBLE);
            receipt2.setVisibility(View.VISIBLE);
            ivSending.setVisibility(View.INVISIBLE);
        } else {
            int color = ContextCompat.getColor(receipt1.getContext(), R.color.colorGreyLight2);
            String description = context.getString(R.string.sent);
            receipt1.setColorFilter(color);
            receipt1.setContentDescription(description);
            receipt1.setVisibility(View.VISIBLE);
            receipt2.setVisibility(View.INVISIBLE);
            ivSending.setVisibility(View.INVISIBLE);
        }
    }
}
