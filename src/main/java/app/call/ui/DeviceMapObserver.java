/*
 * LiveData observer that replaces the fragment's device-to-label map with each emitted value,
 * unchecked, null included.
 */
package app.call.ui;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class DeviceMapObserver implements Observer {
  public final CallConnectedFragment fragment;

  public DeviceMapObserver(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object obj) {
    fragment.devices = (Map) obj;
  }
}
