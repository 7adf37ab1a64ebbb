/*
 * Runs a phone-number verification flow as a started service, where each intent action either
 * starts, resends, submits a code, or cancels. Starting saves the method and value to preferences,
 * starts the Play services SMS retriever and fetches a Firebase messaging token. Listener objects
 * handle those results and call back into this service. An SMS_RETRIEVED broadcast caught by the
 * inner receiver yields a code that goes through verifyWithMessage, and server replies arrive
 * through the two public callbacks. Progress goes out as integer statuses over a local broadcast
 * and is mirrored in the static lastStatus, which onDestroy reads to decide whether to send a
 * final status.
 */
package com.beldavio.android_app.activation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beldavio.android_app.R;

import app.activation.flow.ActivationCompleteAction;
import app.activation.flow.ActivationFailureListener;
import app.activation.flow.ActivationTokenSuccessListener;
import app.activation.flow.FirebaseTokenFailureListener;
import app.activation.flow.FirebaseTokenSuccessListener;
import app.activation.flow.SaveUserErrorConsumer;
import app.activation.flow.SmsRetrieverFailureListener;
import app.activation.flow.SmsRetrieverReadyListener;
import app.activation.flow.SmsTimeoutRunnable;
import app.api2.ApiErrorParser;
import app.api2.ApiService;
import app.api.dto.AccountInfo;
import app.api.dto.ApiResponse;
import app.calls.data.ClearUsersRunnable;
import app.calls.data.User;
import app.calls.data.UserRepository;
import app.prefs.YayPreferences;
import app.push.SignUpTracker;
import app.util.AppLog;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import javax.inject.Inject;

import dagger.android.DaggerService;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

public class AppVerifyService extends DaggerService {

  /**
   * Last status passed to broadcastStatus. It is static, so it is shared by every instance and
   * outlives any one of them; onDestroy reads it to avoid sending 95 twice or after 90.
   */
  public static int lastStatus;

  @Inject
  public ApiService apiClient;

  @Inject
  public YayPreferences preferences;

  @Inject
  public UserRepository userStore;

  /**
   * Holds the subscription that saves matched users; disposed in onDestroy so that work cannot
   * deliver results to a destroyed service.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();
  public SmsRetrieverClient smsClient;
  /**
   * Non-null from onCreate until onDestroy, which uses null to know the receiver is already
   * unregistered.
   */
  public SmsReceiver smsReceiver;

