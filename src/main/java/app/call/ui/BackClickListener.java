/*
 * Click handler that forwards to the fragment listener's onKeypadClick, and does nothing while the
 * fragment has no listener.
 */
package app.call.ui;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public BackClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      listener.onKeypadClick();
    }
  }
}
