/*
 * Click handler that calls setMuted on the fragment's listener with the inverse of the speaker
 * button's activated state; the click is ignored while no listener is attached.
 */
package app.call.ui;

import android.view.View;

public final class SpeakerClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public SpeakerClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    if (listener != null) {
      listener.setMuted(!fragment.binding.speakerButton.isActivated());
    }
  }
}
