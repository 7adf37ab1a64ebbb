/*
 * Inflates the pending-activation layout, optionally adds it to a parent, and fails at once when
 * its cancel button is missing, so a binding built by inflate always holds that button.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.fragment_account_pending_activation.
 */
public final class FragmentAccountPendingActivationBinding {
  public final ConstraintLayout root;

  public final Button cancelDeployment;

  public FragmentAccountPendingActivationBinding(ConstraintLayout root, Button cancelDeployment) {
    this.root = root;
    this.cancelDeployment = cancelDeployment;
  }

  public static FragmentAccountPendingActivationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets it supply the root's layout params, while attaching is left to
    // the explicit addView below; with attachToParent true, parent must not be null.
    View rootView = inflater.inflate(R.layout.fragment_account_pending_activation, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id = R.id.cancel_deployment;
    Button cancelDeployment = rootView.findViewById(id);
    // The message ends with the full resource name that getResourceName returns for the missing
    // id.
    if (cancelDeployment == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FragmentAccountPendingActivationBinding((ConstraintLayout) rootView,
        cancelDeployment);
  }
}
