/*
 * Success handler for a parking request. It stores the returned slot's short code on the matching
 * call; if the call accepts it, it records the slot number and refreshes the current call.
 */
package app.call.ui;

import com.beldavio.android_app.calls.CallService;
import com.beldavio.android_app.ui.call.CallActivity;

import app.api.dto.ApiResponse;
import app.call.CallSession;
import app.calls.data.ParkingSlot;
import app.util.AppLog;

import io.reactivex.functions.Consumer;

public final class ParkingConsumer implements Consumer {
  public final CallActivity activity;

  public final String callId;

  public ParkingConsumer(CallActivity activity, String callId) {
    this.activity = activity;
    this.callId = callId;
  }

  @Override
  public final void accept(Object obj) {
    ApiResponse response = (ApiResponse) obj;
    ParkingSlot slot = (ParkingSlot) response.getResult();
    CallService service = activity.callService;
    String slotId = slot.getShortCode();
    int position = slot.getSlotNumber();
    boolean updated;
    // The lookup and both writes happen under the service's monitor, so they form one step for any
    // other code that locks the service.
    synchronized (service) {
      CallSession call = service.getCall(callId);
      updated = false;
      if (call != null) {
        // The slot number is written and a refresh triggered only when setParkingSlot returns
        // true.
        if (call.setParkingSlot(slotId)) {
          call.activeCount.set(position);
          updated = true;
        }
      } else {
        AppLog.log(5, "CallService", "setParking(): Call not found; callId=" + callId);
      }
    }
    // The refresh runs after the lock is released.
    if (updated) {
      activity.refreshCurrentCall();
    }
  }
}
