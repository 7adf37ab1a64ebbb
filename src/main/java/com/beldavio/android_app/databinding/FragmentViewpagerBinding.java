/*
 * Inflates the view-pager fragment layout, optionally adds it to a parent, and checks that all
 * nine required views exist before building the binding. The constructor stores the root and each
 * view in a final field, and getRoot returns that same root.
 */
package com.beldavio.android_app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import com.beldavio.android_app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for R.layout.fragment_viewpager: a toolbar with the account avatar, tabs over a
 * ViewPager2 with the new-chat button, and the loading and info states shown instead of them.
 */
public final class FragmentViewpagerBinding {

    public final ConstraintLayout root;

    public final ImageView avatar;

    public final TextView avatarFallback;

    public final FloatingActionButton fabNewChat;

    public final Group groupPager;

    public final ProgressBar loadingIndicator;

    public final TabLayout tabLayout;

    public final Toolbar toolbar;

    public final TextView tvInfo;

    public final ViewPager2 viewPager;

    /**
     * Stores the views as given without checks; only inflate guarantees they are present.
     */
    public FragmentViewpagerBinding(ConstraintLayout root, ImageView avatar, TextView avatarFallback,
            FloatingActionButton fabNewChat, Group groupPager, ProgressBar loadingIndicator, TabLayout tabLayout, Toolbar toolbar,
            TextView tvInfo, ViewPager2 viewPager) {
        this.root = root;
        this.avatar = avatar;
        this.avatarFallback = avatarFallback;
        this.fabNewChat = fabNewChat;
        this.groupPager = groupPager;
        this.loadingIndicator = loadingIndicator;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.tvInfo = tvInfo;
        this.viewPager = viewPager;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static FragmentViewpagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params for the root, but attaching waits for the addView
        // below, which needs a non-null parent when attachToParent is true.
        View rootView = inflater.inflate(R.layout.fragment_viewpager, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        // Array order decides which id is reported: with both tab_layout and toolbar missing, the
        // message names tab_layout, because the loop throws on the first miss.
        int[] ids = {R.id.avatar, R.id.avatar_fallback, R.id.fab_new_chat, R.id.group_pager, R.id.loading_indicator,
                R.id.tab_layout, R.id.toolbar, R.id.tv_info, R.id.view_pager};
        for (int id : ids) {
            if (rootView.findViewById(id) == null) {
                // getResourceName gives the package-qualified name, so the message reads like
                // "Missing required view with ID: <package>:id/avatar".
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // Each id is looked up again; after the loop above none of these lookups returns null, and
        // the root must be a ConstraintLayout or the cast throws.
        return new FragmentViewpagerBinding((ConstraintLayout) rootView,
                rootView.findViewById(R.id.avatar), rootView.findViewById(R.id.avatar_fallback),
                rootView.findViewById(R.id.fab_new_chat),
                rootView.findViewById(R.id.group_pager), rootView.findViewById(R.id.loading_indicator),
                rootView.findViewById(R.id.tab_layout), rootView.findViewById(R.id.toolbar),
                rootView.findViewById(R.id.tv_info), rootView.findViewById(R.id.view_pager));
    }
}
