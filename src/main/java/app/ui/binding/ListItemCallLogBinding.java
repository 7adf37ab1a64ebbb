/*
 * Binds one call-log list item from the list_item_call_log layout. inflate creates the view tree,
 * optionally attaches it to a parent, and looks up five child views by id: the call type icon, the
 * contact thumbnail, the redial icon, the contact name and the details text. When all are present,
 * they are stored with the MaterialCardView root in public final fields. If any is absent,
 * inflation stops with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.beldavio.android_app.R;

public final class ListItemCallLogBinding {
  public final MaterialCardView root;

  public final ImageView ivCallType;

  public final ImageView contactThumb;

  public final ImageView ivRedial;

  public final TextView tvContactName;

  public final TextView tvDetails;

  /**
   * Arguments go straight into the fields of the same names with no checks. The three ImageView
   * parameters share a type, so their order must match inflate's call.
   */
  public ListItemCallLogBinding(MaterialCardView root, ImageView ivCallType, ImageView contactThumb,
      ImageView ivRedial, TextView tvContactName, TextView tvDetails) {
    this.root = root;
    this.ivCallType = ivCallType;
    this.contactThumb = contactThumb;
    this.ivRedial = ivRedial;
    this.tvContactName = tvContactName;
    this.tvDetails = tvDetails;
  }

  /**
   * The parent is passed to inflate only for layout parameters, and attaching is always done
   * afterwards by addView. A true attachToParent therefore needs a non-null parent.
   */
  public static ListItemCallLogBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.list_item_call_log, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      // The five lookups run in this order, so when several ids are missing, the first in this
      // sequence is reported. For example, a missing iv_redial is named before a missing
      // tv_details.
      id = R.id.iv_call_type;
      ImageView ivCallType = rootView.findViewById(id);
      if (ivCallType == null) {
        break missingId;
      }

      id = R.id.iv_contact_thumb;
      ImageView contactThumb = rootView.findViewById(id);
      if (contactThumb == null) {
        break missingId;
      }

      id = R.id.iv_redial;
      ImageView ivRedial = rootView.findViewById(id);
      if (ivRedial == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView tvContactName = rootView.findViewById(id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = rootView.findViewById(id);
      if (tvDetails == null) {
        break missingId;
      }

      // The item's root view must be a MaterialCardView; any other root type makes this cast throw
      // a ClassCastException.
      return new ListItemCallLogBinding((MaterialCardView) rootView, ivCallType, contactThumb,
          ivRedial, tvContactName, tvDetails);
    }
    // Reached only by a break. The id left in place then is converted to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
