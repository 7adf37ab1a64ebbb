/*
 * Holds typed references to the views of the fragment_account_connect_details layout, so screen
 * code can reach them without findViewById calls of its own. The static inflate method inflates
 * the layout and attaches it to the parent if asked. It then looks up twelve views by id in a
 * fixed order and passes them to the constructor. The constructor stores the root plus the
 * activate button, form group, three text inputs, progress bar and toolbar as public final fields.
 * If any of the twelve views is absent, inflation ends with a NullPointerException that names the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.beldavio.android_app.R;

public final class AccountConnectDetailsBinding {
  public final ConstraintLayout root;

  public final Button button;

  public final Group groupActivateForm;

  public final TextInputEditText inputCompanyCode;

  public final TextInputEditText inputEmail;

  public final TextInputEditText inputName;

  public final ProgressBar progressBar;

  public final Toolbar toolbar;

  /**
   * Each argument is assigned exactly as given, with no null check. inflate only calls this after
   * every lookup succeeded, but a direct caller must supply matching views itself. input1, input2
   * and input3 become company code, email and name in that order, the same order inflate finds
   * them. Swapping two of the same-typed arguments still compiles but binds the wrong fields.
   */
  public AccountConnectDetailsBinding(ConstraintLayout root, AppBarLayout appBarLayout,
      Button button, TextInputLayout companyCodeLayout, TextInputLayout emailInputLayout,
      Group formGroup, TextInputEditText input1, TextInputEditText input2,
      TextInputEditText input3, TextInputLayout nameInputLayout, ProgressBar progressBar,
      Toolbar toolbar, TextView aboutText) {
    this.root = root;
    this.button = button;
    // groupActivateForm holds the formGroup argument, found under R.id.group_activate_form.
    this.groupActivateForm = formGroup;
    this.inputCompanyCode = input1;
    this.inputEmail = input2;
    this.inputName = input3;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  /**
   * The layout is always inflated with attachToRoot false, so the parent only supplies layout
   * parameters. Attaching, when requested, happens through addView straight afterwards. Because of
   * that call, parent must not be null when attachToParent is true.
   */
  public static AccountConnectDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.fragment_account_connect_details, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    // Every one of the twelve ids must resolve, including views the binding keeps no field for,
    // such as the app bar and the about text. Lookup order decides which id is reported when
    // several are absent: if both input_email and toolbar are missing, input_email is named
    // because it is checked first.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_activate_now;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.company_code_layout;
      TextInputLayout companyCodeLayout = rootView.findViewById(id);
      if (companyCodeLayout == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = rootView.findViewById(id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.group_activate_form;
      Group formGroup = rootView.findViewById(id);
      if (formGroup == null) {
        break missingId;
      }

      id = R.id.input_company_code;
      TextInputEditText input1 = rootView.findViewById(id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.input_email;
      TextInputEditText input2 = rootView.findViewById(id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.input_name;
      TextInputEditText input3 = rootView.findViewById(id);
      if (input3 == null) {
        break missingId;
      }

      id = R.id.name_input_layout;
      TextInputLayout nameInputLayout = rootView.findViewById(id);
      if (nameInputLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_about_you;
      TextView aboutText = rootView.findViewById(id);
      if (aboutText == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a ConstraintLayout. A different root type
      // fails here with a ClassCastException instead of the missing-view message.
      return new AccountConnectDetailsBinding((ConstraintLayout) rootView, appBarLayout, button,
          companyCodeLayout, emailInputLayout, formGroup, input1, input2, input3, nameInputLayout,
          progressBar, toolbar, aboutText);
    }
    // Only reached through a break. getResourceName turns the numeric id into its full resource
    // name, so the message shows a readable name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
