/*
 * Inflates the fragment_recycler_view layout and exposes its progress bar, RecyclerView and
 * empty-state text alongside the root. inflate() attaches the view to parent only on request. It
 * then checks the three IDs in order and throws a NullPointerException naming the first one that
 * is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.beldavio.android_app.R;

public final class RecyclerFragmentBinding {

    public final ConstraintLayout root;

    public final ProgressBar loadingIndicator;

    public final RecyclerView list;

    public final TextView emptyText;

    public RecyclerFragmentBinding(
            ConstraintLayout root,
            ProgressBar loadingIndicator,
            RecyclerView list,
            TextView emptyText
    ) {
        this.root = root;
        this.loadingIndicator = loadingIndicator;
        this.list = list;
        this.emptyText = emptyText;
    }

    public static RecyclerFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, the call returns the inflated root rather than parent, which
        // the ConstraintLayout cast below needs.
        View rootView = inflater.inflate(R.layout.fragment_recycler_view, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        int id;
        missingId:
        {
            id = R.id.loading_indicator;
            final ProgressBar loadingIndicator = rootView.findViewById(R.id.loading_indicator);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            final RecyclerView list = rootView.findViewById(R.id.recycler_view);
            if (list == null) {
                break missingId;
            }

            // The view found under tv_no_items is passed in as emptyText.
            id = R.id.tv_no_items;
            final TextView title = rootView.findViewById(R.id.tv_no_items);
            if (title == null) {
                break missingId;
            }

            return new RecyclerFragmentBinding((ConstraintLayout) rootView, loadingIndicator, list, title);
        }
        // Builds the message from id, which still holds the last ID tried, so it names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
