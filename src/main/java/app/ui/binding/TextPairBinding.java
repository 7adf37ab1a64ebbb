package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a ConstraintLayout root and two text views, each field assigned from the parameter of the
 * same name.
 */
public final class TextPairBinding {
  public final ConstraintLayout root;

  public final TextView text1;

  public final TextView text2;

  public TextPairBinding(ConstraintLayout root, TextView text1, TextView text2) {
    this.root = root;
    this.text1 = text1;
    this.text2 = text2;
  }
}
