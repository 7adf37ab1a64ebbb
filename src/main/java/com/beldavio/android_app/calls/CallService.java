/*
 * Runs VoIP calls as an Android service. Each start intent is queued to a private handler thread
 * and dispatched by its action: dial or transfer, process an incoming SIP message, accept, reject
 * or end. The shared state is the calls map, activeCall and pendingCall, guarded by the service
 * monitor. Every state change is broadcast locally and refreshes the foreground notification; when
 * no call is tracked the service tries to stop itself. Ringtone, vibration, ringback and the
 * call-waiting beep are chosen from which call states are present. onCreate must have run first,
 * because it builds the handler, the WebRTC factory and the audio manager.
 */
package com.beldavio.android_app.calls;

import android.app.Notification;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.room.EmptyResultSetException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.beldavio.android_app.R;
import com.beldavio.android_app.calls.sdp.Address;
import com.beldavio.android_app.ui.call.CallActivity;

import app.util.AppLog;
import app.util.CallUtils;
import app.call.CallSession;
import app.call.CallState;
import app.call.CallHistoryErrorConsumer;
import app.call.SaveCallHistoryAction;
import app.call.WriteCallLogAction;
import app.call.MediaConstraintsFactory;
import app.call.audio.BluetoothManager;
import app.call.audio.CallAudioManager;
import app.sip.message.SipIdentity;
import app.sip.message.SipMessage;
import app.calls.data.CallHistoryRepository;
import app.calls.data.UserRepository;
import app.calls.data.User;
import app.prefs.YayPreferences;
import app.notify.NotificationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.android.DaggerService;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

public class CallService extends DaggerService implements CallSession.CallHost, CallAudioManager.DeviceChangeListener {
    public static final int NO_ID = 0;
    /**
     * Maps call id to session and is read and written under the service monitor. Only createCall
     * with isOutgoing true adds entries, and clearCall removes them.
     */
    public final Map<String, CallSession> calls = new HashMap<>();
    public final IBinder binder = new CallBinder();
    public CallHistoryRepository callHistoryRepository;
    public UserRepository userManager;
    public Gson gson;

    public PowerManager powerManager;
    public Vibrator vibrator;
    /**
     * The call shown in the foreground. setForegroundCall sets it, clearCall reassigns it when it
     * is cleared, and onDestroy nulls it.
     */
    public CallSession activeCall;
    public CallAudioManager audioManager;
    public YayPreferences preferences;

    public PeerConnectionFactory peerConnectionFactory;
    public OkHttpClient httpClient;

    /**
     * When non-null, an OUTBOUND_CALL intent sends a REFER on this call instead of dialling a new
     * one. clearCall resets it.
     */
    public CallSession pendingCall;
    public ExecutorService executor;
    /**
     * These are volatile because the handler thread writes them while the main thread and callers
     * of stopSelfIfIdle read them.
     */
    public volatile Looper looper;
    public volatile CallHandler handler;
    /**
     * The start id of the last intent the handler finished. stopSelfIfIdle passes it to stopSelf.
     */
    public volatile int lastStartId;

    /**
     * Returns null for anonymous numbers, so callers must check for null. Otherwise the normalized
     * number travels in EXTRA_PHONE_NUMBER under the action that onHandleIntent matches for
     * dialling.
     */
    public static Intent createOutboundCallIntent(Context context, String phoneNumber) {
        phoneNumber = CallUtils.normalizePhoneNumber(phoneNumber);
        if (CallUtils.isAnonymous(phoneNumber)) {
            return null;
        }
        Intent callIntent = new Intent(context, CallService.class);
        callIntent.setAction("com.beldavio.action.OUTBOUND_CALL");
        callIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        return callIntent;
    }

