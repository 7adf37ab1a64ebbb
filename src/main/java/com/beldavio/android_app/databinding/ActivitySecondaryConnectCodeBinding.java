/*
 * Inflates the secondary connect-code layout without a parent and exposes its toolbar, company
 * code, name and email inputs, connect button and progress bar as final fields. inflate does every
 * lookup, and the constructor only stores what it is given.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_secondary_connect_code.
 */
public final class ActivitySecondaryConnectCodeBinding {
  public final LinearLayout root;

  public final Toolbar toolbar;

  public final EditText inputCompanyCode;

  public final EditText inputName;

  public final EditText inputEmail;

  public final Button btnConnect;

  public final ProgressBar progressBar;

  public ActivitySecondaryConnectCodeBinding(LinearLayout root, Toolbar toolbar,
      EditText inputCompanyCode, EditText inputName, EditText inputEmail, Button btnConnect,
      ProgressBar progressBar) {
    this.root = root;
    this.toolbar = toolbar;
    this.inputCompanyCode = inputCompanyCode;
    this.inputName = inputName;
    this.inputEmail = inputEmail;
    this.btnConnect = btnConnect;
    this.progressBar = progressBar;
  }

  public static ActivitySecondaryConnectCodeBinding inflate(LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the view stays detached, so the caller must set
    // root as the content view itself.
    View rootView = inflater.inflate(R.layout.activity_secondary_connect_code, null, false);
    // Results of findViewById are passed on unchecked, so an id absent from the layout leaves that
    // field null.
    return new ActivitySecondaryConnectCodeBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.toolbar), rootView.findViewById(R.id.input_company_code),
        rootView.findViewById(R.id.input_name), rootView.findViewById(R.id.input_email),
        rootView.findViewById(R.id.btn_connect), rootView.findViewById(R.id.progress_bar));
  }
}
