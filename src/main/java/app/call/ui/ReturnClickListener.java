/*
 * Click handler that asks the fragment's listener to transfer the call; with no listener attached
 * the click has no effect.
 */
package app.call.ui;

import android.view.View;

public final class ReturnClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public ReturnClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      listener.onTransferCall();
    }
  }
}