    /**
     * An unverified app never auto-handles a call, and with do-not-disturb off every call is
     * accepted for ringing. With do-not-disturb on, a call passes only if internal calls are
     * allowed and the INVITE is internal. Example: verified, DND on, internal allowed, external
     * caller gives false, so the call goes to doNotDisturb.
     */
    public static boolean shouldAnswerImmediately(YayPreferences preferences, SipMessage inviteMessage) {
        if (!preferences.isAppVerified()) {
            return false;
        } else if (!preferences.isDoNotDisturb()) {
            return true;
        } else {
            return preferences.isInternalAllowed() && inviteMessage.isInternalCall();
        }
    }

    /**
     * On Android O and later, startForegroundService requires the service to call startForeground
     * soon. updateNotification does that once a call state is broadcast.
     */
    public static void startOutboundCall(Context context, String phoneNumber) {
        Intent callIntent = createOutboundCallIntent(context, phoneNumber);
        if (callIntent == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(callIntent);
        } else {
            context.startService(callIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        AppLog.log(android.util.Log.DEBUG, "CallService", "onCreate()");
        super.onCreate();
        this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        this.executor = Executors.newSingleThreadExecutor();

        Context appContext = getApplicationContext();
        // WebRTC must only be initialized once per process
        synchronized (MediaConstraintsFactory.class) {
            if (!MediaConstraintsFactory.webRtcInitialized) {
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(appContext)
                        .setInjectableLogger(new AppLog.InjectableLogger("WebRTC"), Logging.Severity.LS_WARNING)
                        .createInitializationOptions());
                MediaConstraintsFactory.webRtcInitialized = true;
            }
        }
        // Each service instance gets its own factory, which every CallSession receives and
        // onDestroy disposes.
        this.peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory();
        this.audioManager = new CallAudioManager(this, this);

        // Start intents are handled one at a time on this thread, off the main thread, in arrival
        // order.
        HandlerThread handlerThread = new HandlerThread("CallService");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.handler = new CallService.CallHandler(this.looper);

        if (this.powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !this.powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            AppLog.log(android.util.Log.WARN, "CallService", "Not ignoring battery optimizations!");
        }
    }

    @Override
    public void onDestroy() {
        AppLog.log(android.util.Log.DEBUG, "CallService", "onDestroy()");
        super.onDestroy();
        synchronized (this) {
            if (this.calls.isEmpty() == false) {
                AppLog.logException(new RuntimeException("CallService still had active calls in onDestroy"));
                Iterator<CallSession> it = this.calls.values().iterator();
                while (it.hasNext()) {
                    it.next().hangUp();
                }
                this.calls.clear();
            }
            activeCall = null;
        }
        stopAudio();
        // Undoes audio start (CallAudioManager.stop) before the manager is dropped.
        CallAudioManager audioManager = this.audioManager;
        if (audioManager != null) {
            audioManager.stop();
            this.audioManager = null;
        }
        this.executor.shutdown();
        this.executor = null;
        this.peerConnectionFactory.dispose();
        this.peerConnectionFactory = null;
        this.looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY means the system does not restart the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // arg1 carries the start id and obj carries the intent; handleMessage reads both back on
        // the handler thread.
        Message msg = this.handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        this.handler.sendMessage(msg);
    }

    public final void stopAudio() {
        stopVibration();
        if (this.audioManager != null) {
            this.audioManager.stopRingtone();
            this.audioManager.stopSoundEffect();
        }
    }

    /**
     * stopSelf(startId) stops only when startId is the most recent start id. Example: if start 5
     * arrives after start 4 was handled, stopSelf(4) leaves the service running.
     */
    public final synchronized void stopSelfIfIdle() {
        stopIfDone(this.lastStartId);
    }

    public final synchronized void stopIfDone(int startId) {
        if (this.calls.isEmpty()) {
            AppLog.log(android.util.Log.DEBUG, "CallService", "stopIfDone(): lastId=" + this.lastStartId);
            stopSelf(startId);
        }
    }

    public final synchronized void vibrate() {
        // Does nothing on devices without a vibrator.
        if (this.vibrator == null || !this.vibrator.hasVibrator()) {
            return;
        }
        // The pattern waits 0 ms, vibrates 1000 ms and pauses 2000 ms. Repeat index 0 loops it
        // until stopVibration cancels it.
        long vibrationPattern[] = {0, 1000, 2000};
        int vibrationIndex = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = VibrationEffect.createWaveform(vibrationPattern, vibrationIndex);
            this.vibrator.vibrate(effect);
        } else {
            this.vibrator.vibrate(vibrationPattern, vibrationIndex);
        }
    }

