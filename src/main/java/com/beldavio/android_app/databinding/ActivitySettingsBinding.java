/*
 * Inflates the settings layout without a parent and keeps its root and toolbar; the root must be a
 * LinearLayout or the cast in inflate throws.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_settings: a toolbar over the container of SettingsFragment.
 */
public final class ActivitySettingsBinding {
  public final LinearLayout root;

  public final Toolbar toolbar;

  public ActivitySettingsBinding(LinearLayout root, Toolbar toolbar) {
    this.root = root;
    this.toolbar = toolbar;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_settings, null, false);
    // The toolbar lookup is unchecked: it is null when the layout lacks that id.
    return new ActivitySettingsBinding((LinearLayout) rootView, rootView.findViewById(R.id.toolbar));
  }
}
