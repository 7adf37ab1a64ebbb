/*
 * Click handler for a call row that makes the tapped call the foreground call, records its id on
 * the activity and shows it in the call screen.
 */
package app.call.ui;

import android.view.View;

import com.beldavio.android_app.ui.call.CallActivity;

import app.call.CallSession;

public final class ContactClickListener implements View.OnClickListener {
  public final CallListAdapter.CallViewHolder holder;

  public ContactClickListener(CallListAdapter.CallViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onClick(View view2) {
    CallListAdapter.CallViewHolder holder = this.holder;
    int position = holder.getAdapterPosition();
    // -1 means the holder has no adapter position, for example while its row is being removed, so
    // the click is dropped.
    if (position != -1) {
      CallSession call = holder.adapter.calls.get(position);
      CallListAdapter.CallSelectListener listener = holder.adapter.listener;
      if (listener != null) {
        // The select listener must be a CallActivity; any other implementation fails this cast.
        CallActivity activity = (CallActivity) listener;
        activity.callService.setForegroundCall(call);
        activity.callId = call.callId;
        activity.callUi.showCall(call);
      }
    }
  }
}
