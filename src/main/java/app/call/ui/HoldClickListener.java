/*
 * Click handler that toggles hold by requesting the opposite of the hold button's current
 * activated state; the button's own state is not changed here.
 */
package app.call.ui;

import android.view.View;

public final class HoldClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public HoldClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      listener.setOnHold(!fragment.binding.holdButton.isActivated());
    }
  }
}
