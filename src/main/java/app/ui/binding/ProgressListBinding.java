package app.ui.binding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a ConstraintLayout root, a progress bar, a text view and a RecyclerView as public final
 * fields. The constructor assigns each argument to the field of the same name.
 */
public final class ProgressListBinding {
  public final ConstraintLayout root;

  public final ProgressBar progressBar;

  public final TextView text;

  public final RecyclerView recyclerView;

  public ProgressListBinding(ConstraintLayout root, ProgressBar progressBar, TextView text,
      RecyclerView recyclerView) {
    this.root = root;
    this.progressBar = progressBar;
    this.text = text;
    this.recyclerView = recyclerView;
  }
}
