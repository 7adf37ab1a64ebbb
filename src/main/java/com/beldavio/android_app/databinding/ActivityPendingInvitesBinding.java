/*
 * Inflates the pending invites screen and wraps its LinearLayout root, toolbar, invites
 * RecyclerView and empty-state text in public final fields. The lookups are passed unchecked to
 * the constructor, so a missing id shows up as a null field.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_pending_invites.
 */
public final class ActivityPendingInvitesBinding {
  public final LinearLayout root;

  public final Toolbar toolbar;

  public final RecyclerView invitesList;

  public final TextView tvEmpty;

  public ActivityPendingInvitesBinding(LinearLayout root, Toolbar toolbar, RecyclerView invitesList,
      TextView tvEmpty) {
    this.root = root;
    this.toolbar = toolbar;
    this.invitesList = invitesList;
    this.tvEmpty = tvEmpty;
  }

  public static ActivityPendingInvitesBinding inflate(LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_pending_invites, null, false);
    // A view whose class differs from the matching constructor parameter throws ClassCastException
    // here; a missing one passes null.
    return new ActivityPendingInvitesBinding((LinearLayout) rootView, rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.invites_list), rootView.findViewById(R.id.tv_empty));
  }
}
