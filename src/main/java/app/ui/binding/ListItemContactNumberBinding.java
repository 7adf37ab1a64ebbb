package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding for R.layout.list_item_contact_number (built by hand in ContactNumberAdapter).
 */
public final class ListItemContactNumberBinding {
  public final ConstraintLayout root;

  public final ImageView ivStatus;

  public final TextView tvNumber;

  public final TextView tvType;

  /**
   * The on-platform image argument is not stored.
   */
  public ListItemContactNumberBinding(ConstraintLayout root, ImageView ivOnPlatform,
      ImageView ivStatus, TextView tvNumber, TextView tvType) {
    this.root = root;
    this.ivStatus = ivStatus;
    this.tvNumber = tvNumber;
    this.tvType = tvType;
  }
}
