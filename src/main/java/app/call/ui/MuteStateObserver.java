/*
 * LiveData observer that sets the hold button's activated state from the emitted Boolean, treating
 * null as false, and skips the update while the fragment has no binding.
 */
package app.call.ui;

import androidx.lifecycle.Observer;

import app.ui.binding.ToolbarButtonsBinding;

public final class MuteStateObserver implements Observer {
  public final CallConnectedFragment fragment;

  public MuteStateObserver(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object obj) {
    Boolean active = (Boolean) obj;
    ToolbarButtonsBinding binding = fragment.binding;
    if (binding != null) {
      binding.holdButton.setActivated(active != null && active);
    }
  }
}
