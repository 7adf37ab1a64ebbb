/*
 * Groups the account-connect screen's views into one object. The constructor stores each view it
 * is given in a matching public final field; there is no lookup, null check or inflate method
 * here. Whatever the caller passes, including null, is what the fields hold, and they cannot be
 * reassigned afterwards.
 */
package app.ui.binding;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding for R.layout.fragment_account_connect; AccountConnectFragment looks the views up itself
 * and passes them in. input1 to input6 only display the characters typed into inputCode.
 */
public final class FragmentAccountConnectBinding {
  public final ConstraintLayout root;

  public final AppBarLayout appBarLayout;

  public final ConstraintLayout constraintLayout;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing it
   * shows or hides those views together.
   */
  public final Group groupInput;

  /**
   * Guidelines draw nothing; they only anchor other views' constraints.
   */
  public final Guideline guidelineCenterHorizontal;

  public final Guideline guidelineCenterVertical;

  public final EditText inputCode;

  public final TextView input1;

  public final TextView input2;

  public final TextView input3;

  public final TextView input4;

  public final TextView input5;

  public final TextView input6;

  public final Toolbar toolbar;

  public final TextView tvCompanyCode;

  public final TextView tvInstruction;

  public final TextView tvNewCustomer;

  public final TextView tvStartHere;

  public final ProgressBar waitingIndicator;

  /**
   * Many parameters share a type, especially the TextViews, so if a caller swaps two of them the
   * compiler will not catch it. Keep the arguments in exactly this order.
   */
  public FragmentAccountConnectBinding(ConstraintLayout root, AppBarLayout appBarLayout,
      ConstraintLayout constraintLayout, Group groupInput, Guideline guidelineCenterHorizontal,
      Guideline guidelineCenterVertical, EditText inputCode, TextView input1, TextView input2,
      TextView input3, TextView input4, TextView input5, TextView input6, Toolbar toolbar,
      TextView tvCompanyCode, TextView tvInstruction, TextView tvNewCustomer,
      TextView tvStartHere, ProgressBar waitingIndicator) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.constraintLayout = constraintLayout;
    this.groupInput = groupInput;
    this.guidelineCenterHorizontal = guidelineCenterHorizontal;
    this.guidelineCenterVertical = guidelineCenterVertical;
    this.inputCode = inputCode;
    this.input1 = input1;
    this.input2 = input2;
    this.input3 = input3;
    this.input4 = input4;
    this.input5 = input5;
    this.input6 = input6;
    this.toolbar = toolbar;
    this.tvCompanyCode = tvCompanyCode;
    this.tvInstruction = tvInstruction;
    this.tvNewCustomer = tvNewCustomer;
    this.tvStartHere = tvStartHere;
    this.waitingIndicator = waitingIndicator;
  }
}
