/*
 * Error handler for a parking request that ignores the error value and shows a short toast saying
 * no parking slot is free.
 */
package app.call.ui;

import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;

import com.beldavio.android_app.R;
import com.beldavio.android_app.ui.call.CallActivity;

import io.reactivex.functions.Consumer;

public final class ParkingErrorConsumer implements Consumer {
  public final CallActivity activity;

  public ParkingErrorConsumer(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(Object obj) {
    // Read as a ComponentActivity only to reach its lifecycle; the same object serves as the
    // toast's context.
    ComponentActivity activity = this.activity;
    // Only show the toast while the activity is at least started
    if (activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      Toast.makeText(activity, R.string.parking_slot_none_free, Toast.LENGTH_SHORT).show();
    }
  }
}
