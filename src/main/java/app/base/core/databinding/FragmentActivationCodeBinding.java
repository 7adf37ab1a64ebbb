/*
 * Holds the activation-code screen's views in final fields, so the fragment reaches each one
 * without another lookup. The constructor only stores what it is given and checks nothing, so a
 * null argument stays null in its field and fails only where that field is used.
 */
package app.base.core.databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding for R.layout.fragment_activation_code; ActivationCodeFragment looks the views up itself
 * and passes them in.
 */
public final class FragmentActivationCodeBinding {
  /**
   * The layout root; it is a different field from constraintLayout, although both have the same
   * type.
   */
  public final ConstraintLayout root;

  public final AppBarLayout appBarLayout;

  public final Button btnResendCode;

  public final ConstraintLayout constraintLayout;

  /**
   * A ConstraintLayout Group sets the visibility of all the views it references together.
   */
  public final Group groupInput;

  public final Guideline guidelineCenterHorizontal;

  public final Guideline guidelineCenterVertical;

  /**
   * The only editable view here; inputCode1 to inputCode6 are plain TextViews.
   */
  public final EditText inputCode;

  public final TextView inputCode1;

  public final TextView inputCode2;

  public final TextView inputCode3;

  public final TextView inputCode4;

  public final TextView inputCode5;

  public final TextView inputCode6;

  public final Toolbar toolbar;

  public final TextView tvInstruction;

  public final TextView tvVerifyUser;

  /**
   * The progress indicator; nothing in this class shows or hides it.
   */
  public final ProgressBar waitingIndicator;

  /**
   * Arguments go by position, and several share a type: eight TextViews, two ConstraintLayouts and
   * two Guidelines. Swapping two of them at a call site still compiles but binds the wrong view,
   * so the caller's order must follow this parameter list exactly.
   */
  public FragmentActivationCodeBinding(ConstraintLayout root, AppBarLayout appBarLayout,
      Button btnResendCode, ConstraintLayout constraintLayout, Group groupInput,
      Guideline guidelineCenterHorizontal, Guideline guidelineCenterVertical, EditText inputCode,
      TextView inputCode1, TextView inputCode2, TextView inputCode3, TextView inputCode4,
      TextView inputCode5, TextView inputCode6, Toolbar toolbar, TextView tvInstruction,
      TextView tvVerifyUser, ProgressBar waitingIndicator) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.btnResendCode = btnResendCode;
    this.constraintLayout = constraintLayout;
    this.groupInput = groupInput;
    this.guidelineCenterHorizontal = guidelineCenterHorizontal;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.inputCode = inputCode;
    this.inputCode1 = inputCode1;
    this.inputCode2 = inputCode2;
    this.inputCode3 = inputCode3;
    this.inputCode4 = inputCode4;
    this.inputCode5 = inputCode5;
    this.inputCode6 = inputCode6;
    this.toolbar = toolbar;
    this.tvInstruction = tvInstruction;
    this.tvVerifyUser = tvVerifyUser;
    this.waitingIndicator = waitingIndicator;
  }
}
