/*
 * Rx error consumer for the activation-code request sent in FirebaseTokenSuccessListener: it logs
 * the throwable's message, shows a toast of the request-error text with the try-again text
 * inserted, and stops the service.
 */
package app.activation.flow;

import app.util.AppLog;
import com.beldavio.android_app.R;
import com.beldavio.android_app.activation.AppVerifyService;

import io.reactivex.functions.Consumer;

public final class ActivationRequestErrorConsumer implements Consumer {
    public final AppVerifyService service;

    public ActivationRequestErrorConsumer(AppVerifyService appVerifyService) {
        this.service = appVerifyService;
    }

    @Override
    public final void accept(Object obj) {
        AppVerifyService appVerifyService = this.service;
        // The cast assumes Rx hands over a Throwable; a null message is printed as "null" by the
        // concatenation.
        Throwable th = (Throwable) obj;
        AppLog.log(3, "AppVerifyService", "Failed to request activation code from API: " + th.getMessage());
        appVerifyService.showToast(appVerifyService.getString(R.string.yaypi_activation_request_error, appVerifyService.getString(R.string.please_try_again)));
        appVerifyService.stopSelf();
    }
}
