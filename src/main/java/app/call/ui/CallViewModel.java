package app.call.ui;

import java.util.Map;

import app.call.audio.AudioDevice;

/**
 * Observable call state: connected, on hold, selected audio device and each device's label.
 */
public class CallViewModel extends o.r.i0 {
  public final o.r.z_2<Boolean> connected = new o.r.z_2<>();

  public final o.r.z_2<Boolean> onHold = new o.r.z_2<>();

  public final o.r.z_2<AudioDevice> selectedDevice = new o.r.z_2<>();

  public final o.r.z_2<Map<AudioDevice, String>> deviceMap = new o.r.z_2<>();
}
