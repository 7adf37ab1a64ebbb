/*
 * Inflates the device linking screen and wraps its LinearLayout root, toolbar, pair-code text,
 * message text and progress bar in public final fields. inflate does the lookups inline and does
 * not check them for null, so an id absent from the layout leaves that field null.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_link_device.
 */
public final class ActivityLinkDeviceBinding {
  public final LinearLayout root;

  public final Toolbar toolbar;

  public final TextView tvPairCode;

  public final TextView tvMessage;

  public final ProgressBar progressBar;

  public ActivityLinkDeviceBinding(LinearLayout root, Toolbar toolbar, TextView tvPairCode,
      TextView tvMessage, ProgressBar progressBar) {
    this.root = root;
    this.toolbar = toolbar;
    this.tvPairCode = tvPairCode;
    this.tvMessage = tvMessage;
    this.progressBar = progressBar;
  }

  public static ActivityLinkDeviceBinding inflate(LayoutInflater inflater) {
    // Inflated with no parent and not attached, so the caller places root itself.
    View rootView = inflater.inflate(R.layout.activity_link_device, null, false);
    // The four child lookups run in argument order and are not checked for null. Only a view of
    // the wrong class, or a root that is not a LinearLayout, throws here.
    return new ActivityLinkDeviceBinding((LinearLayout) rootView, rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.tv_pair_code), rootView.findViewById(R.id.tv_message),
        rootView.findViewById(R.id.progress_bar));
  }
}
