/*
 * Holds typed references to the views of the fragment_account_login layout. inflate creates the
 * view tree, attaches it to the parent when requested, and checks ten ids in a fixed order. If all
 * are found, it builds the binding, which keeps the CoordinatorLayout root, the login button, the
 * form group, the email and password inputs, the progress bar and the toolbar. The first id that
 * does not resolve is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.beldavio.android_app.R;

public final class AccountLoginBinding {
  public final CoordinatorLayout root;

  public final Button button;

  public final Group groupLogin;

  public final TextInputEditText inputEmail;

  public final TextInputEditText inputPassword;

  public final ProgressBar progressBar;

  public final Toolbar toolbar;

  /**
   * Fields are filled straight from the arguments with no checks. input1 is stored as the email
   * field and input2 as the password field, matching the order inflate looks them up. The two
   * TextInputLayout parameters share a type, as do the two inputs, so a mixed-up call compiles
   * silently.
   */
  public AccountLoginBinding(CoordinatorLayout root, AppBarLayout appBarLayout, Button button,
      TextInputLayout emailInputLayout, Group formGroup, TextInputEditText input1,
      TextInputEditText input2, TextInputLayout passwordInputLayout, ProgressBar progressBar,
      Toolbar toolbar, TextView loginText) {
    this.root = root;
    this.button = button;
    // groupLogin holds the formGroup argument, found under R.id.group_login.
    this.groupLogin = formGroup;
    this.inputEmail = input1;
    this.inputPassword = input2;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  /**
   * Inflation never attaches by itself; the parent is used only for layout parameters. When
   * attachToParent is true, addView attaches the tree, so parent must then be non-null.
   */
  public static AccountLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.fragment_account_login, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    // All ten views are required, even the app bar, both input layouts and the tv_login text that
    // have no field here. When several are missing, the one looked up first is reported; for
    // example, a missing btn_login hides a missing toolbar.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.email_input_layout;
      TextInputLayout emailInputLayout = rootView.findViewById(id);
      if (emailInputLayout == null) {
        break missingId;
      }

      id = R.id.group_login;
      Group formGroup = rootView.findViewById(id);
      if (formGroup == null) {
        break missingId;
      }

      id = R.id.input_email;
      TextInputEditText input1 = rootView.findViewById(id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText input2 = rootView.findViewById(id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.password_input_layout;
      TextInputLayout passwordInputLayout = rootView.findViewById(id);
      if (passwordInputLayout == null) {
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

      id = R.id.tv_login;
      TextView loginText = rootView.findViewById(id);
      if (loginText == null) {
        break missingId;
      }

      // The layout's root must be a CoordinatorLayout, or this cast throws a ClassCastException.
      return new AccountLoginBinding((CoordinatorLayout) rootView, appBarLayout, button,
          emailInputLayout, formGroup, input1, input2, passwordInputLayout, progressBar, toolbar,
          loginText);
    }
    // getResourceName converts the id recorded at the break into its resource name for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
