/*
 * LiveData observer that ignores the emitted value and asks the activity's CallUi to refresh its
 * call info; it skips the refresh while callUi is still null.
 */
package app.call.ui;

import androidx.lifecycle.Observer;

import com.beldavio.android_app.ui.call.CallActivity;

public final class CallUiObserver implements Observer {
  public final CallActivity activity;

  public CallUiObserver(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onChanged(Object obj) {
    CallActivity.CallUi callUi = activity.callUi;
    if (callUi != null) {
      callUi.updateCallInfo();
    }
  }
}
