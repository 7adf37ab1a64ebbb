package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a ConstraintLayout row root with two images and a text view as public final fields. The
 * constructor assigns each argument to the field of the same name.
 */
public final class ImagePairRowBinding {
  public final ConstraintLayout root;

  public final ImageView image1;

  public final ImageView image2;

  public final TextView text;

  public ImagePairRowBinding(ConstraintLayout root, ImageView image1, ImageView image2,
      TextView text) {
    this.root = root;
    this.image1 = image1;
    this.image2 = image2;
    this.text = text;
  }
}
