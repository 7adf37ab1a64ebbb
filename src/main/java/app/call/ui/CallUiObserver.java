package app.call.ui;

import com.beldavio.android_app.ui.call.CallActivity;

/**
 * Refreshes the call UI on each change; ignored until callUi exists.
 */
public final class CallUiObserver implements o.r.a0 {
  public final CallActivity activity;

  public CallUiObserver(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(Object obj) {
    CallActivity.CallUi callUi = activity.callUi;
    if (callUi != null) {
      CallActivity.CallUi.refresh(callUi);
    }
  }
}
