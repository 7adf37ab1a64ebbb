package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a row's two leading and trailing texts around one image, plus a third text. The
 * ConstraintLayout root passed to the constructor is not kept as a field, so callers need their
 * own reference to the root view.
 */
public final class TitledImageRowBinding {
  public final TextView text1;

  public final ImageView image;

  public final TextView text2;

  public final TextView text3;

  public TitledImageRowBinding(ConstraintLayout root, TextView text1, ImageView image,
      TextView text2, TextView text3) {
    this.text1 = text1;
    this.image = image;
    this.text2 = text2;
    this.text3 = text3;
  }
}
