/*
 * Glide target that shows a loaded drawable in an ImageView with the stored tint list applied, so
 * its colour follows the view's state.
 */
package app.image;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class TintedDrawableTarget extends ImageViewTarget {
  public final ColorStateList tintList;

  public TintedDrawableTarget(
      ImageView view,
      ColorStateList tintList
  ) {
    super(view);

    this.tintList = tintList;
  }

  /**
   * Empty, so base-class calls through here leave the view as it is; the image is set only in
   * onResourceReady.
   */
  @Override
  public void setResource(
      Object placeholder
  ) {
    // nop.
  }

  @Override
  public void onResourceReady(
      Object resource,
      Transition transition
  ) {
    ColorStateList tintList = this.tintList;
    // Tint goes on the drawable returned by DrawableCompat.wrap, not directly on resource.
    Drawable wrappedDrawable = DrawableCompat.wrap((Drawable) resource);
    wrappedDrawable.setTintList(tintList);
    // MULTIPLY multiplies each channel of the drawable by the tint colour, so white areas take on
    // the tint and black stays black.
    wrappedDrawable.setTintMode(PorterDuff.Mode.MULTIPLY);
    ((ImageView) this.view).setImageDrawable(wrappedDrawable);
  }
}
