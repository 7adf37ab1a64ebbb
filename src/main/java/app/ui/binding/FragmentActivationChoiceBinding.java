/*
 * Holds typed references to the views of the activation choice layout. inflate builds the view
 * tree, attaches it if asked, and hands it to bind. bind looks up seven children in order and
 * builds the binding only when all of them are present; otherwise it throws with the name of the
 * first id not found. The constructor copies the eight references into public final fields, which
 * callers read directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.fragment_activation_choice.
 */
public final class FragmentActivationChoiceBinding {
  public final ConstraintLayout root;

  public final Group groupActivateForm;

  public final EditText inputPhoneNumber;

  public final ProgressBar progressBar;

  public final Toolbar toolbar;

  public final TextView tvActivateSecondDevice;

  public final TextView tvCountryCode;

  public final TextView tvCountryName;

  /**
   * Stores the arguments without checking them; bind passes in only views it has found.
   */
  public FragmentActivationChoiceBinding(ConstraintLayout root, Group groupActivateForm,
      EditText inputPhoneNumber, ProgressBar progressBar, Toolbar toolbar,
      TextView tvActivateSecondDevice, TextView tvCountryCode, TextView tvCountryName) {
    this.root = root;
    this.groupActivateForm = groupActivateForm;
    this.inputPhoneNumber = inputPhoneNumber;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvActivateSecondDevice = tvActivateSecondDevice;
    this.tvCountryCode = tvCountryCode;
    this.tvCountryName = tvCountryName;
  }

  public static FragmentActivationChoiceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while the flag below decides whether to attach. A null parent combined with
    // attachToParent true fails at addView with a NullPointerException.
    View rootView = inflater.inflate(R.layout.fragment_activation_choice, parent, false);
    // The view is added before bind runs, so if a child is missing, the exception is thrown with
    // rootView already inside parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  /**
   * Resolves the ids in the order below; the NullPointerException names the first one missing.
   */
  public static FragmentActivationChoiceBinding bind(View rootView) {
    // Reassigned before each lookup, so a break leaves it holding the id that failed.
    int id;
    missingId: {
      id = R.id.group_activate_form;
      Group groupActivateForm = rootView.findViewById(id);
      if (groupActivateForm == null) {
        break missingId;
      }

      id = R.id.input_phone_number;
      EditText inputPhoneNumber = rootView.findViewById(id);
      if (inputPhoneNumber == null) {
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

      id = R.id.tv_activate_second_device;
      TextView tvActivateSecondDevice = rootView.findViewById(id);
      if (tvActivateSecondDevice == null) {
        break missingId;
      }

      id = R.id.tv_country_code;
      TextView tvCountryCode = rootView.findViewById(id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tv_country_name;
      TextView tvCountryName = rootView.findViewById(id);
      if (tvCountryName == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; the cast requires the layout root to
      // be a ConstraintLayout.
      return new FragmentActivationChoiceBinding((ConstraintLayout) rootView, groupActivateForm,
          inputPhoneNumber, progressBar, toolbar, tvActivateSecondDevice, tvCountryCode,
          tvCountryName);
    }
    // getResourceName turns the int id into a readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
