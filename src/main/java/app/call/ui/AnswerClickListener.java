/*
 * Click handler that mutes through the fragment's listener and then asks it to add a call; it does
 * nothing while no listener is attached.
 */
package app.call.ui;

import android.view.View;

public final class AnswerClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public AnswerClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      // The microphone is muted before the add-call request is forwarded.
      listener.setMuted(true);
      fragment.listener.onAddCall();
    }
  }
}
