package app.call.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import app.call.audio.AudioDevice;

/**
 * Observable call state: muted, on hold, selected audio device and each device's label.
 */
public class CallViewModel extends ViewModel {
  public final MutableLiveData<Boolean> muteState = new MutableLiveData<>();

  public final MutableLiveData<Boolean> holdState = new MutableLiveData<>();

  public final MutableLiveData<AudioDevice> selectedDevice = new MutableLiveData<>();

  public final MutableLiveData<Map<AudioDevice, String>> deviceMap = new MutableLiveData<>();
}
