package com.beldavio.android_app.calls;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldavio.android_app.R;

import app.util.AppLog;
import app.prefs.YayPreferences;

import java.util.Objects;

import dagger.android.HasAndroidInjector;

/**
 * {@link BroadcastReceiver} for handling outgoing calls if registered as the default
 * app for handling outgoing calls.
 */
public class OutgoingCallHandler extends BroadcastReceiver {
    /**
     * Filled in during onReceive, before it is first read.
     */
    public YayPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        Application app = ((Application) Objects.requireNonNull(context, "context").
                getApplicationContext());
        // The application must implement HasAndroidInjector; any other application type throws here.
        if (!(app instanceof HasAndroidInjector)) {
            throw new RuntimeException(String.format("%s does not implement %s",
                    app.getClass().getCanonicalName(), HasAndroidInjector.class.getCanonicalName()));
        }
        // Must run before preferences is read below.
        ((HasAndroidInjector) app).androidInjector().inject(this);

        if ((intent == null) || !Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            return;
        }

        String defaultHandlerKey = preferences.getString(R.string.pref_default_handler_key);
        // The setting defaults to off. In that case the broadcast is left untouched and the
        // carrier call goes ahead.
        if (!preferences.sharedPreferences.getBoolean(defaultHandlerKey, false)) return;

        // An earlier receiver may have rewritten or cleared the result data, so the original extra
        // is the fallback.
        String number = getResultData();
        if (number == null) {
            AppLog.log(android.util.Log.INFO, "OutgoingCallHandler", "Result data empty, using original phone number");
            number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }

        // cancel original outbound call so we don't get a carrier call as well
        setResultData(null);

        AppLog.log(android.util.Log.INFO, "OutgoingCallHandler", "Starting outgoing call to " + number);
        CallService.startOutboundCall(context, number);
    }
}
