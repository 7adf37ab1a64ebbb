/*
 * Wraps the root of a group row and its two text views in public final fields, built by bind from
 * a view that already exists. bind checks the description before the name, and this order decides
 * which id the exception names when both are missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.list_item_chat_group: name and description of a group row.
 */
public final class ListItemChatGroupBinding {

    public final ConstraintLayout root;

    public final TextView tvChatDescription;

    public final TextView tvChatName;

    public ListItemChatGroupBinding(ConstraintLayout root, TextView tvChatDescription, TextView tvChatName) {
        this.root = root;
        this.tvChatDescription = tvChatDescription;
        this.tvChatName = tvChatName;
    }

    /**
     * The view must be the layout's root ConstraintLayout; a missing child is reported by name.
     */
    public static ListItemChatGroupBinding bind(View rootView) {
        // If both views are missing, the message names tv_chat_description, because the name
        // lookup is then skipped.
        int id = R.id.tv_chat_description;
        TextView tvChatDescription = rootView.findViewById(id);
        if (tvChatDescription != null) {
            id = R.id.tv_chat_name;
            TextView tvChatName = rootView.findViewById(id);
            if (tvChatName != null) {
                return new ListItemChatGroupBinding((ConstraintLayout) rootView, tvChatDescription, tvChatName);
            }
        }
        // Reached only when a lookup returned null, so a binding is never returned with only some
        // of its views.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
