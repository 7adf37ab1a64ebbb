/*
 * Inflates the contact view layout, confirms that each required view exists, and wraps the root
 * and four of the found views in a holder with final fields. The static inflate method builds the
 * instance, and the constructor only stores references. The lookups run in a fixed order, and the
 * first missing id ends the chain with an exception that names that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.beldavio.android_app.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for R.layout.activity_contact_view (ContactViewActivity).
 */
public final class ActivityContactViewBinding {
  public final ConstraintLayout root;

  public final CircleImageView avatar;

  public final TextView text1;

  public final TextView text2;

  /**
   * Inflate still requires the header bar and the fragment container to exist, but neither is kept
   * as a field.
   */
  public ActivityContactViewBinding(ConstraintLayout root, View profileHeaderBar,
      CircleImageView avatar, FragmentContainerView fragmentContainer, TextView text1,
      TextView text2) {
    this.root = root;
    this.avatar = avatar;
    this.text1 = text1;
    this.text2 = text2;
  }

  public static ActivityContactViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToParent false still lets the inflater take layout parameters
    // from it, and the view is added by hand just below.
    View rootView = inflater.inflate(R.layout.activity_contact_view, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Leaves the block with the id of the first view that was not found.
    int id;
    // Each break jumps to the error code after the block, and id still holds the view that failed;
    // for example, when tv_name is absent, the first three lookups pass and the message names
    // tv_name.
    missingId: {
      id = R.id.app_bar;
      View profileHeaderBar = rootView.findViewById(id);
      if (profileHeaderBar == null) {
        break missingId;
      }

      id = R.id.avatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new ActivityContactViewBinding((ConstraintLayout) rootView, profileHeaderBar, avatar,
          fragmentContainer, text1, text2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
