/*
 * Mirrors the selected audio device onto the call toolbar. It stores the device on the fragment,
 * lights the device button for any device other than AudioDevice.PHONE, then picks a label and an
 * icon. The buttons are touched only when the binding exists and the device is non-null.
 */
package app.call.ui;

import androidx.lifecycle.Observer;

import com.beldavio.android_app.R;

import app.call.audio.AudioDevice;
import app.ui.binding.ToolbarButtonsBinding;

public final class ActiveDeviceObserver implements Observer {
  public final CallConnectedFragment fragment;

  public ActiveDeviceObserver(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object obj) {
    AudioDevice device = (AudioDevice) obj;
    fragment.activeDevice = device;
    ToolbarButtonsBinding binding = fragment.binding;
    if (binding != null && device != null) {
      binding.deviceButton.setActivated(!AudioDevice.PHONE.equals(device));
      // With one or two known devices the button always shows the speaker label and icon, whatever
      // device is active; a map of {PHONE, SPEAKER} still shows speaker. An empty map, or three or
      // more devices, takes the per-device branch.
      if (!fragment.devices.isEmpty() && fragment.devices.size() <= 2) {
        fragment.binding.deviceLabel.setText(R.string.audio_device_speaker);
        fragment.binding.deviceButton.setImageResource(R.drawable.ic_device_speaker_white);
      } else {
        String label = fragment.devices.get(device);
        // A device that has no entry in the map falls back to the speaker string.
        String text = label == null ? fragment.getString(R.string.audio_device_speaker) : label;
        fragment.binding.deviceLabel.setText(text);
        // Ordinal 0 gets the Bluetooth icon, 1 the phone icon, and any other ordinal the speaker
        // icon.
        switch (device.ordinal()) {
          case 0:
            fragment.binding.deviceButton.setImageResource(R.drawable.ic_device_bluetooth_white);
            break;
          case 1:
            fragment.binding.deviceButton.setImageResource(R.drawable.ic_device_phone_white);
            break;
          default:
            fragment.binding.deviceButton.setImageResource(R.drawable.ic_device_speaker_white);
            break;
        }
      }
    }
  }
}
