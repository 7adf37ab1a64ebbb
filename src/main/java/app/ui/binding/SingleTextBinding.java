package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a ConstraintLayout root and its one text view, assigned unchanged by the constructor.
 */
public final class SingleTextBinding {
  public final ConstraintLayout root;

  public final TextView text;

  public SingleTextBinding(ConstraintLayout root, TextView text) {
    this.root = root;
    this.text = text;
  }
}
