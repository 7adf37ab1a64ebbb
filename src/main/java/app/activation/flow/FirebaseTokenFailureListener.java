/*
 * Failure callback for the token task: it logs and records the exception, shows a toast of the
 * request-error text with the no-connection text inserted, and stops the service, where
 * ActivationFailureListener broadcasts status 80 instead.
 */
package app.activation.flow;

import app.util.AppLog;
import com.google.android.gms.tasks.OnFailureListener;
import com.beldavio.android_app.R;
import com.beldavio.android_app.activation.AppVerifyService;

public final class FirebaseTokenFailureListener implements OnFailureListener {
    public final AppVerifyService service;

    public FirebaseTokenFailureListener(AppVerifyService appVerifyService) {
        this.service = appVerifyService;
    }

    @Override
    public final void onFailure(Exception exc) {
        AppVerifyService appVerifyService = this.service;
        AppLog.log(6, "AppVerifyService", "Failed to retrieve Firebase token");
        AppLog.logException(exc);
        appVerifyService.showToast(appVerifyService.getString(R.string.yaypi_activation_request_error, appVerifyService.getString(R.string.no_connection_found)));
        appVerifyService.stopSelf();
    }
}
