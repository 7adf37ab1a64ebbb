/*
 * Holds typed references to the views of the email verification layout, looked up from a root that
 * is already inflated. bind walks a fixed list of ids and keeps each view in a local variable. It
 * calls the constructor only after every lookup has succeeded, and the constructor copies the
 * thirteen references into public final fields. The object keeps no other state, so callers read
 * the fields directly once bind returns. A missing view ends the lookups with a
 * NullPointerException rather than a partly filled binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.fragment_account_verify_email. inputCode1 to inputCode6 only display the
 * characters typed into inputCode.
 */
public final class FragmentAccountVerifyEmailBinding {
  /**
   * The same object that was passed to bind, cast to ConstraintLayout.
   */
  public final ConstraintLayout root;

  public final Button btnResendCode;

  /**
   * A ConstraintLayout Group, so a visibility set on it is applied to every view it references.
   */
  public final Group groupInput;

  public final EditText inputCode;

  public final TextView inputCode1;

  public final TextView inputCode2;

  public final TextView inputCode3;

  public final TextView inputCode4;

  public final TextView inputCode5;

  public final TextView inputCode6;

  public final Toolbar toolbar;

  public final TextView tvInstruction;

  public final ProgressBar waitingIndicator;

  /**
   * Stores the references as given without checking for null; going through bind is what ensures
   * every argument is non-null.
   */
  public FragmentAccountVerifyEmailBinding(ConstraintLayout root, Button btnResendCode,
      Group groupInput, EditText inputCode, TextView inputCode1, TextView inputCode2,
      TextView inputCode3, TextView inputCode4, TextView inputCode5, TextView inputCode6,
      Toolbar toolbar, TextView tvInstruction, ProgressBar waitingIndicator) {
    this.root = root;
    this.btnResendCode = btnResendCode;
    this.groupInput = groupInput;
    this.inputCode = inputCode;
    this.inputCode1 = inputCode1;
    this.inputCode2 = inputCode2;
    this.inputCode3 = inputCode3;
    this.inputCode4 = inputCode4;
    this.inputCode5 = inputCode5;
    this.inputCode6 = inputCode6;
    this.toolbar = toolbar;
    this.tvInstruction = tvInstruction;
    this.waitingIndicator = waitingIndicator;
  }

  /**
   * Resolves the ids in the order below; the NullPointerException names the first one missing.
   */
  public static FragmentAccountVerifyEmailBinding bind(View rootView) {
    // Reassigned before each lookup, so after a break it holds the id of the view that was not
    // found.
    int id;
    // This labelled block is left either by the return at its end or by a break, and only a break
    // reaches the throw after it. The label and the later String local can both be called
    // missingId because Java keeps labels in a separate namespace.
    missingId: {
      id = R.id.btn_resend_code;
      Button btnResendCode = rootView.findViewById(id);
      if (btnResendCode == null) {
        break missingId;
      }

      id = R.id.group_input;
      Group groupInput = rootView.findViewById(id);
      if (groupInput == null) {
        break missingId;
      }

      id = R.id.input_code;
      EditText inputCode = rootView.findViewById(id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.input_code_1;
      TextView inputCode1 = rootView.findViewById(id);
      if (inputCode1 == null) {
        break missingId;
      }

      id = R.id.input_code_2;
      TextView inputCode2 = rootView.findViewById(id);
      if (inputCode2 == null) {
        break missingId;
      }

      id = R.id.input_code_3;
      TextView inputCode3 = rootView.findViewById(id);
      if (inputCode3 == null) {
        break missingId;
      }

      id = R.id.input_code_4;
      TextView inputCode4 = rootView.findViewById(id);
      if (inputCode4 == null) {
        break missingId;
      }

      id = R.id.input_code_5;
      TextView inputCode5 = rootView.findViewById(id);
      if (inputCode5 == null) {
        break missingId;
      }

      id = R.id.input_code_6;
      TextView inputCode6 = rootView.findViewById(id);
      if (inputCode6 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_instruction;
      TextView tvInstruction = rootView.findViewById(id);
      if (tvInstruction == null) {
        break missingId;
      }

      id = R.id.waiting_indicator;
      ProgressBar waitingIndicator = rootView.findViewById(id);
      if (waitingIndicator == null) {
        break missingId;
      }

      // Reached only after all twelve lookups return views. The cast throws ClassCastException if
      // rootView is not a ConstraintLayout, so a root of the wrong type is reported only when no
      // child is missing.
      return new FragmentAccountVerifyEmailBinding((ConstraintLayout) rootView, btnResendCode,
          groupInput, inputCode, inputCode1, inputCode2, inputCode3, inputCode4, inputCode5,
          inputCode6, toolbar, tvInstruction, waitingIndicator);
    }
    // For example, if input_code_3 is absent, id still holds R.id.input_code_3, and the message
    // ends with that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
