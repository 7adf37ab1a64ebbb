/*
 * Runnable that asks the activity to refresh its current call; DelayedCallRunnable posts it after
 * a delay.
 */
package app.call.ui;

import com.beldavio.android_app.ui.call.CallActivity;

public final class FinishCallRunnable implements Runnable {
  public final CallActivity activity;

  public FinishCallRunnable(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.refreshCurrentCall();
  }
}