  @Override
  public IBinder onBind(Intent intent) {
    // The service is driven only by start intents; binding always throws.
    throw new UnsupportedOperationException("Not a bindable service");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    smsClient = SmsRetriever.getClient(this);
    // Registered once per instance. The permission argument means only senders holding the SEND
    // permission can deliver SMS_RETRIEVED here. Play services sends it from outside the app, so
    // the receiver is exported (a flag required from Android 14 on).
    if (smsReceiver == null) {
      smsReceiver = new SmsReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
      if (Build.VERSION.SDK_INT >= 33) {
        getApplicationContext().registerReceiver(smsReceiver, intentFilter,
            "com.google.android.gms.auth.api.phone.permission.SEND", null, RECEIVER_EXPORTED);
      } else {
        getApplicationContext().registerReceiver(smsReceiver, intentFilter,
            "com.google.android.gms.auth.api.phone.permission.SEND", null);
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Besides unregistering, the receiver's pending timeout Runnable is removed from its
    // main-thread handler so it cannot run after the service is gone.
    disposables.dispose();
    if (smsReceiver != null) {
      getApplicationContext().unregisterReceiver(smsReceiver);
      smsReceiver.handler.removeCallbacks(smsReceiver.timeoutTask);
      smsReceiver = null;
    }

    // An unverified ending stores method -1 and a null value, so a later RESEND finds no method
    // and stops at once.
    if (!preferences.isAppVerified()) {
      saveVerificationState(-1, null, false);
    }

    // Sends the end-of-flow status unless 90 or 95 was the last one sent; for example, after an
    // empty account list sends 90 and stops the service, nothing more goes out.
    if (lastStatus != 90 && lastStatus != 95) {
      broadcastStatus(95, null);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);

    // Unknown actions do nothing, but the method still returns START_REDELIVER_INTENT.
    String action = intent.getAction();
    if ("com.beldavio.action.VERIFY".equals(action)) {
      // A missing method extra becomes -1.
      int method = intent.getIntExtra("com.beldavio.extra.VERIFY_METHOD", -1);
      String methodValue = intent.getStringExtra("com.beldavio.extra.VERIFY_METHOD_VALUE");
      startVerification(method, methodValue);
    } else if ("com.beldavio.action.VERIFY_MESSAGE".equals(action)) {
      String message = intent.getStringExtra("com.beldavio.extra.MESSAGE");
      verifyWithMessage(message);
    } else if ("com.beldavio.action.RESEND".equals(action)) {
      // RESEND reuses what startVerification saved; method -1 or an empty value, as left by an
      // unverified onDestroy, stops the service instead.
      int method = preferences.prefs.getInt("app_verify_method", -1);
      String methodValue = preferences.prefs.getString("app_verify_method_value", "");
      if (method == -1 || TextUtils.isEmpty(methodValue)) {
        stopSelf();
      } else {
        startVerification(method, methodValue);
      }
    } else if ("com.beldavio.action.CANCEL".equals(action)) {
      stopSelf();
    }
    // START_REDELIVER_INTENT has the system restart the service with the last intent if it is
    // killed, so that action runs again.
    return START_REDELIVER_INTENT;
  }

  /**
   * Saves the method and code as unverified and announces status 20 with the code. It then
   * launches two independent tasks, the SMS retriever start and a Firebase token fetch, whose
   * listeners run on the main thread. Neither task waits on the other, so their callbacks can
   * arrive in either order.
   */
  public final void startVerification(int method, String code) {
    saveVerificationState(method, code, false);
    broadcastStatus(20, code);
    // Start the SMS retriever; its task completes when Play services is listening for the SMS.
    Task<Void> task = smsClient.startSmsRetriever();
    SmsRetrieverReadyListener readyListener = new SmsRetrieverReadyListener(this);
    Executor mainExecutor = TaskExecutors.MAIN_THREAD;
    task.addOnSuccessListener(mainExecutor, readyListener);
    task.addOnFailureListener(mainExecutor, SmsRetrieverFailureListener.INSTANCE);
    Task<String> tokenTask = FirebaseMessaging.getInstance().getToken();
    FirebaseTokenSuccessListener tokenListener = new FirebaseTokenSuccessListener(this, code);
    tokenTask.addOnSuccessListener(mainExecutor, tokenListener);
    tokenTask.addOnFailureListener(mainExecutor, new FirebaseTokenFailureListener(this));
  }

  /**
   * Receiver for SMS_RETRIEVED, registered in onCreate behind the SEND permission. Its own
   * main-thread handler and timeout Runnable are cleared when a broadcast arrives and in
   * onDestroy.
   */
  public class SmsReceiver extends BroadcastReceiver {

    public final AppVerifyService service = AppVerifyService.this;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable timeoutTask = new SmsTimeoutRunnable(this);

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && "com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
        AppLog.log(3, "SmsBroadcastReceiver", "onReceive");
        // The timeout is cancelled first so it cannot also act on a flow that just got a result;
        // status 50 goes out for every retriever broadcast, success or timeout.
        handler.removeCallbacks(timeoutTask);
        broadcastStatus(50, null);
        Bundle extras = intent.getExtras();
        // The extras and status are assumed present; a retriever broadcast without them throws
        // here.
        @SuppressWarnings("ConstantConditions") Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
        switch (status.getStatusCode()) {
          case CommonStatusCodes.SUCCESS:
            String message = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            // Get activation code from message
            String code = message.replace("\u200b", "").split(" ", 2)[0];
            AppLog.log(3, "SmsBroadcastReceiver", "Message Received");
            verifyWithMessage(code);
            break;
          // The retriever gave up waiting. Stopping the service lets onDestroy record the
          // unverified state and send 95. Status codes other than SUCCESS and TIMEOUT are ignored.
          case CommonStatusCodes.TIMEOUT:
            AppLog.log(3, "SmsBroadcastReceiver", "Timeout Received");
            AppLog.log(5, "AppVerifyService", "Waiting for SMS timed out");
            AppVerifyService.this.stopSelf();
            break;
        }
      }
    }
  }

  @SuppressLint("CheckResult")
  public final void verifyWithMessage(String message) {
    // Status 70 marks the code check as started. The token listener receives the stored method
    // value and the code, and performs the server call with the fresh token.
    broadcastStatus(70, null);
    String authToken = preferences.prefs.getString("app_verify_method_value", "");
    Task<String> task = FirebaseMessaging.getInstance().getToken();
    ActivationTokenSuccessListener successListener = new ActivationTokenSuccessListener(this, authToken, message);
    Executor mainExecutor = TaskExecutors.MAIN_THREAD;
    task.addOnSuccessListener(mainExecutor, successListener);
    task.addOnFailureListener(mainExecutor, new ActivationFailureListener(this));
  }

