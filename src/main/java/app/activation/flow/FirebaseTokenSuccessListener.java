/*
 * Success callback for the token task that starts activation: it stores the token under
 * account_token, logs the retrieval, and sends a RegistrationRequest of token and phone number
 * through sendRequest. The reply is observed on the main thread and handed to
 * onActivationResponse, and the subscription is added to the service's disposables.
 */
package app.activation.flow;

import app.api.dto.RegistrationRequest;
import app.util.AppLog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.beldavio.android_app.activation.AppVerifyService;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class FirebaseTokenSuccessListener implements OnSuccessListener {
    public final AppVerifyService service;
    public final String phoneNumber;

    public FirebaseTokenSuccessListener(AppVerifyService appVerifyService, String str) {
        this.service = appVerifyService;
        this.phoneNumber = str;
    }

    @Override
    public final void onSuccess(Object obj) {
        AppVerifyService appVerifyService = this.service;
        String str = this.phoneNumber;
        String str2 = (String) obj;
        // The token is saved before the request is made, so it stays stored even when the request
        // then fails.
        appVerifyService.preferences.setStringPref("account_token", str2);
        AppLog.log(4, "AppVerifyService", "Firebase Token retrieved");
        RegistrationRequest registrationRequest = new RegistrationRequest(str2, str);
        // On success the response goes to onActivationResponse. Errors go to
        // ActivationRequestErrorConsumer, which shows a toast and stops the service.
        appVerifyService.disposables.add(appVerifyService.apiClient.sendRequest(registrationRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> appVerifyService.onActivationResponse(response), new ActivationRequestErrorConsumer(appVerifyService)));
    }
}
