package app.image;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * The GlideApp entry point that Glide's annotation processor generates, given by hand: Glide.with()
 * typed as AppRequestManager.
 */
public final class GlideApp {
  private GlideApp() {
  }

  public static AppRequestManager with(Context context) {
    return (AppRequestManager) Glide.with(context);
  }

  public static AppRequestManager with(Fragment fragment) {
    return (AppRequestManager) Glide.with(fragment);
  }
}
