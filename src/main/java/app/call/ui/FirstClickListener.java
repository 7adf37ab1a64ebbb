/*
 * Click handler that accepts the incoming call through the fragment's listener, and ignores the
 * click while no listener is set.
 */
package app.call.ui;

import android.view.View;

public final class FirstClickListener implements View.OnClickListener {
  public final CallIncomingFragment view;

  public FirstClickListener(CallIncomingFragment view) {
    this.view = view;
  }

  @Override
  public final void onClick(View view2) {
    CallIncomingFragment.CallIncomingListener listener = view.listener;
    if (listener != null) {
      listener.onAcceptCall();
    }
  }
}
