/*
 * Long-click handler that returns onHoldLongPressed's result, so the listener decides whether the
 * long press is consumed; it returns false when no listener is attached.
 */
package app.call.ui;

import android.view.View;

public final class LongClickListener implements View.OnLongClickListener {
  public final CallConnectedFragment fragment;

  public LongClickListener(CallConnectedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onLongClick(View view) {
    CallConnectedFragment.Listener listener = fragment.listener;
    return listener != null ? listener.onHoldLongPressed() : false;
  }
}
