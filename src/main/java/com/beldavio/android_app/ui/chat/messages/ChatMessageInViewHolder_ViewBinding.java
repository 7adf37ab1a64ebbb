/*
 * After the base binding has found the shared bubble views, this adds the contact-name TextView to
 * an incoming holder. The lookup fails if the layout has no tv_contact_name.
 */
package com.beldavio.android_app.ui.chat.messages;

import android.view.View;
import android.widget.TextView;

import com.beldavio.android_app.R;

import butterknife.internal.Utils;

public class ChatMessageInViewHolder_ViewBinding extends ChatMessageViewHolder_ViewBinding {

    public ChatMessageInViewHolder_ViewBinding(ChatMessageInViewHolder target, View source) {
        super(target, source);

        target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    }

}
