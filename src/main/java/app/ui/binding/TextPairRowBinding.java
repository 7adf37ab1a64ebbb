package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Exposes a ConstraintLayout row's two text views. text1 and text2 come from the TextView
 * parameters, which follow the ImageView argument in the constructor.
 */
public final class TextPairRowBinding {
  public final ConstraintLayout root;

  public final TextView text1;

  public final TextView text2;

  public TextPairRowBinding(ConstraintLayout root, ImageView image, TextView text1,
      TextView text2) {
    this.root = root;
    this.text1 = text1;
    this.text2 = text2;
  }
}
