/*
 * Drives the call flows end to end against FakeServer's SIP gateway: each test starts the server
 * from the seed file, stores and logs in the u-alice account, then hands every intent the app
 * sends to its services to one CallService instance built by Robolectric. Results are read from
 * three places: the CALL_STATE_CHANGE local broadcasts collected in states, call_history rows
 * queried straight from the Room database, and the notifications, activities and services recorded
 * by Robolectric's shadows. SIP traffic runs over sockets on other threads while results are
 * posted to the main looper, so every wait polls and idles that looper. Incoming-call tests must
 * call register() first, because the gateway calls only a registered user.
 */
package com.beldavio.android_app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.data.AppDatabase;
import com.beldavio.android_app.firebase.YayFirebaseMessagingService;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.call.CallActivity;
import com.beldavio.android_app.yaypi.models.ApiUser;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.call.CallSession;
import app.call.CallState;
import app.calls.data.User;
import app.prefs.YayPreferences;
import app.sip.message.SipMessage;
import app.util.ExtraUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.FakeServer;

/**
 * K1-K5: calls placed, received, controlled, logged and registered through CallService as the
 * app starts it, against the server stand-in's SIP gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    /**
     * Stored as the account token in activate(), so the gateway queues this device's pushes under
     * it and takePushes(TOKEN) reads them back.
     */
    private static final String TOKEN = "device-token-calls";

    private FakeServer server;
    private Application app;
    private YayPreferences preferences;
    /**
     * Built lazily by the first deliverToCallService call and reused for every later intent, so
     * all calls in one test share one service; stop() destroys it.
     */
    private CallService service;
    /**
     * Every CALL_STATE_CHANGE broadcast in arrival order; reasonOf and failureReason return the
     * first match, so tests clear it to search only the broadcasts of a later call.
     */
    private final List<Intent> states = new ArrayList<>();

    @Before
    public void activate() throws Exception {
        // The ringback and call-waiting tones play through MediaPlayer; Robolectric's needs their media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A new server per test, always from the same seed and on the fixed FakeServer.PORT.
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        // Granted on the shadow application before any service starts, so the calls run with
        // microphone and call-log permission.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_CALL_LOG);
        preferences = new YayPreferences(app);
        // With this token and the verified flag set, the app treats the device as activated.
        preferences.setStringPref("account_token", TOKEN);
        preferences.setBooleanPref("app_verified", true);
        // The account row is saved before setUserUuid, so the logged-in user already has a stored
        // row when anything reads it.
        saveAccount("u-alice");
        preferences.setUserUuid("u-alice");
        // LocalBroadcastManager delivers through a main-looper handler, so entries reach states
        // only when that looper is idled, as await does.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter("com.beldavio.action.CALL_STATE_CHANGE"));
    }

    @After
    public void stop() throws Exception {
        // Null when a test never delivered an intent to CallService, as the registration test does
        // not.
        if (service != null) {
            service.onDestroy();
        }
        server.stop();
        // The database instance outlives the test's application: leave it empty for the next test.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.Companion.getInstance(app).clearAllTables()).get();
    }

    /** The account as activation stores it: the server's user mapped by ApiUser.toSipAccount. */
    private User saveAccount(String uuid) throws Exception {
        // Rereads the seed on each call and stores the first user whose uuid matches; an unknown
        // uuid fails with an AssertionError naming it.
        for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json"))))
                .getAsJsonObject().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                User user = ExtraUtils.gson.fromJson(e, ApiUser.class).toSipAccount();
                // The save runs on a worker thread and get() waits for it, so the row exists
                // before the method returns.
                Executors.newSingleThreadExecutor().submit(() -> AppDatabase.Companion.getInstance(app).userDao().saveUser(user)).get();
                return user;
            }
        }
        throw new AssertionError(uuid);
    }

    /**
     * Polls the condition every 20 ms for up to 10 s, idling the main looper each round so posted
     * broadcasts and callbacks can change what the condition reads.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after success, to run what the last change posted; when the condition
        // holds at once, this is the only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a start intent that the app sent to CallService, as Android would. */
    private void deliverToCallService(Intent intent) {
        assertNotNull(intent);
        // Fails unless the intent is addressed to CallService, so a wrong target shows up here
        // rather than as a missing call later.
        assertEquals(CallService.class.getName(), intent.getComponent().getClassName());
        if (service == null) {
            // create() runs onCreate once; onStartCommand below then runs for this first intent
            // too, always with flags 0 and startId 1.
            service = Robolectric.buildService(CallService.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
    }

    /** The next start intent, past the call screen's bindService. */
    private Intent nextStart() {
        // The started-service queue also records the call screen's bind intents, which carry no
        // action; those are skipped until the first intent that has one.
        Intent start = shadowOf(app).getNextStartedService();
        while (start.getAction() == null) start = shadowOf(app).getNextStartedService();
        return start;
    }

    private CallSession awaitCall(CallState state) throws InterruptedException {
        // Polls getCallByState until some call is in the state, then looks it up again to return
        // it.
        await("a call " + state, () -> service.getCallByState(state) != null);
        return service.getCallByState(state);
    }

    private String reasonOf(String callId, CallState state) {
        for (Intent i : states) {
            if (callId.equals(i.getStringExtra("com.beldavio.extra.CALL_ID"))
                    && state.equals(i.getSerializableExtra("com.beldavio.extra.CALL_STATE"))) {
                // String.valueOf turns an absent reason into the text "null", so a matching
                // broadcast with no reason still returns non-null; only "no such broadcast"
                // returns null.
                return String.valueOf(i.getStringExtra("com.beldavio.extra.REASON"));
            }
        }
        return null;
    }

    /** The call_history row of a call: its number and type, or null. */
    private String historyOf(String callId) throws Exception {
        // A raw query on the open helper runs on a worker thread; the row is rendered as
        // "number/type", e.g. "07700900123/2" for the outgoing call in k1.
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Cursor c = AppDatabase.Companion.getInstance(app).getOpenHelper().getReadableDatabase()
                    .query("SELECT number, type FROM call_history WHERE uuid = ?", new Object[]{callId})) {
                return c.moveToFirst() ? c.getString(0) + "/" + c.getInt(1) : null;
            }
        }).get();
    }

    /** K5: registers the account at the gateway, as the main screen starts it. */
    private void register() throws Exception {
        // setup() takes the main screen through create, start and resume, which starts
        // RegisterIntentService.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Wait until a service start is recorded, then drain the queue: every entry must be
        // RegisterIntentService, and onHandleIntent runs synchronously on the test thread.
        await("RegisterIntentService started", () -> shadowOf(app).peekNextStartedService() != null);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(RegisterIntentService.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildService(RegisterIntentService.class, intent).create().get().onHandleIntent(intent);
        }
    }

    /** The gateway calls alice; its push is delivered to the app's messaging service. */
    private String pushIncomingCall(String from) throws Exception {
        String[] callId = new String[1];
        // callUser returns null until the gateway can reach alice, so the call is retried; the
        // array carries the call id out of the lambda.
        await("the gateway's call", () -> (callId[0] = server.callUser("alice", from)) != null);
        // Exactly one push is expected for the one INVITE.
        assertEquals(1, deliverPushes());
        return callId[0];
    }

    /** Delivers the pushes queued for this device as Android would: to the messaging service, which starts CallService. */
    private int deliverPushes() {
        List<Map<String, String>> pushes = server.takePushes(TOKEN);
        for (Map<String, String> push : pushes) {
            // A fresh messaging service for each push; onMessageReceived must start CallService,
            // whose intent is then delivered.
            YayFirebaseMessagingService messaging = Robolectric.buildService(YayFirebaseMessagingService.class).create().get();
            messaging.onMessageReceived(new RemoteMessage.Builder(TOKEN).setData(push).build());
            deliverToCallService(shadowOf(app).getNextStartedService());
        }
        // Returns 0 when nothing is queued, so a polled condition can call this on every round
        // without failing.
        return pushes.size();
    }

    @Test
    public void k5MainScreenRegistersTheAccountWithDigest() throws Exception {
        // No intent reaches CallService here, so stop() finds service null.
        register();
        // Only a registered user is called: the gateway queues the INVITE as a push to its token.
        await("the registration", () -> server.callUser("alice", "07700900999") != null);
        assertEquals("sip", server.takePushes(TOKEN).get(0).get("type"));
    }

    @Test
    public void k1PlacesACallThatConnectsAndHangsUp() throws Exception {
        // The phone's own dialler: OutgoingCallHandler takes the call when its setting is on.
        preferences.setBooleanPref(app.getString(R.string.pref_default_handler_key), true);
        // Ordered broadcast of the dialled number, with a space, to the app's outgoing-call
        // handler.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "07700 900123"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The handler's start intent for CallService.
        deliverToCallService(shadowOf(app).getNextStartedService());

        // INVITE, 407 answered with the digest, 100, 180, 200 with the SDP answer, ACK.
        CallSession call = awaitCall(CallState.CONNECTED);
        // The space in "07700 900123" is gone from the remote number, "07700900123".
        assertEquals("07700900123", call.getRemoteNumber());
        // Non-null means a RINGING broadcast for this call was seen, even one without a reason.
        assertNotNull(reasonOf(call.callId, CallState.RINGING));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(call.callId, screen.getStringExtra("com.beldavio.extra.CALL_ID"));
        // The service is in the foreground with a call notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        Intent end = new Intent(app, CallService.class).setAction("com.beldavio.action.END_CALL")
                .putExtra("com.beldavio.extra.CALL_ID", call.callId);
        deliverToCallService(end);
        await("the call's end", () -> reasonOf(call.callId, CallState.ENDED) != null);
        // K4: the ended call is in the history, as an outgoing call (type 2).
        await("the history row", () -> historyOfQuietly(call.callId) != null);
        assertEquals("07700900123/2", historyOf(call.callId));
    }

    /**
     * Wraps historyOf's checked exception so it can be called inside a BooleanSupplier.
     */
    private String historyOfQuietly(String callId) {
        try {
            return historyOf(callId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void k2ReceivesACallFromAPushAndAnswersIt() throws Exception {
        register();
        pushIncomingCall("07700900555");

        CallSession call = awaitCall(CallState.INCOMING);
        assertEquals("07700900555", call.getRemoteNumber());
        // An incoming call also puts the service in the foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Accepting goes through the same service action as a tap on the notification would send.
        deliverToCallService(new Intent(app, CallService.class).setAction("com.beldavio.action.ACCEPT_CALL")
                .putExtra("com.beldavio.extra.CALL_ID", call.callId));
        awaitCall(CallState.CONNECTED);
        // The call screen starts after the call connects, so it is waited for.
        await("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallTheCallerCancelsBeforeAnswerIsMissed() throws Exception {
        register();
        String callId = pushIncomingCall("07700900888");
        awaitCall(CallState.INCOMING);
        // The CANCEL comes on the call's socket once its 180 reached the gateway, as a push before.
        server.cancelCall(callId);
        // deliverPushes() >= 0 always holds; it is there so each poll delivers any push the
        // gateway queued since the last round.
        await("the call's end", () -> deliverPushes() >= 0 && reasonOf(callId, CallState.ENDED) != null);
        await("the history row", () -> historyOfQuietly(callId) != null);
        // Type 3 marks the cancelled call as missed.
        assertEquals("07700900888/3", historyOf(callId));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is the missed-call one, checked by its title.
        assertEquals(app.getString(R.string.missed_call), shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void k3HoldResumeDtmfMuteTransferAndParkFromTheCallScreen() throws Exception {
        // Placed straight through CallService, with no outgoing-call broadcast.
        CallService.startOutboundCall(app, "07700900123");
        deliverToCallService(shadowOf(app).getNextStartedService());
        CallSession call = awaitCall(CallState.CONNECTED);

        // Makes bindService from the call screen connect to this service's binder, so the screen
        // controls this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class), service.onBind(null));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Hold: a re-INVITE whose 200 answer is applied, so the offer/answer round is complete.
        screen.findViewById(R.id.btn_hold).performClick();
        // Waiting for STABLE, where no offer is outstanding, keeps the resume's re-INVITE from
        // starting before the hold's answer is applied.
        await("the held call's answer", () -> call.isOnHold()
                && call.peerConnection.signalingState() == org.webrtc.PeerConnection.SignalingState.STABLE);
        screen.findViewById(R.id.btn_hold).performClick();
        await("the resumed call", () -> !call.isOnHold()
                && call.peerConnection.signalingState() == org.webrtc.PeerConnection.SignalingState.STABLE);
        assertTrue(call.sendDtmf("1"));
        screen.findViewById(R.id.btn_mute).performClick();
        // Mute is checked on the system AudioManager that the service's audio wrapper holds.
        assertTrue(service.audioManager.audioManager.isMicrophoneMute());

        // Blind transfer: the call waits on hold while the next number dialled becomes its REFER.
        screen.findViewById(R.id.btn_transfer).performClick();
        // After the transfer press, the call is held as pendingCall; the next dialled number,
        // "203", becomes its REFER target rather than a new call.
        assertEquals(call, service.pendingCall);
        CallService.startOutboundCall(app, "203");
        // nextStart skips the bind intents that the call screen recorded.
        deliverToCallService(nextStart());
        await("the transferred call's end", () -> reasonOf(call.callId, CallState.ENDED) != null);
        // The transferred call was the only one and nothing new was placed, so the service holds
        // no calls.
        assertTrue(service.getCalls().isEmpty());

        // Park: a long press on hold takes a free slot (GET /app/presence/parking/free) and refers the call to it.
        CallService.startOutboundCall(app, "07700900124");
        deliverToCallService(nextStart());
        CallSession parked = awaitCall(CallState.CONNECTED);
        // A second call screen starts for the new call; it is built from its own start intent.
        await("the call screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A long press on hold parks the call instead of holding it.
        screen.findViewById(R.id.btn_hold).performLongClick();
        await("the parked call's end", () -> reasonOf(parked.callId, CallState.ENDED) != null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's text names the slot the gateway returned, slot 1.
        assertEquals(app.getString(R.string.parked_call_in_slot, 1),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void k4DoNotDisturbRefusesWithBusyAndLogsAMissedCall() throws Exception {
        register();
        // Do-not-disturb is set after registration but before the push, so the incoming INVITE
        // meets it.
        preferences.setBooleanPref(app.getString(R.string.pref_dnd_key), true);
        String callId = pushIncomingCall("07700900777");

        // The refused call is not tracked, but it is logged as missed (type 3) with its notification.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed-call notification comes with the refusal, so its arrival marks the point
        // where the rest can be checked.
        await("the missed-call notification", () -> shadowOf(notifications).size() > 0);
        // The refused call never entered the service's call list.
        assertTrue(service.getCalls().isEmpty());
        await("the history row", () -> historyOfQuietly(callId) != null);
        assertEquals("07700900777/3", historyOf(callId));
    }

    @Test
    public void notFoundBusyAndCancelledCallsEndWithTheirReasons() throws Exception {
        // No such user or number at the gateway: 404.
        CallService.startOutboundCall(app, "nobody");
        deliverToCallService(shadowOf(app).getNextStartedService());
        await("the failure", () -> failureReason() != null);
        assertEquals(app.getString(R.string.call_reason_not_found), failureReason());

        // Bob's phone, registered with its own token, refuses the call: the gateway passes on 486.
        OkHttpClient client = new OkHttpClient();
        Request sip = new Request.Builder().url(app.getString(R.string.proxy_uri)).build();
        // A second socket registers the u-bob account under its own push token, "bob-phone".
        client.newWebSocket(sip, new app.call.RegisterTask(app, saveAccount("u-bob"), "bob-phone"));
        // callUser succeeds once bob is registered; takePushes then drains that probe INVITE so
        // the next take returns only the app's call.
        await("bob's registration", () -> server.callUser("bob", "07700900999") != null);
        server.takePushes("bob-phone");
        // This socket plays bob's phone and sends the replies to the INVITEs pushed to it.
        WebSocket bobPhone = client.newWebSocket(sip, new WebSocketListener() {});
        // Cleared so failureReason sees only the broadcasts of the next call.
        states.clear();
        // A 486 from bob's phone reaches the app as the unavailable reason.
        bobPhone.send(ExtraUtils.gson.toJson(inviteAtBobsPhone("202").createBusyHere()));
        await("the busy failure", () -> failureReason() != null);
        assertEquals(app.getString(R.string.call_reason_unavailable), failureReason());

        // Bob's phone rings; the caller gives up: CANCEL, whose 200 and 487 end the call, no failure.
        states.clear();
        // A 180 this time, so the call stays RINGING until the app ends it.
        bobPhone.send(ExtraUtils.gson.toJson(inviteAtBobsPhone("202").createRinging()));
        CallSession call = awaitCall(CallState.RINGING);
        // Ending a ringing call sends CANCEL; the gateway's 200 for the CANCEL and the 487 for the
        // INVITE follow.
        deliverToCallService(new Intent(app, CallService.class).setAction("com.beldavio.action.END_CALL")
                .putExtra("com.beldavio.extra.CALL_ID", call.callId));
        await("the call's end", () -> reasonOf(call.callId, CallState.ENDED) != null);
        // A pause and an idle let late responses arrive and their broadcasts be delivered before
        // checking that none was a failure or a connect.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failureReason());
        assertEquals(null, reasonOf(call.callId, CallState.CONNECTED)); // the CANCEL's 200 answers no INVITE
        // Closes bob's socket with the normal-closure code 1000.
        bobPhone.close(1000, null);
    }

    /** Dials the number; returns the INVITE that the gateway pushes to bob's phone. */
    private SipMessage inviteAtBobsPhone(String number) throws InterruptedException {
        CallService.startOutboundCall(app, number);
        deliverToCallService(shadowOf(app).getNextStartedService());
        List<Map<String, String>> pushes = new ArrayList<>();
        // addAll returns true only once pushes were taken, which ends the wait; the INVITE is the
        // first push's "data" field, as JSON.
        await("the INVITE at bob's phone", () -> pushes.addAll(server.takePushes("bob-phone")));
        return ExtraUtils.gson.fromJson(pushes.get(0).get("data"), SipMessage.class);
    }

    private String failureReason() {
        for (Intent i : states) {
            // The reason of the first FAILED broadcast in states; null both when none arrived and
            // when that broadcast had no reason.
            if (CallState.FAILED.equals(i.getSerializableExtra("com.beldavio.extra.CALL_STATE"))) {
                return i.getStringExtra("com.beldavio.extra.REASON");
            }
        }
        return null;
    }
}
