/*
 * LiveData observer that sets the speaker button's activated state from the emitted Boolean,
 * treating null as false, and skips the update while the fragment's binding is null.
 */
package app.call.ui;

import androidx.lifecycle.Observer;

import app.ui.binding.ToolbarButtonsBinding;

public final class SpeakerStateObserver implements Observer {
  public final CallConnectedFragment fragment;

  public SpeakerStateObserver(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object obj) {
    Boolean enabled = (Boolean) obj;
    ToolbarButtonsBinding binding = fragment.binding;
    if (binding != null) {
      binding.speakerButton.setActivated(enabled != null && enabled);
    }
  }
}
