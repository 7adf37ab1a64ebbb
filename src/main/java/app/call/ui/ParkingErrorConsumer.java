package app.call.ui;

import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.beldavio.android_app.R;
import com.beldavio.android_app.ui.call.CallActivity;

/**
 * Shows a "no free parking slot" toast for a parking error, but only while the activity is visible
 * enough to show it.
 */
public final class ParkingErrorConsumer implements s.a.x.e_2 {
  public final CallActivity activity;

  public ParkingErrorConsumer(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void d(Object obj) {
    ComponentActivity activity = this.activity;
    // Only show the toast while the activity is at least started
    if (activity.g_2.c.compareTo(o.r.l.b.STARTED) >= 0) {
      Toast.makeText(activity, R.string.parking_slot_none_free, Toast.LENGTH_SHORT).show();
    }
  }
}
