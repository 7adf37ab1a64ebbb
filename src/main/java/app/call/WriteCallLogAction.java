/*
 * Rx action that adds a finished call to the device call log: without write permission it only
 * logs and returns. Otherwise it fills number, date, duration, type and the new flag from the
 * session and inserts them through the content resolver, logging an IllegalArgumentException
 * instead of throwing it.
 */
package app.call;

import android.content.ContentValues;
import android.os.Build;
import android.provider.CallLog;

import androidx.core.content.ContextCompat;

import app.calls.data.CallHistoryRepository;
import app.util.AppLog;
import com.beldavio.android_app.calls.CallService;

import io.reactivex.functions.Action;

public final class WriteCallLogAction implements Action {
    public final CallService service;
    public final CallSession session;

    public WriteCallLogAction(CallService callService, CallSession callSession) {
        this.service = callService;
        this.session = callSession;
    }

    @Override
    public final void run() {
        CallHistoryRepository callHistoryRepository = this.service.callHistoryRepository;
        // checkSelfPermission returns 0 when the permission is granted; any other result skips the
        // write.
        if (ContextCompat.checkSelfPermission(callHistoryRepository.getPreferences(), "android.permission.WRITE_CALL_LOG") != 0) {
            AppLog.log(3, "CallRepository", "Call log write permission not granted");
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", this.session.getRemoteNumber());
        contentValues.put("date", Long.valueOf(this.session.startTimeMillis));
        contentValues.put("duration", Integer.valueOf(this.session.getElapsedSeconds()));
        CallEndReason callEndReason = this.session.endReason;
        int i = Build.VERSION.SDK_INT;
        // Call types the platform does not know yet are logged as type 3
        int i2 = 3;
        if (i < 25) {
            int i3 = callEndReason.logType;
            // Trace: on SDK 23, logType 5, 6 or 7 stays 3; on SDK 24, 5 and 6 are kept but 7
            // becomes 3; from SDK 25 logType is always written as is.
            if (i3 != 7 && (i >= 24 || (i3 != 5 && i3 != 6))) {
                i2 = callEndReason.logType;
            }
        } else {
            i2 = callEndReason.logType;
        }
        contentValues.put("type", Integer.valueOf(i2));
        contentValues.put("new", 1);
        try {
            callHistoryRepository.getPreferences().getContentResolver().insert(CallLog.Calls.CONTENT_URI, contentValues);
        } catch (IllegalArgumentException e) {
            AppLog.log(5, "CallRepository", "Failed to add call to phone log: " + e);
        }
    }
}
