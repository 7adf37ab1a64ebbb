/*
 * Success callback for starting the SMS retriever: it logs readiness and, when the service has an
 * SMS receiver, posts that receiver's timeout task on its handler. With no receiver nothing is
 * scheduled, so no time limit is set here.
 */
package app.activation.flow;

import app.util.AppLog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.beldavio.android_app.activation.AppVerifyService;

public final class SmsRetrieverReadyListener implements OnSuccessListener {
    public final AppVerifyService service;

    public SmsRetrieverReadyListener(AppVerifyService appVerifyService) {
        this.service = appVerifyService;
    }

    @Override
    public final void onSuccess(Object obj) {
        AppVerifyService appVerifyService = this.service;
        AppLog.log(3, "AppVerifyService", "SmsRetriever ready");
        AppVerifyService.SmsReceiver smsReceiver = appVerifyService.smsReceiver;
        if (smsReceiver != null) {
            // Stop waiting for the SMS after ten minutes
            smsReceiver.handler.postDelayed(smsReceiver.timeoutTask, 600000L);
        }
    }
}
