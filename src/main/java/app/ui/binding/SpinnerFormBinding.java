package app.ui.binding;

import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Exposes a ConstraintLayout form's Spinner and TextInputEditText as public final fields. The
 * constructor copies both from the parameters of the same names alongside the root.
 */
public final class SpinnerFormBinding {
  public final ConstraintLayout root;

  public final Spinner spinner;

  public final TextInputEditText editText;

  public SpinnerFormBinding(ConstraintLayout root, Spinner spinner, TextInputEditText editText,
      TextInputLayout layout) {
    this.root = root;
    this.spinner = spinner;
    this.editText = editText;
  }
}
