package app.ui.binding;

import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldavio.android_app.widgets.TintableImageButton;

/**
 * Gives direct access to a CoordinatorLayout's six TintableImageButtons, a floating action button
 * and one label. The constructor takes fifteen views in a fixed order and copies nine, including
 * the root, into public final fields.
 */
public final class ToolbarButtonsBinding {
  public final CoordinatorLayout root;

  public final TintableImageButton button1;

  public final TintableImageButton deviceButton;

  public final FloatingActionButton fab;

  public final TintableImageButton holdButton;

  public final TintableImageButton button4;

  public final TintableImageButton speakerButton;

  public final TintableImageButton button6;

  public final TextView deviceLabel;

  /**
   * The mapping is positional and partly renamed. button2 becomes deviceButton, button3 becomes
   * holdButton, and button5 becomes speakerButton, while button1, button4, button6 and fab keep
   * their names. deviceLabel comes from the parameter named text, the second of six TextViews,
   * which sits between text1 and text2. Any reorder of these same-typed arguments still compiles
   * but wires the wrong button or label.
   */
  public ToolbarButtonsBinding(CoordinatorLayout root, TintableImageButton button1,
      TintableImageButton button2, FloatingActionButton fab, TintableImageButton button3,
      TintableImageButton button4, TintableImageButton button5, TintableImageButton button6,
      CoordinatorLayout layout, TextView text1, TextView text, TextView text2, TextView text3,
      TextView text4, TextView text5) {
    this.root = root;
    this.button1 = button1;
    this.deviceButton = button2;
    this.fab = fab;
    this.holdButton = button3;
    this.button4 = button4;
    this.speakerButton = button5;
    this.button6 = button6;
    this.deviceLabel = text;
  }
}
