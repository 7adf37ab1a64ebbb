/*
 * When run, schedules FinishCallRunnable for the same activity on the main looper 2000 ms later,
 * so run itself may be called from any thread.
 */
package app.call.ui;

import android.os.Handler;
import android.os.Looper;

import com.beldavio.android_app.ui.call.CallActivity;

public final class DelayedCallRunnable implements Runnable {
  public final CallActivity activity;

  public DelayedCallRunnable(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    new Handler(Looper.getMainLooper()).postDelayed(new FinishCallRunnable(activity), 2000L);
  }
}
