/*
 * Bundles a list screen's views under a CoordinatorLayout root: a RecyclerView, a button, a
 * progress bar and a text view. The constructor stores each argument in the field of the same name
 * and does no lookup or null check.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScreenBinding {

    public final CoordinatorLayout root;

    public final RecyclerView recyclerView;

    public final Button actionButton;

    public final ProgressBar loadingIndicator;

    public final TextView emptyText;

    public RecyclerScreenBinding(
            CoordinatorLayout root,
            RecyclerView recyclerView,
            Button actionButton,
            ProgressBar loadingIndicator,
            TextView emptyText
    ) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.loadingIndicator = loadingIndicator;
        this.emptyText = emptyText;
    }
}
