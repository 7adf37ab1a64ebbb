/*
 * Success callback for the token task in the confirmation step: it stores the token under
 * account_token, builds a DeviceActivationRequest from that token, the phone number and the
 * activation code, and sends it through confirmDevices. The response is observed on the main
 * thread, and the subscription is added to the service's disposables.
 */
package app.activation.flow;

import app.api.dto.DeviceActivationRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.beldavio.android_app.activation.AppVerifyService;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class ActivationTokenSuccessListener implements OnSuccessListener {
    public final AppVerifyService service;
    public final String phoneNumber;
    public final String activationCode;

    public ActivationTokenSuccessListener(AppVerifyService appVerifyService, String str, String str2) {
        this.service = appVerifyService;
        this.phoneNumber = str;
        this.activationCode = str2;
    }

    @Override
    public final void onSuccess(Object obj) {
        AppVerifyService appVerifyService = this.service;
        String str = this.phoneNumber;
        String str2 = this.activationCode;
        // The task result is taken to be the token string; the cast throws if it is anything else.
        String str3 = (String) obj;
        appVerifyService.preferences.setStringPref("account_token", str3);
        // Arguments go in the order token, phone number, activation code.
        DeviceActivationRequest deviceActivationRequest = new DeviceActivationRequest(str3, str, str2);
        // On success onMatchedUsersResponse gets the phone number with the response. Errors go to
        // ActivationErrorConsumer, which broadcasts status 80.
        appVerifyService.disposables.add(appVerifyService.apiClient.confirmDevices(deviceActivationRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> appVerifyService.onMatchedUsersResponse(str, response), new ActivationErrorConsumer(appVerifyService)));
    }
}
