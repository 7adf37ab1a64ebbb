/*
 * Runs when the delay posted by SmsRetrieverReadyListener elapses: it logs the timeout and stops
 * the service that owns the receiver.
 */
package app.activation.flow;

import app.util.AppLog;
import com.beldavio.android_app.activation.AppVerifyService;

public final class SmsTimeoutRunnable implements Runnable {
    public final AppVerifyService.SmsReceiver receiver;

    public SmsTimeoutRunnable(AppVerifyService.SmsReceiver smsReceiver) {
        this.receiver = smsReceiver;
    }

    @Override
    public final void run() {
        AppVerifyService.SmsReceiver smsReceiver = this.receiver;
        AppLog.log(5, "AppVerifyService", "Waiting for SMS timed out");
        smsReceiver.service.stopSelf();
    }
}
