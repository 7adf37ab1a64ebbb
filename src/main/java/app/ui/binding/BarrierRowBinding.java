/*
 * Gives direct access to a ConstraintLayout row's three image views and its text view. The
 * constructor copies the root and those four views into public final fields exactly as passed. It
 * has no inflate or bind method, so callers must find the views themselves.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class BarrierRowBinding {
  public final ConstraintLayout root;

  public final ImageView image1;

  public final ImageView image2;

  public final ImageView image3;

  public final TextView text;

  public BarrierRowBinding(ConstraintLayout root, Barrier barrier, ImageView image1,
      ImageView image2, ImageView image3, TextView text) {
    this.root = root;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.text = text;
  }
}
