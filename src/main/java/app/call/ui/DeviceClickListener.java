package app.call.ui;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import app.call.audio.AudioDevice;

public final class DeviceClickListener implements View.OnClickListener {
  public final CallConnectedFragment fragment;

  public DeviceClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // With more than two devices a picker sheet is shown; with two or fewer a click switches
    // straight to another device.
    if (fragment.devices.size() > 2) {
      // More than two devices: let the user pick from a sheet
      Map<AudioDevice, String> devices = fragment.devices;
      DeviceSelectDialogFragment dialog = new DeviceSelectDialogFragment();
      Bundle bundle = new Bundle();
      // Copied into a HashMap before saving it to the bundle; the dialog reads it back under
      // "devices".
      bundle.putSerializable("devices", new HashMap<>(devices));
      dialog.setArguments(bundle);
      dialog.setTargetFragment(fragment, 27);
      dialog.show(fragment.requireActivity().getSupportFragmentManager(), "device_select");
    } else if (fragment.listener != null) {
      // Otherwise switch to the first device that is not the active one
      for (AudioDevice device : fragment.devices.keySet()) {
        if (!device.equals(fragment.activeDevice)) {
          fragment.listener.onCallSelected(device);
          return;
        }
      }
    }
  }
}
