/*
 * Click handler that ends the call through the fragment's listener; without an attached listener
 * the click is ignored.
 */
package app.call.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public CancelClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      listener.onEndCall();
    }
  }
}
