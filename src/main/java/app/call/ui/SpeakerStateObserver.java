package app.call.ui;

import app.ui.binding.CallConnectedBinding;

public final class SpeakerStateObserver implements o.r.a0 {
  public final CallConnectedFragment fragment;

  public SpeakerStateObserver(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a(Object obj) {
    Boolean enabled = (Boolean) obj;
    CallConnectedBinding binding = fragment.binding;
    if (binding != null) {
      // A null value is treated as off.
      binding.speakerButton.setActivated(enabled != null && enabled);
    }
  }
}
