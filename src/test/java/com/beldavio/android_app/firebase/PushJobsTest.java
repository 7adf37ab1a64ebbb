/*
 * Checks what the app does with pushes and with the WorkManager jobs that follow them, against
 * FakeServer. Each test clears WorkManager's static instances, starts the server, marks the
 * process and network so WorkManager will run work, builds the API client from the preferences,
 * and has the messaging service store a fresh push token. Tests then drive the server, deliver its
 * queued pushes to YayFirebaseMessagingService off the main thread, and poll until work finishes
 * or state changes. Results are read from preferences, the Room user table, WorkManager's work
 * info and Robolectric's notification and activity records.
 */
package com.beldavio.android_app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.data.AppDatabase;
import com.beldavio.android_app.ui.LaunchActivity;
import com.beldavio.android_app.workers.SyncAccountsWorker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.api.ApiServiceProvider;
import app.api.dto.LoginRequest;
import app.api.dto.VerifyRequest;
import app.api2.ApiService;
import app.calls.data.User;
import app.calls.data.UserDao;
import app.prefs.YayPreferences;
import app.util.ExtraUtils;
import okhttp3.OkHttpClient;
import server.FakeServer;

/** P1 pushes delivered to YayFirebaseMessagingService, P2 the workers WorkManager runs through SyncWorkerFactory. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private FakeServer server;
    private YayApplication app;
    private YayPreferences preferences;
    private ApiService api;
    private UserDao users;
    /**
     * The push token from setup, under which the server queues this device's pushes.
     */
    private String token;

    @Before
    public void start() throws Exception {
        // Cleared before the application is used, so it builds a new WorkManager rather than
        // reusing one tied to an earlier test's application.
        forgetWorkManager();
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        // The app runs in its default process, named after its package: WorkManager runs work only there.
        ShadowApplication.setProcessName(app.getPackageName());
        // The device is online: its network is validated, which WorkManager's CONNECTED constraint asks for.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the validated, internet-capable capabilities to the active network, so jobs
        // needing connectivity can run.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        preferences = new YayPreferences(app);
        // The provider takes suppliers for context, HTTP client, preferences and Gson; its result
        // is cast to the ApiService the tests call.
        api = (ApiService) new ApiServiceProvider(() -> app, OkHttpClient::new, () -> preferences, () -> ExtraUtils.gson).get();
        users = AppDatabase.Companion.getInstance(app).userDao();
        // What Firebase does at the app's first start: the new token goes to the service, which stores it.
        token = FirebaseMessaging.getInstance().getToken().getResult();
        // onNewToken must store the token, which the assertion below checks before any test runs.
        service().onNewToken(token);
        assertEquals(token, preferences.getAccountToken());
    }

    @After
    public void stop() throws Exception {
        server.stop();
        forgetWorkManager();
    }

    @Test
    public void p1_activationCompletePushSyncsTheApprovedAccount() throws Exception {
        // The company-code request that waits for approval, as AccountConnectDetailsFragment sends it.
        assertEquals(202, api.postDeployment(new VerifyRequest("ACME02", "Finn Ford", "finn@acme.test")).blockingGet().code());
        server.approvePending(token);
        deliverPushes();

        // The activation push enqueues the unique work "syncActivation", which must succeed.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("syncActivation"));
        List<User> local = localUsers();
        assertEquals(1, local.size());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The approved account's sync posts notification id 3.
        assertNotNull(shadowOf(notifications).getNotification(3));
    }

    @Test
    public void p1_resetPushWipesTheDataAndGoesBackToTheStart() throws Exception {
        signIn();
        server.resetDevice(token);
        deliverPushes();

        // The reset clears the logged-in user and starts the launch screen; both are polled
        // together because they happen asynchronously.
        await(() -> preferences.getUserUuid() == null && startedLaunchActivity());
        assertNull(preferences.getAccountToken());
        assertTrue(localUsers().isEmpty());
    }

    @Test
    public void p2_newTokenReachesTheServerAndTheSyncDropsVanishedAccounts() throws Exception {
        User bob = signIn();
        // A second token must reach the server through the "updateDeviceToken" work before it is
        // kept in preferences.
        service().onNewToken("token-2");
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("updateDeviceToken"));
        assertEquals("token-2", preferences.getAccountToken());

        // Carol's account was on this device too, until it was removed from it elsewhere: the sync drops it here.
        User gone = api.loginUser("u-carol").blockingGet().getResult().buildUser();
        onIo(() -> users.saveUser(gone));
        // Deleting the device on the server leaves the account stored only locally, which the sync
        // must then remove.
        api.deleteDevice(gone.getSortKey()).blockingAwait();
        // KEEP with the unique name "sync" enqueues the job; getResult().get() waits until it is
        // enqueued, not until it has run.
        WorkManager.getInstance(app).enqueueUniqueWork("sync", androidx.work.ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(SyncAccountsWorker.class)).getResult().get();
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("sync"));
        List<User> local = localUsers();
        assertEquals(1, local.size());
        assertEquals(bob.uuid, local.get(0).uuid);
    }

    /** Bob logs in on this device (one user: the server attaches him at once) and is saved locally. */
    private User signIn() throws Exception {
        // The login returns a list of accounts; the first is turned into the local SIP account.
        User bob = api.login(new LoginRequest("bob@acme.test", "bob-pass")).blockingGet().getResult().get(0).toSipAccount();
        onIo(() -> users.saveUser(bob));
        preferences.setUserUuid(bob.uuid);
        return bob;
    }

    private List<User> localUsers() {
        // The query runs on the RxJava io scheduler and blockingGet waits for its list.
        return users.loadAllUsers().subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet();
    }

    private YayFirebaseMessagingService service() {
        // Each call builds and creates a new service instance.
        return Robolectric.buildService(YayFirebaseMessagingService.class).create().get();
    }

    /** Delivers the server's queued pushes the way Firebase does: to a created service, off the main thread. */
    private void deliverPushes() throws Exception {
        List<Map<String, String>> pushes = server.takePushes(token);
        // Fails when the server queued nothing, so a missing push is reported here rather than as
        // a timeout later.
        assertTrue(!pushes.isEmpty());
        YayFirebaseMessagingService service = service();
        for (Map<String, String> data : pushes) {
            // Each push runs on its own thread, joined before the next, so pushes are handled one
            // at a time and in order.
            onIo(() -> service.onMessageReceived(new RemoteMessage.Builder(token).setData(data).build()));
        }
    }

    private boolean startedLaunchActivity() {
        // Takes the next recorded activity start off the queue, so each call checks a different
        // entry.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && LaunchActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private WorkInfo.State awaitWork(String name) {
        WorkInfo.State[] state = new WorkInfo.State[1];
        await(() -> {
            try {
                // Reads the state of the first work item under the unique name; an empty list
                // leaves it null so polling goes on.
                List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
                state[0] = infos.isEmpty() ? null : infos.get(0).getState();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return state[0] != null && state[0].isFinished();
        }, () -> name + " still " + state[0]);
        return state[0];
    }

    private static void onIo(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        // join makes the caller wait, so the work has finished before the next step.
        thread.join();
    }

    /** WorkManager keeps its instance in static fields: each test's application starts its own. */
    private static void forgetWorkManager() throws Exception {
        // Sets both static instance fields to null through reflection, so the next getInstance
        // call builds a new WorkManager.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void await(BooleanSupplier condition) {
        await(condition, () -> "timed out");
    }

    private static void await(BooleanSupplier condition, java.util.function.Supplier<String> message) {
        // Polls every 20 ms for up to 15 s, idling the main looper each round; an interrupt during
        // the sleep fails the test.
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(message.get());
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
