package app.ui.binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds a ConstraintLayout root and three text views as public final fields. The constructor
 * assigns each argument to the field of the same name.
 */
public final class ItemSummaryBinding {
  public final ConstraintLayout root;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  public ItemSummaryBinding(ConstraintLayout root, TextView text1, TextView text2,
      TextView text3) {
    this.root = root;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }
}