  // Handles the server's reply to the verification request
  private void handleActivationResult(Response response) {
    // A success only broadcasts 30. An error shows a toast chosen by the parsed status code, where
    // 403 and 404 have their own texts and any other code or an unparseable body asks to retry,
    // and then stops the service.
    if (response.isSuccessful()) {
      new Date();
      broadcastStatus(30, null);
    } else {
      ApiResponse apiError = ApiErrorParser.INSTANCE.parseErrorBody(response);
      if (apiError == null) {
        showToast(getString(R.string.yaypi_activation_request_error, getString(R.string.please_try_again)));
      } else if (apiError.getStatusCode() == 403) {
        showToast(getString(R.string.yaypi_activation_request_error, getString(R.string.service_not_available)));
      } else if (apiError.getStatusCode() == 404) {
        // For 404, the server's own result text fills the template.
        showToast(getString(R.string.api_error_template, apiError.getResult()));
      } else {
        showToast(getString(R.string.yaypi_activation_request_error, getString(R.string.please_try_again)));
      }
      stopSelf();
    }
  }

  // Handles the server's reply to the SMS code check -- if successful, the matched users
  // are saved
  @SuppressWarnings("unchecked")
  private void handleMatchedUsers(String methodValue, Response response) {
    // The toast uses the server's result text when there is one, else a retry hint. Status 80 is
    // sent, but the service keeps running so another code can be tried.
    if (!response.isSuccessful()) {
      ApiResponse apiError = ApiErrorParser.INSTANCE.parseErrorBody(response);
      showToast(getString(R.string.yaypi_activation_request_error,
          apiError == null || apiError.getResult() == null ? getString(R.string.please_try_again) : (String) apiError.getResult()));
      broadcastStatus(80, null);
    } else {
      ApiResponse apiResponse = (ApiResponse) response.body();
      // A successful reply must have a body whose result is a list of AccountInfo; a missing body
      // throws, and a result of another type fails at the cast below.
      if (apiResponse == null) {
        throw new IllegalStateException("verifyMessage(): Success response with no body");
      }
      List<AccountInfo> accounts = (List<AccountInfo>) apiResponse.getResult();
      // With no matching accounts the number counts as verified while the stored method stays
      // unchanged, because null skips the int write. Status 90 is sent and the service stops, so
      // onDestroy adds no 95.
      if (accounts.isEmpty()) {
        saveVerificationState(null, methodValue, true);
        broadcastStatus(90, null);
        stopSelf();
      } else {
        List<User> foundUsers = accounts.stream().map(AccountInfo::buildUser).collect(Collectors.toList());

        // The list is non-empty here, so sign-up is logged under the first matched user's uuid.
        SignUpTracker.INSTANCE.logSignUp(this, foundUsers.get(0).uuid, "matched_mobile");

        // Save our matched users
        ClearUsersRunnable clearUsersTask = new ClearUsersRunnable(userStore, foundUsers);
        // The store update runs on the io scheduler, and completion or error is delivered on the
        // main thread to the two listener objects; keeping the subscription in disposables lets
        // onDestroy cancel it.
        Completable completable = Completable.fromAction(clearUsersTask).subscribeOn(Schedulers.io());
        disposables.add(completable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ActivationCompleteAction(this, methodValue),
                new SaveUserErrorConsumer(this)));
      }
    }
  }

  public final void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
  }

  /**
   * A null method leaves the stored int untouched, while value and verified are written on every
   * call, even when value is null.
   */
  public final void saveVerificationState(Integer method, String value, boolean verified) {
    if (method != null) {
      SharedPreferences.Editor editor = preferences.prefs.edit();
      editor.putInt("app_verify_method", method);
      editor.apply();
    }
    preferences.setStringPref("app_verify_method_value", value);
    preferences.setBooleanPref("app_verified", verified);
  }

  public void broadcastStatus(int status, String value) {
    // Recorded before sending so onDestroy sees the latest status. The value extra may be null,
    // and LocalBroadcastManager delivers only within this process.
    lastStatus = status;
    Intent broadcast = new Intent("com.beldavio.action.VERIFY_STATUS_CHANGE");
    broadcast.putExtra("com.beldavio.extra.VERIFY_STATUS", status);
    broadcast.putExtra("com.beldavio.extra.VERIFY_METHOD_VALUE", value);
    LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
  }

  /*
   * Callback.
   */
  public void onActivationResponse(Response response) {
    handleActivationResult(response);
  }

  /*
   * Callback.
   */
  public void onMatchedUsersResponse(String methodValue, Response response) {
    handleMatchedUsers(methodValue, response);
  }
}
