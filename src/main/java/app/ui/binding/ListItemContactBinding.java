/*
 * Inflates one contact row and binds its thumbnail, invite icon, on-platform icon and name, after
 * checking that each of them and the barrier is present. Inflate is the only path that checks
 * views. It looks them up in a fixed order and throws for the first id it cannot find, and the
 * constructor just keeps the references it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.list_item_contact.
 */
public final class ListItemContactBinding {
  public final ConstraintLayout root;

  public final ImageView ivContactThumb;

  public final ImageView ivInvite;

  public final ImageView ivOnPlatform;

  public final TextView tvContactName;

  /**
   * The Barrier argument is not stored; the image views and the name are kept.
   */
  public ListItemContactBinding(ConstraintLayout root, Barrier barrier, ImageView ivContactThumb,
      ImageView ivInvite, ImageView ivOnPlatform, TextView tvContactName) {
    this.root = root;
    this.ivContactThumb = ivContactThumb;
    this.ivInvite = ivInvite;
    this.ivOnPlatform = ivOnPlatform;
    this.tvContactName = tvContactName;
  }

  /**
   * The parent supplies layout parameters during inflation. When attachToParent is true the parent
   * must be non-null, because addView is called on it.
   */
  public static ListItemContactBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.list_item_contact, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      // The barrier is looked up first and must exist, so a layout without it fails here even
      // though no field keeps it.
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.iv_contact_thumb;
      ImageView ivContactThumb = rootView.findViewById(id);
      if (ivContactThumb == null) {
        break missingId;
      }

      id = R.id.iv_invite;
      ImageView ivInvite = rootView.findViewById(id);
      if (ivInvite == null) {
        break missingId;
      }

      id = R.id.iv_on_platform;
      ImageView ivOnPlatform = rootView.findViewById(id);
      if (ivOnPlatform == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView tvContactName = rootView.findViewById(id);
      if (tvContactName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which matches the type of the root field.
      return new ListItemContactBinding((ConstraintLayout) rootView, barrier, ivContactThumb, ivInvite, ivOnPlatform,
          tvContactName);
    }
    // getResourceName gives the full package:type/entry name of the failing id, so the message
    // identifies the exact view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
