package app.ui.binding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ProfileFormBinding {
  public final ConstraintLayout root;

  public final Group group;

  public final TextInputEditText input1;

  public final TextInputEditText input2;

  public final TextInputEditText input3;

  public final TextInputEditText input4;

  public final ProgressBar progressBar;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  /**
   * Seventeen arguments are passed in, but the app bar, all four input layouts, the toolbar and
   * the text argument are not stored.
   */
  public ProfileFormBinding(ConstraintLayout root, AppBarLayout appBarLayout,
      TextInputLayout firstInputLayout, Group group, TextInputEditText input1,
      TextInputEditText input2, TextInputEditText input3, TextInputEditText input4,
      TextInputLayout secondInputLayout, TextInputLayout thirdInputLayout,
      TextInputLayout fourthInputLayout, ProgressBar progressBar, Toolbar toolbar, TextView text,
      TextView text1, TextView text2, TextView text3) {
    this.root = root;
    this.group = group;
    this.input1 = input1;
    this.input2 = input2;
    this.input3 = input3;
    this.input4 = input4;
    this.progressBar = progressBar;
    // text1 to text3 come from their matching parameters; the separate text parameter before them
    // is not kept.
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }
}
