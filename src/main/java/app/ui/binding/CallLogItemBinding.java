package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.beldavio.android_app.R;

public final class CallLogItemBinding {
  public final MaterialCardView root;

  public final ImageView callTypeIcon;

  public final ImageView contactThumb;

  public final ImageView redialIcon;

  public final TextView contactName;

  public final TextView details;

  public CallLogItemBinding(MaterialCardView root, ImageView callTypeIcon, ImageView contactThumb,
      ImageView redialIcon, TextView contactName, TextView details) {
    this.root = root;
    this.callTypeIcon = callTypeIcon;
    this.contactThumb = contactThumb;
    this.redialIcon = redialIcon;
    this.contactName = contactName;
    this.details = details;
  }

  /**
   * Inflates the call log row, then resolves each required child by id in the order below; the
   * NullPointerException names the first id not found.
   */
  public static CallLogItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflated detached, so attaching depends only on attachToParent; parent must be
    // non-null when that flag is true.
    View rootView = inflater.inflate(R.layout.list_item_call_log, parent, false);
    // Attaching happens before the lookups, so a failed lookup leaves the root already added to
    // parent.
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    missingId: {
      id = R.id.iv_call_type;
      ImageView callTypeIcon = rootView.findViewById(id);
      if (callTypeIcon == null) {
        break missingId;
      }

      id = R.id.iv_contact_thumb;
      ImageView contactThumb = rootView.findViewById(id);
      if (contactThumb == null) {
        break missingId;
      }

      id = R.id.iv_redial;
      ImageView redialIcon = rootView.findViewById(id);
      if (redialIcon == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView contactName = rootView.findViewById(id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView details = rootView.findViewById(id);
      if (details == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a MaterialCardView.
      return new CallLogItemBinding((MaterialCardView) rootView, callTypeIcon, contactThumb,
          redialIcon, contactName, details);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
