/*
 * Wraps the root view of a contact row and three of its children in public final fields. bind
 * looks up the children one after another. It builds the binding only when all three are found;
 * otherwise it throws with the name of the first id that failed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.list_item_chat_contact: name, avatar and selected mark of a contact row.
 */
public final class ListItemChatContactBinding {

    public final ConstraintLayout root;

    public final ImageView ivContactThumb;

    public final ImageView ivSelected;

    public final TextView tvContactName;

    public ListItemChatContactBinding(ConstraintLayout root, ImageView ivContactThumb, ImageView ivSelected,
            TextView tvContactName) {
        this.root = root;
        this.ivContactThumb = ivContactThumb;
        this.ivSelected = ivSelected;
        this.tvContactName = tvContactName;
    }

    /**
     * The view must be the layout's root ConstraintLayout; a missing child is reported by name.
     */
    public static ListItemChatContactBinding bind(View rootView) {
        // Nested checks do the work of a labelled block. id is updated before each lookup, so
        // falling out of the ifs leaves it at the id that returned null. For example, if the
        // thumbnail is found but iv_selected is missing, id equals R.id.iv_selected and
        // tv_contact_name is never looked up.
        int id = R.id.iv_contact_thumb;
        ImageView ivContactThumb = rootView.findViewById(id);
        if (ivContactThumb != null) {
            id = R.id.iv_selected;
            ImageView ivSelected = rootView.findViewById(id);
            if (ivSelected != null) {
                id = R.id.tv_contact_name;
                TextView tvContactName = rootView.findViewById(id);
                if (tvContactName != null) {
                    // The cast runs only after all three children are found, so a root of the
                    // wrong type shows up as a ClassCastException rather than a missing-view
                    // message.
                    return new ListItemChatContactBinding((ConstraintLayout) rootView, ivContactThumb, ivSelected,
                            tvContactName);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
