package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Exposes a ConstraintLayout row's image1 view and two text views. The first ImageView parameter,
 * image, is not image1; the field comes from the second ImageView argument, so argument order
 * matters.
 */
public final class ImageTextRowBinding {
  public final ConstraintLayout root;

  public final ImageView image1;

  public final TextView text1;

  public final TextView text2;

  public ImageTextRowBinding(ConstraintLayout root, ImageView image, ImageView image1,
      TextView text1, TextView text2) {
    this.root = root;
    this.image1 = image1;
    this.text1 = text1;
    this.text2 = text2;
  }
}
