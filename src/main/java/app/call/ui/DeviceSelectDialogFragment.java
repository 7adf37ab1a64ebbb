/*
 * Bottom sheet that lists the audio devices passed in its arguments, one row per device with its
 * label and an icon. The host context must implement CallConnectedFragment.Listener, which
 * onAttach checks. Each row gets a CallSwapClickListener built from this dialog and that row's
 * device.
 */
package app.call.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.beldavio.android_app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.call.audio.AudioDevice;
import app.util.AvatarUrlBuilder;

public class DeviceSelectDialogFragment extends BottomSheetDialogFragment {
  public CallConnectedFragment.Listener listener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Throws at attach time, so a host without the callback interface fails at once and not on
    // first use.
    if (!(context instanceof CallConnectedFragment.Listener)) {
      throw new ClassCastException(context.toString() + "must implement CallConnectedFragment.Listener");
    }
    listener = (CallConnectedFragment.Listener) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.AppWidget_BottomSheetDialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_select_device, container, false);

    LinearLayout layout = view.findViewById(R.id.layout_devices);
    Bundle args = requireArguments();
    // The map arrives under the "devices" key as a serializable value; if the key is missing, the
    // check below throws instead of showing an empty sheet.
    Map<AudioDevice, String> devices = (Map<AudioDevice, String>) args.getSerializable("devices");
    if (devices == null) {
      throw new IllegalArgumentException("No devices provided to DeviceSelectDialogFragment");
    }

    ArrayList<AudioDevice> deviceKeys = new ArrayList<>(devices.keySet());
    // Sorting by natural order keeps the row order stable, whatever the map's iteration order.
    Collections.sort(deviceKeys);
    for (AudioDevice audioDevice : deviceKeys) {
      String label = devices.get(audioDevice);
      // Inflated with attachToRoot false, so the row takes the container's layout params but is
      // added explicitly below.
      View item = inflater.inflate(R.layout.list_item_sheet_option_icon_text, layout, false);
      TextView description = item.findViewById(R.id.option_description);
      description.setTextColor(getResources().getColor(R.color.colorPrimary));
      description.setText(label);
      ImageView iconView = item.findViewById(R.id.option_icon);
      int imageRes;
      // Ordinal 0 maps to the Bluetooth icon and 2 to the speaker icon; any other ordinal, 1
      // included, shows the phone icon.
      switch (audioDevice.ordinal()) {
        case 0:
          imageRes = R.drawable.ic_device_bluetooth_white;
          break;
        case 2:
          imageRes = R.drawable.ic_device_speaker_white;
          break;
        default:
          imageRes = R.drawable.ic_device_phone_white;
          break;
      }
      iconView.setImageDrawable(AvatarUrlBuilder.getTintedDrawable(view.getContext(), imageRes, R.color.colorPrimary));
      item.setOnClickListener(new CallSwapClickListener(this, audioDevice));
      layout.addView(item);
    }

    return view;
  }
}
