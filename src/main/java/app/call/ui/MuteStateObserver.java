package app.call.ui;

import app.ui.binding.CallConnectedBinding;

public final class MuteStateObserver implements o.r.a0 {
  public final CallConnectedFragment fragment;

  public MuteStateObserver(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void a(Object obj) {
    Boolean active = (Boolean) obj;
    CallConnectedBinding binding = fragment.binding;
    if (binding != null) {
      // Drives the hold button's activated state; null counts as inactive.
      binding.holdButton.setActivated(active != null && active);
    }
  }
}
