/*
 * Builds and starts a registration for one SIP account: onHandleIntent, running on the
 * IntentService worker thread, reads a SipIdentity from the intent, points a request at the proxy
 * URI from string resources, and opens an OkHttp WebSocket with a RegisterTask listener built from
 * the identity and the stored account token. onHandleIntent reads the client field, so it must be
 * set before any intent arrives.
 */
package com.beldavio.android_app.calls;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.beldavio.android_app.R;

import app.util.AppLog;
import app.call.RegisterTask;
import app.sip.message.SipIdentity;
import app.prefs.YayPreferences;
import dagger.android.AndroidInjection;

import java.io.Serializable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RegisterIntentService extends IntentService {
	public OkHttpClient client;

	public RegisterIntentService() {
		super("RegisterIntentService");
	}

	@Override
	public void onCreate() {
		// Injection runs before super.onCreate, so fields are filled before the worker thread
		// starts delivering intents.
		AndroidInjection.inject(this);
		super.onCreate();
	}

	@Override
	public void onHandleIntent(Intent intent) {
		AppLog.log(android.util.Log.DEBUG, "RegisterIntentService", "onHandleIntent()");

		if (intent == null) return;

		Serializable value = intent.getSerializableExtra("com.beldavio.extra.ACCOUNT");
		// A missing extra is null and fails instanceof too, so the service simply returns.
		if (!(value instanceof SipIdentity)) return;

		Context context = getApplicationContext();
		OkHttpClient client = this.client;
		SipIdentity sipIdentity = (SipIdentity) value;

		String proxyUri = context.getString(R.string.proxy_uri);

        Request.Builder builder = new Request.Builder();
        builder.url(proxyUri);
        Request request = builder.build();

        YayPreferences sp = new YayPreferences(context);
        RegisterTask registerTask = new RegisterTask(context, sipIdentity, sp.getAccountToken());

        // newWebSocket returns at once; registration then proceeds through RegisterTask's
        // callbacks after this method has returned.
        client.newWebSocket(request, registerTask);
	}
}
