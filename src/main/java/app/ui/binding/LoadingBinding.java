/*
 * Holds final references to the views of one screen layout: a CoordinatorLayout root, a Button, a
 * FloatingActionButton, a ProgressBar, a RecyclerView and a TextView. Each is assigned once in the
 * constructor and never changes.
 */
package app.ui.binding;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class LoadingBinding {
    public final CoordinatorLayout rootLayout;
    public final Button retryButton;
    public final FloatingActionButton addButton;
    /**
     * The fields are public and final, so callers read them directly but cannot swap a view out
     * after construction.
     */
    public final ProgressBar progressBar;
    public final RecyclerView contentList;
    public final TextView emptyText;

    public LoadingBinding(CoordinatorLayout rootLayout, Button retryButton, FloatingActionButton addButton,
                          CoordinatorLayout contentContainer, ProgressBar progressBar,
                          RecyclerView contentList, TextView emptyText) {
        this.rootLayout = rootLayout;
        this.retryButton = retryButton;
        this.addButton = addButton;
        this.progressBar = progressBar;
        this.contentList = contentList;
        this.emptyText = emptyText;
    }
}
