/*
 * Inflates the accounts screen and wraps its root and five children in public final fields.
 * inflate passes each findViewById result straight to the constructor without a null check. A
 * field is therefore null when the layout has no view with that id.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.activity_accounts_view: the account list and the ways to add an account.
 */
public final class ActivityAccountsViewBinding {
  public final LinearLayout root;

  public final Toolbar toolbar;

  public final RecyclerView accountsList;

  public final Button btnAddLogin;

  public final Button btnAddCode;

  public final Button btnInvites;

  public ActivityAccountsViewBinding(LinearLayout root, Toolbar toolbar, RecyclerView accountsList,
      Button btnAddLogin, Button btnAddCode, Button btnInvites) {
    this.root = root;
    this.toolbar = toolbar;
    this.accountsList = accountsList;
    this.btnAddLogin = btnAddLogin;
    this.btnAddCode = btnAddCode;
    this.btnInvites = btnInvites;
  }

  public static ActivityAccountsViewBinding inflate(LayoutInflater inflater) {
    // With a null root the inflater has no parent to build layout params from, so the root's own
    // layout_ attributes are not applied; nothing is attached here.
    View rootView = inflater.inflate(R.layout.activity_accounts_view, null, false);
    // findViewById's return type is inferred from each constructor parameter, so a view of a
    // different class throws ClassCastException here; the root must be a LinearLayout.
    return new ActivityAccountsViewBinding((LinearLayout) rootView, rootView.findViewById(R.id.toolbar),
        rootView.findViewById(R.id.accounts_list), rootView.findViewById(R.id.btn_add_login),
        rootView.findViewById(R.id.btn_add_code), rootView.findViewById(R.id.btn_invites));
  }
}
