/*
 * Inflates the device reset screen without attaching it and wraps its LinearLayout root, toolbar,
 * reset button and progress bar in public final fields. The three child lookups are not checked,
 * so an id missing from the layout leaves its field null.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_device_reset.
 */
public final class ActivityDeviceResetBinding {
  public final LinearLayout root;

  public final Toolbar toolbar;

  public final Button btnReset;

  public final ProgressBar progressBar;

  public ActivityDeviceResetBinding(LinearLayout root, Toolbar toolbar, Button btnReset,
      ProgressBar progressBar) {
    this.root = root;
    this.toolbar = toolbar;
    this.btnReset = btnReset;
    this.progressBar = progressBar;
  }

  public static ActivityDeviceResetBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_device_reset, null, false);
    // Each lookup result is cast to the type of the matching constructor parameter, so a view of a
    // different class fails here with ClassCastException.
    return new ActivityDeviceResetBinding((LinearLayout) rootView, rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.btn_reset), rootView.findViewById(R.id.progress_bar));
  }
}
