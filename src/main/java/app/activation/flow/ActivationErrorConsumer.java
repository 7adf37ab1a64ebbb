/*
 * Rx error consumer for the confirmDevices call: any error, whatever its type, makes the service
 * broadcast status 80, and the service is left running.
 */
package app.activation.flow;

import com.beldavio.android_app.activation.AppVerifyService;

import io.reactivex.functions.Consumer;

public final class ActivationErrorConsumer implements Consumer {
    public final AppVerifyService service;

    public ActivationErrorConsumer(AppVerifyService appVerifyService) {
        this.service = appVerifyService;
    }

    @Override
    public final void accept(Object obj) {
        this.service.broadcastStatus(80, null);
    }
}
