package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Binds a MaterialCardView root and four text views for displaying values. The constructor copies
 * text1 to text4 from the parameters of the same names, and the icon argument gets no field.
 */
public final class CardStatsBinding {
  public final MaterialCardView root;

  public final TextView text1;

  public final TextView text2;

  public final TextView text3;

  public final TextView text4;

  public CardStatsBinding(MaterialCardView root, ImageView icon, TextView text1, TextView text2,
      TextView text3, TextView text4) {
    this.root = root;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
  }
}
