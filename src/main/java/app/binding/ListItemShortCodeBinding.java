/*
 * Wraps an inflated short-code list row and looks up its two text views once. bind() is the only
 * way to create an instance, and it fails fast when a view is missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldavio.android_app.R;

/**
 * View binding for list_item_short_code: the short code and its feature description.
 */
public final class ListItemShortCodeBinding {

    private final LinearLayout rootView;

    public final TextView tvShortCode;

    public final TextView tvDescription;

    /**
     * Private, so every instance comes from bind() with both views already checked.
     */
    private ListItemShortCodeBinding(LinearLayout rootView, TextView tvShortCode, TextView tvDescription) {
        this.rootView = rootView;
        this.tvShortCode = tvShortCode;
        this.tvDescription = tvDescription;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds an already inflated list_item_short_code view. A missing view throws
     * NullPointerException naming its id.
     */
    public static ListItemShortCodeBinding bind(View rootView) {
        // id always holds the last id looked up, so the exception below names the first view that
        // was not found.
        int id = R.id.tv_short_code;
        TextView tvShortCode = rootView.findViewById(id);
        if (tvShortCode != null) {
            id = R.id.tv_description;
            TextView tvDescription = rootView.findViewById(id);
            if (tvDescription != null) {
                // The cast requires the row root to be a LinearLayout; any other root throws
                // ClassCastException here.
                return new ListItemShortCodeBinding((LinearLayout) rootView, tvShortCode, tvDescription);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
