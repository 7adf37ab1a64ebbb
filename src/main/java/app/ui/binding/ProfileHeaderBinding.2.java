package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileHeaderBinding {
  public final ConstraintLayout root;

  public final CircleImageView avatar;

  public final TextView text1;

  public final TextView text2;

  /**
   * The header bar view and the fragment container are accepted but not stored; only the avatar
   * and the two text views are kept.
   */
  public ProfileHeaderBinding(ConstraintLayout root, View profileHeaderBar,
      CircleImageView avatar, FragmentContainerView fragmentContainer, TextView text1,
      TextView text2) {
    this.root = root;
    this.avatar = avatar;
    this.text1 = text1;
    this.text2 = text2;
  }
}
