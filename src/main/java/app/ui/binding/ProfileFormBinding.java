package app.ui.binding;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds a form screen's group, four password and profile inputs, a progress bar and three text
 * views as public final fields. The constructor takes seventeen views in a fixed order and copies
 * the ones above from their positions.
 */
public final class ProfileFormBinding {
  public final ConstraintLayout root;

  public final Group groupCreateForm;

  public final TextInputEditText inputConfirmPassword;

  public final TextInputEditText inputEmail;

  public final TextInputEditText inputFullName;

  public final TextInputEditText inputPassword;

  public final ProgressBar progressBar;

  public final TextView tvHaveAnAccount;

  public final TextView tvLogin;

  public final TextView tvTermsConditions;

  /**
   * input1 to input4 become confirm password, email, full name and password, in that order. All
   * four share the TextInputEditText type, as do the four input layouts, so a reordered call
   * compiles but mixes up the fields.
   */
  public ProfileFormBinding(ConstraintLayout root, AppBarLayout appBarLayout,
      TextInputLayout firstInputLayout, Group group, TextInputEditText input1,
      TextInputEditText input2, TextInputEditText input3, TextInputEditText input4,
      TextInputLayout secondInputLayout, TextInputLayout thirdInputLayout,
      TextInputLayout fourthInputLayout, ProgressBar progressBar, Toolbar toolbar, TextView text,
      TextView text1, TextView text2, TextView text3) {
    this.root = root;
    this.groupCreateForm = group;
    this.inputConfirmPassword = input1;
    this.inputEmail = input2;
    this.inputFullName = input3;
    this.inputPassword = input4;
    this.progressBar = progressBar;
    // tvHaveAnAccount, tvLogin and tvTermsConditions come from text1 to text3; the separate text
    // parameter before them is not kept.
    this.tvHaveAnAccount = text1;
    this.tvLogin = text2;
    this.tvTermsConditions = text3;
  }
}