    public final synchronized void stopVibration() {
        if (this.vibrator != null) {
            this.vibrator.cancel();
        }
    }

    public final synchronized void playRingtone() {
        // Vibrate mode only vibrates, normal mode rings, and silent mode matches no case, so it
        // produces nothing.
        int ringerMode = this.audioManager.audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                vibrate();
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // If the ringtone fails to start, control falls through to vibrate as a fallback.
                if (audioManager.playRingtone()) {
                    // Only vibrate alongside the ringtone if the system setting asks for it
                    boolean vibrateWhenRinging = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && Settings.System.getInt(getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0) == 1;
                    if (!vibrateWhenRinging) {
                        break;
                    }
                }
                vibrate();
                break;
        }
    }

    /**
     * Precedence: a RINGING call gets the ringback tone on the voice stream. Otherwise an INCOMING
     * call next to a CONNECTED one gets the call-waiting beep on the alarm stream, if the
     * preference (default true) allows. A lone INCOMING call gets the ringtone. With none of
     * these, all sounds stop.
     */
    public final synchronized void updateCallAudio() {
        if (hasCallInState(CallState.RINGING)) {
            stopVibration();
            this.audioManager.stopRingtone();
            // The audio manager's own monitor is held around sound-effect playback.
            synchronized (this.audioManager) {
                this.audioManager.playSoundEffect(R.raw.ringback_tone_uk, AudioManager.STREAM_VOICE_CALL);
            }
        } else if (hasCallInState(CallState.INCOMING)) {
            if (hasCallInState(CallState.CONNECTED)) {
                stopVibration();

                // call-waiting beep
                String beepKey = preferences.getString(R.string.pref_call_waiting_beep_key);
                if (preferences.sharedPreferences.getBoolean(beepKey, true)) {
                    synchronized (this.audioManager) {
                        this.audioManager.playSoundEffect(R.raw.call_waiting, AudioManager.STREAM_ALARM);
                    }
                } else {
                    this.audioManager.stopSoundEffect();
                }
            } else {
                stopVibration();
                this.audioManager.stopSoundEffect();
                playRingtone();
            }
        } else {
            stopAudio();
        }
    }

    public final synchronized boolean hasCallInState(CallState state) {
        return getCallByState(state) != null;
    }

    /**
     * Returns the first match in HashMap iteration order, which is unspecified. With two calls in
     * the same state, either may be returned.
     */
    public final synchronized CallSession getCallByState(CallState state) {
        Iterator<CallSession> it = this.calls.values().iterator();
        while (it.hasNext()) {
            CallSession session = it.next();
            if (session.stateHolder.state.equals(state)) {
                return session;
            }
        }
        return null;
    }

    /**
     * Throws IllegalStateException when no account token is stored. Every session gets this
     * service as host, so a refused (do-not-disturb) call is still logged and notified as missed.
     * Only outgoing sessions are registered in calls. Others stay untracked, so getCall will not
     * find them.
     */
    public final CallSession createCall(SipIdentity identity, String callId, boolean isOutgoing) throws IllegalStateException {
        String token = this.preferences.getAccountToken();
        if (token == null) {
            throw new IllegalStateException("Call received with no device token set");
        }
        CallSession session = new CallSession(getApplicationContext(), callId, identity, token, this.peerConnectionFactory, this.httpClient, this);
        if (isOutgoing) {
            synchronized (this) {
                this.calls.put(session.callId, session);
            }
        }
        return session;
    }

    public final void logCall(CallSession call) {
        // The history record is saved on the io scheduler. The system call-log write runs only if
        // its preference (default true) is set. Its errors go to CallHistoryErrorConsumer and are
        // then swallowed by onErrorComplete.
        SaveCallHistoryAction saveCallHistoryAction = new SaveCallHistoryAction(this, call);
        Completable.fromAction(saveCallHistoryAction)
                .subscribeOn(Schedulers.io()).subscribe();

        String logCallsKey = this.preferences.getString(R.string.pref_log_calls_key);
        if (this.preferences.sharedPreferences.getBoolean(logCallsKey, true)) {
            WriteCallLogAction writeCallLogAction = new WriteCallLogAction(this, call);
            Completable.fromAction(writeCallLogAction).subscribeOn(Schedulers.io())
                    .doOnError(new CallHistoryErrorConsumer(call)).onErrorComplete().subscribe();
        }
    }

    public final synchronized void notifyCallState(String callId, CallState state) {
        broadcastCallState(callId, state, null);
    }

    /**
     * The reason may be null. Each broadcast ends in updateNotification, so every state change
     * also refreshes the foreground notification.
     */
    public final synchronized void broadcastCallState(String callId, CallState state, String reason) {
        Intent intent = new Intent("com.beldavio.action.CALL_STATE_CHANGE");
        intent.putExtra("com.beldavio.extra.CALL_ID", callId);
        intent.putExtra("com.beldavio.extra.CALL_STATE", state);
        intent.putExtra("com.beldavio.extra.REASON", reason);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        updateNotification();
    }

    public final void updateNotification() {
        synchronized (this) {
            // Choose the call to display in the notification
            // Incoming calls take precedence, then the active call, then connected calls
            CallSession focusedCall = null;
            // Only tracked calls count, so focusedCall stays null when the map is empty even if
            // activeCall is set.
            if (!this.calls.isEmpty()) {
                focusedCall = getCallByState(CallState.INCOMING);
                if (focusedCall == null) {
                    focusedCall = this.activeCall;
                    if (focusedCall == null) {
                        focusedCall = getCallByState(CallState.CONNECTED);
                        if (focusedCall == null) {
                            Iterator<CallSession> it = this.calls.values().iterator();
                            if (it.hasNext()) {
                                focusedCall = it.next();
                            }
                        }
                    }
                }
            }

            // If the screen is off, a bright wake lock that causes wake-up is acquired with a
            // 10-second timeout, so it releases itself.
            if (focusedCall != null) {
                if (this.powerManager != null) {
                    boolean isInteractive = this.powerManager.isInteractive();
                    AppLog.log(android.util.Log.DEBUG, "CallService", "updateNotification(): isInteractive=" + isInteractive);
                    if (isInteractive == false) {
                        PowerManager.WakeLock wakeLock = this.powerManager.newWakeLock(
                                PowerManager.ACQUIRE_CAUSES_WAKEUP
                                        | PowerManager.ON_AFTER_RELEASE
                                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                                "com.beldavio:CallWakeLock");
                        wakeLock.acquire(10000);
                    }
                }

                AppLog.log(android.util.Log.DEBUG, "CallService",
                        "updateNotification(): Call state is " + focusedCall.stateHolder.state);
                CallState state = focusedCall.stateHolder.state;
                // A NEW call returns before startForeground, so no notification is shown until the
                // call leaves that state.
                if (state == CallState.NEW) return;

                Notification notification;
                if (state == CallState.INCOMING) {
                    notification = NotificationUtils.INSTANCE.getIncomingCallNotification(this, focusedCall);
                } else {
                    notification = NotificationUtils.INSTANCE.getOngoingCallNotification(this, focusedCall);
                }

                // The fixed id 1 makes each update replace the same notification.
                startForeground(1, notification);
            } else {
                AppLog.log(android.util.Log.DEBUG, "CallService", "updateNotification(): No call");
                // With no call, the notification is removed and the service tries to stop.
                stopForeground(true);
                stopSelfIfIdle();
            }
        }
    }

    /**
     * Returns whether the call was tracked. If it was the active call, a replacement is picked in
     * this order: INCOMING, then CONNECTED, then any remaining call; with no calls left the active
     * call becomes null. Example: clearing the active call while another call is CONNECTED makes
     * that call active.
     */
    public final boolean clearCall(CallSession call) {
        AppLog.log(android.util.Log.DEBUG, "CallService", "clearCall(): Clearing call " + call.callId);
        boolean hadCall;
        synchronized (this) {
            hadCall = this.calls.remove(call.callId) != null;
            if (call.equals(this.activeCall)) {
                if (this.calls.isEmpty()) {
                    this.activeCall = null;
                } else {
                    CallSession session = getCallByState(CallState.INCOMING);
                    if (session == null) {
                        session = getCallByState(CallState.CONNECTED);
                        if (session == null) {
                            Iterator<CallSession> it = this.calls.values().iterator();
                            if (it.hasNext()) {
                                session = it.next();
                            }
                        }
                    }
                    this.activeCall = session;
                }
            }
            if (call.equals(this.pendingCall)) {
                synchronized (this) {
                    this.pendingCall = null;
                }
            }
        }
        // This runs after the lock is released, so an idle service stops only once the map is
        // empty.
        stopSelfIfIdle();
        return hadCall;
    }

    /**
     * Brings the call to the foreground first, which puts other connected calls on hold, then
     * answers, broadcasts the new state and silences the ring. An unknown id is logged and the
     * service may stop.
     */
    public synchronized void acceptCall(String callId) {
        CallSession call = getCall(callId);
        if (call != null) {
            setForegroundCall(call);
            call.answer();
            notifyCallState(call.callId, call.stateHolder.state);
            stopAudio();
        } else {
            AppLog.log(android.util.Log.ERROR, "CallService", "answerCall(): Call not found; callId=" + callId);
            stopSelfIfIdle();
        }
    }

    /**
     * After rejecting, updateCallAudio recomputes sound from the calls that remain, for example
     * resuming the ringtone for another INCOMING call.
     */
    public synchronized void rejectCall(String callId) {
        CallSession call = getCall(callId);
        if (call != null) {
            call.reject();
            updateCallAudio();
        } else {
            AppLog.log(android.util.Log.ERROR, "CallService", "rejectCall(): Call not found; callId=" + callId);
            stopSelfIfIdle();
        }
    }

    /**
     * Hang-Up the call
     *
     * @see CallSession#hangUp()
     */
    public synchronized void endCall(String callId) {
        CallSession call = getCall(callId);
        if (call != null) {
            call.hangUp();
            updateCallAudio();
        } else {
            AppLog.log(android.util.Log.ERROR, "CallService", "endCall(): Call not found; callId=" + callId);
            stopSelfIfIdle();
        }
    }

    /**
     * Returns a copy so callers can iterate without holding the service monitor.
     */
    public synchronized List<CallSession> getCalls() {
        return new ArrayList<>(this.calls.values());
    }

    public synchronized CallSession getCall(String callId) {
        return this.calls.get(callId);
    }

    /**
     * Acts only when the call differs from the current one. It puts every other CONNECTED call on
     * hold and broadcasts NEW_FOREGROUND with the new call's id.
     */
    public void setForegroundCall(CallSession call) {
        synchronized (this) {
            if (this.activeCall == null || !this.activeCall.equals(call)) {
                this.activeCall = call;
                holdBackgroundCalls();
                synchronized (this) {
                    Intent intent = new Intent("com.beldavio.action.NEW_FOREGROUND");
                    if (activeCall != null) {
                        intent.putExtra("com.beldavio.extra.CALL_ID", activeCall.callId);
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            }
        }
    }

    public final synchronized void holdBackgroundCalls() {
        Iterator<CallSession> it = this.calls.values().iterator();
        while (it.hasNext()) {
            CallSession call = it.next();
            if (!call.equals(this.activeCall) && call.stateHolder.state.equals(CallState.CONNECTED)) {
                call.setHold(true);
            }
        }
    }

    /**
     * Bound clients reach the service instance through getService.
     */
    public class CallBinder extends Binder {
        public CallService getService() {
            return CallService.this;
        }
    }

    /**
     * Runs on the service's HandlerThread, so intents are processed serially.
     */
    public final class CallHandler extends Handler {
        public CallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
            // Only stops the service if no newer start request has arrived since.
            lastStartId = msg.arg1;
            stopIfDone(lastStartId);
        }

        private void onHandleIntent(Intent intent) {
            // An intent without an action is logged and ignored, but handleMessage still runs
            // stopIfDone for its start id.
            if (intent == null || intent.getAction() == null) {
                AppLog.log(android.util.Log.WARN, "CallService", "onHandleIntent(): Intent with no Action");
                return;
            }
            String action = intent.getAction();
            AppLog.log(android.util.Log.INFO, "CallService", "onHandleIntent(): action=" + action);
            if ("com.beldavio.action.OUTBOUND_CALL".equals(action)) {
                String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                // With a pending call, the dialled number becomes a transfer target. The CSeq is
                // incremented, then a REFER to the number at that call's account host is sent.
                CallSession transferCall = pendingCall;
                if (transferCall != null) {
                    String tmpCallId = transferCall.callId;
                    synchronized (CallService.this) {
                        CallSession call = getCall(tmpCallId);
                        if (call != null) {
                            call.sipMessage.incrementCseq();
                            call.sendMessage(call.sipMessage.createRefer(new Address(number, call.sipAccount.getHost())), false);
                        } else {
                            AppLog.log(android.util.Log.WARN, "CallService", "transferCall(): Call not found; callId=" + tmpCallId);
                        }
                    }
                } else {
                    synchronized (CallService.this) {
                        // The active user is the caller identity. Without one, the attempt is only
                        // logged.
                        User callerId = userManager.getActiveUser();
                        if (callerId == null) {
                            AppLog.log(android.util.Log.ERROR, "CallService", "startOutbound(): Attempt to make call with no active user");
                        } else {
                            // A random UUID becomes both the session's call id and its key in
                            // calls.
                            String callId = UUID.randomUUID().toString();
                            CallSession call;
                            try {
                                call = createCall(callerId, callId, true);
                            } catch (IllegalStateException e) {
                                AppLog.logException(e);
                                return;
                            }
                            // The audio manager is started once, before the first call that needs
                            // it.
                            if (!audioManager.started) {
                                audioManager.start();
                            }

                            // The call is made foreground before dialling, so existing connected
                            // calls go on hold first.
                            setForegroundCall(call);
                            call.dial(number);
                            notifyCallState(call.callId, call.stateHolder.state);

                            // Start Call Activity
                            Intent activityIntent = new Intent(CallService.this, CallActivity.class);
                            // NEW_TASK is needed to start an activity from a service; CLEAR_TASK
                            // replaces any existing task with the call screen.
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activityIntent.putExtra("com.beldavio.extra.CALL_ID", callId);
                            startActivity(activityIntent);
                        }
                    }
                }
            } else if ("com.beldavio.action.NEW_SIP_MESSAGE".equals(action)) {
                // The SIP message arrives as JSON in an extra. An empty or unparsable payload is
                // logged, sipMessage stays null and nothing else happens.
                String sipMessageJson = intent.getStringExtra("com.beldavio.extra.SIP_MESSAGE");
                SipMessage sipMessage = null;
                if (TextUtils.isEmpty(sipMessageJson)) {
                    AppLog.logException(new RuntimeException("No EXTRA_SIP_MESSAGE provided for ACTION_SIP_MESSAGE"));
                } else {
                    try {
                        sipMessage = gson.fromJson(sipMessageJson, SipMessage.class);
                    } catch (JsonParseException e) {
                        AppLog.log(android.util.Log.ERROR, "CallService",
                                "getIntentSipMessage(): Failed to parse EXTRA_SIP_MESSAGE as SipMessage");
                        AppLog.logException(e);
                    }
                }
                if (sipMessage != null) {
                    synchronized (CallService.this) {
                        String callId = sipMessage.getCallId();
                        CallSession call = getCall(callId);
                        // A known call id means the message belongs to a tracked session, which
                        // processes it.
                        if (call != null) {
                            call.handleSipResponse(sipMessage);
                        } else {
                            String user = sipMessage.getToUri();
                            // The target account is looked up by the message's To URI. An unknown
                            // user is only logged.
                            User account = userManager.userDao.findByUsername(user);
                            if (account == null) {
                                AppLog.log(android.util.Log.ERROR, "CallService",
                                        String.format("handleSipMessage(): User '%s' not registered on this device", user));

                            } else if (!"INVITE".equals(sipMessage.getMethod())) {
                                try {
                                    call = createCall(account, callId, false);
                                } catch (EmptyResultSetException e) {
                                    AppLog.log(android.util.Log.ERROR, "CallService", "handleSipMessage(): No Authenticator found!");
                                    AppLog.logException(e);
                                    return;
                                } catch (IllegalStateException e) {
                                    AppLog.logException(e);
                                    return;
                                }
                                call.rejectNotFound(sipMessage);
                            } else {

                                // This decides both whether the session is tracked and whether it
                                // rings or is refused under do-not-disturb.
                                boolean answerCall = shouldAnswerImmediately(CallService.this.preferences, sipMessage);
                                try {
                                    call = createCall(account, callId, answerCall);
                                } catch (EmptyResultSetException e) {
                                    AppLog.log(android.util.Log.ERROR, "CallService", "handleSipMessage(): No Authenticator found!");
                                    AppLog.logException(e);
                                    return;
                                } catch (IllegalStateException e) {
                                    AppLog.logException(e);
                                    return;
                                }
                                if (answerCall) {
                                    if (!audioManager.started) {
                                        audioManager.start();
                                    }

                                    // An existing active call keeps the foreground. The new call
                                    // then rings as call waiting through updateCallAudio.
                                    if (activeCall == null) {
                                        setForegroundCall(call);
                                    }

                                    call.handleIncoming(sipMessage);

                                    updateCallAudio();
                                    // INCOMING is broadcast explicitly, and that refresh also
                                    // shows the incoming-call notification.
                                    notifyCallState(call.callId, CallState.INCOMING);
                                } else {
                                    // The refused call stays untracked, yet it keeps this service
                                    // as host.
                                    call.doNotDisturb(sipMessage);
                                }
                            }
                        }
                    }
                }
            } else if ("com.beldavio.action.ACCEPT_CALL".equals(action)) {
                String callId = intent.getStringExtra("com.beldavio.extra.CALL_ID");
                acceptCall(callId);

                // Start CallActivity
                Intent activityIntent = new Intent(CallService.this, CallActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activityIntent.putExtra("com.beldavio.extra.CALL_ID", callId);
                startActivity(activityIntent);
            } else if ("com.beldavio.action.REJECT_CALL".equals(action)) {
                String callId = intent.getStringExtra("com.beldavio.extra.CALL_ID");
                rejectCall(callId);
            } else if ("com.beldavio.action.END_CALL".equals(action)) {
                String callId = intent.getStringExtra("com.beldavio.extra.CALL_ID");
                endCall(callId);
            } else {
                // Any other action is logged as an exception and otherwise ignored.
                AppLog.logException(new RuntimeException("Unknown CallService Intent Action"));
            }
        }
    }
}
