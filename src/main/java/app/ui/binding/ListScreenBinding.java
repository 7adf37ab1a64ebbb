package app.ui.binding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes a list screen's RecyclerView, progress bar and empty-state text under a
 * CoordinatorLayout root.
 */
public final class ListScreenBinding {
  public final CoordinatorLayout root;

  public final RecyclerView recyclerView;

  public final ProgressBar progressBar;

  public final TextView emptyText;

  /**
   * The root field comes from the first CoordinatorLayout argument, not from rootLayout. The two
   * share a type, so a swapped call compiles but binds the other layout.
   */
  public ListScreenBinding(CoordinatorLayout root, CoordinatorLayout rootLayout,
      RecyclerView recyclerView, ProgressBar progressBar, TextView emptyText) {
    this.root = root;
    this.recyclerView = recyclerView;
    this.progressBar = progressBar;
    this.emptyText = emptyText;
  }
}
