package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

/**
 * Holds a ConstraintLayout root and its ContentLoadingProgressBar as public final fields, assigned
 * unchanged by the constructor.
 */
public final class LoadingBarBinding {
  public final ConstraintLayout root;

  public final ContentLoadingProgressBar progressBar;

  public LoadingBarBinding(ConstraintLayout root, ContentLoadingProgressBar progressBar) {
    this.root = root;
    this.progressBar = progressBar;
  }
}
