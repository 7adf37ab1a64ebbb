/*
 * After the base binding has found the shared bubble views, this adds the outgoing holder's two
 * receipt icons and its sending indicator. Each lookup fails if its id is missing from the layout.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.widget.ImageView;

import com.beldavio.android_app.R;

import butterknife.internal.Utils;

public class ChatMessageOutViewHolder_ViewBinding extends ChatMessageViewHolder_ViewBinding {

    public ChatMessageOutViewHolder_ViewBinding(ChatMessageOutViewHolder target, View source) {
        super(target, source);

        target.receipt1 = Utils.findRequiredViewAsType(source, R.id.iv_receipt_1, "field 'receipt1'", ImageView.class);
        target.receipt2 = Utils.findRequiredViewAsType(source, R.id.iv_receipt_2, "field 'receipt2'", ImageView.class);
        target.ivSending = Utils.findRequiredViewAsType(source, R.id.iv_sending, "field 'ivSending'", ImageView.class);
    }
}
