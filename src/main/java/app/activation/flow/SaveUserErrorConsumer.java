/*
 * Rx error consumer for saving the user to the database: it logs the throwable's text, records the
 * exception, and broadcasts status 80, leaving the service running.
 */
package app.activation.flow;

import app.util.AppLog;
import com.beldavio.android_app.activation.AppVerifyService;

import io.reactivex.functions.Consumer;

public final class SaveUserErrorConsumer implements Consumer {
    public final AppVerifyService service;

    public SaveUserErrorConsumer(AppVerifyService appVerifyService) {
        this.service = appVerifyService;
    }

    @Override
    public final void accept(Object obj) {
        AppVerifyService appVerifyService = this.service;
        // toString is used, so the log holds the exception class as well as its message.
        Throwable th = (Throwable) obj;
        AppLog.log(6, "AppVerifyService", "Unable to save user to database: " + th.toString());
        AppLog.logException(th);
        appVerifyService.broadcastStatus(80, null);
    }
}
