/*
 * Rx completion action that ends activation: it saves the verification state with null, the stored
 * value and the flag true, broadcasts status 90, then stops the service.
 */
package app.activation.flow;

import com.beldavio.android_app.activation.AppVerifyService;

import io.reactivex.functions.Action;

public final class ActivationCompleteAction implements Action {
    public final AppVerifyService service;
    public final String value;

    public ActivationCompleteAction(AppVerifyService appVerifyService, String str) {
        this.service = appVerifyService;
        this.value = str;
    }

    @Override
    public final void run() {
        AppVerifyService appVerifyService = this.service;
        appVerifyService.saveVerificationState(null, this.value, true);
        appVerifyService.broadcastStatus(90, null);
        // Stopping comes last, after the state has been saved and broadcast.
        appVerifyService.stopSelf();
    }
}
