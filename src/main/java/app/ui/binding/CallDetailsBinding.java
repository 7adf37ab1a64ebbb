package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Exposes a ConstraintLayout screen's note group, edit text, progress bar and three text views.
 * The constructor takes sixteen views in a fixed order and keeps the root plus six of them as
 * public final fields.
 */
public final class CallDetailsBinding {
  public final ConstraintLayout root;

  public final Group group;

  public final EditText editText;

  public final ProgressBar progressBar;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  /**
   * The group field comes from noteGroup, the one Group parameter; contactInfoGroup is a
   * ConstraintLayout. text1, text2 and text3 come from the parameters of the same names. backText
   * and title sit next to them with the same TextView type, so a wrong argument order compiles but
   * binds the wrong views.
   */
  public CallDetailsBinding(ConstraintLayout root, AppBarLayout appBarLayout, View layer1,
      View layer2, View layer3, View layer4, ConstraintLayout contactInfoGroup, Group noteGroup,
      EditText editText, ProgressBar progressBar, Toolbar toolbar, TextView backText, TextView text1,
      TextView text2, TextView text3, TextView title) {
    this.root = root;
    this.group = noteGroup;
    this.editText = editText;
    this.progressBar = progressBar;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }
}
