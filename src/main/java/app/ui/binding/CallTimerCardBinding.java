/*
 * Keeps a MaterialCardView root together with its chronometer, one image and three text views.
 * These are stored as public final fields so card code can update the timer and labels directly.
 */
package app.ui.binding;

import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

public final class CallTimerCardBinding {
  public final MaterialCardView root;

  public final Chronometer chronometer;

  public final ImageView image;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  /**
   * Each argument maps to the field of the same name with no checks. A null passed here stays null
   * in the field.
   */
  public CallTimerCardBinding(MaterialCardView root, Chronometer chronometer, ImageView image,
      TextView text1, TextView text2, TextView text3) {
    this.root = root;
    this.chronometer = chronometer;
    this.image = image;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
  }
}
