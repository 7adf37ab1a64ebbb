/*
 * Inflates the internal contact row (chat icon, thumbnail, status icon and name) and hands back
 * those views in a holder with final fields. The static inflate method checks each required view
 * in a set order, starting with the guideline, and throws on the first absent one. The constructor
 * stores only the references and drops the guideline.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.beldavio.android_app.R;

/**
 * Binding for R.layout.list_item_contact_internal.
 */
public final class ListItemContactInternalBinding {
  public final ConstraintLayout root;

  public final ImageView ivChat;

  public final ImageView ivContactThumb;

  public final ImageView ivStatus;

  public final TextView tvContactName;

  /**
   * The Guideline argument is not stored; the image views and the name are kept, as in
   * ListItemContactBinding.
   */
  public ListItemContactInternalBinding(ConstraintLayout root, Guideline guideline, ImageView ivChat,
      ImageView ivContactThumb, ImageView ivStatus, TextView tvContactName) {
    this.root = root;
    this.ivChat = ivChat;
    this.ivContactThumb = ivContactThumb;
    this.ivStatus = ivStatus;
    this.tvContactName = tvContactName;
  }

  public static ListItemContactInternalBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached, and the parent is used only for layout parameters until the
    // optional addView call.
    View rootView = inflater.inflate(R.layout.list_item_contact_internal, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      // The guideline has to be found even though it is not stored. Removing it from the layout
      // would make every inflate throw.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_chat;
      ImageView ivChat = rootView.findViewById(id);
      if (ivChat == null) {
        break missingId;
      }

      // The thumbnail and name ids are the same ones that ListItemContactBinding requires.
      id = R.id.iv_contact_thumb;
      ImageView ivContactThumb = rootView.findViewById(id);
      if (ivContactThumb == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = rootView.findViewById(id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView tvContactName = rootView.findViewById(id);
      if (tvContactName == null) {
        break missingId;
      }

      // Reaching this line means all five lookups returned a view, so none of the stored fields is
      // null.
      return new ListItemContactInternalBinding((ConstraintLayout) rootView, guideline, ivChat, ivContactThumb, ivStatus,
          tvContactName);
    }
    // This line is reached only through a break, with id set to the first lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
