/*
 * Walks each activation route in OnboardingActivity against a FakeServer started from the seed
 * file. The routes are phone number with an SMS code typed or retrieved, company code with or
 * without approval, email login with one or several accounts, account creation with email
 * confirmation, and pairing by a scanned code, plus the error paths. Helpers chain the
 * welcome-screen clicks into each route, and codes the server records as sent are read back and
 * entered as a user would. Robolectric only records service starts, so each AppVerifyService
 * intent is taken from the queue and delivered by hand with startCommand. Success is judged by
 * MainActivity being started and by what YayPreferences holds.
 */
package com.beldavio.android_app.ui.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.activation.AppVerifyService;
import com.beldavio.android_app.firebase.YayFirebaseMessagingService;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.settings.BarcodeScanningActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.DaggerAppComponent;
import app.calls.data.User;
import app.prefs.YayPreferences;
import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import server.FakeServer;

/** A1-A5: each way into the app, from the welcome screen to MainActivity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class ActivationJobsTest {
    private FakeServer server;
    private YayApplication app;
    private YayPreferences preferences;
    private OnboardingActivity activity;

    @Before
    public void start() throws IOException {
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        preferences = new YayPreferences(app);
        // Each test begins on a freshly set up onboarding activity showing the welcome screen; the
        // helpers click through it by view id.
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
    }

    @After
    public void stop() throws IOException {
        // Removes the computation scheduler hook that pendingForApproval installs, so its
        // TestScheduler cannot leak into later tests; null restores the default scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        server.stop();
    }

    @Test
    public void a1_phoneNumberAndTypedSmsCode() {
        // requestSmsCode returns the controller of the running service, so the code check reaches
        // the same instance as a second start command.
        ServiceController<AppVerifyService> service = requestSmsCode();
        ((TextView) activity.findViewById(R.id.input_code)).setText(server.sentCode("+447700900001"));
        // Entering the code makes the screen start the service again; that intent is delivered as
        // start id 2, after the request's start id 1.
        service.withIntent(nextService()).startCommand(0, 2);

        awaitStarted(MainActivity.class);
        // The stored uuid and the verified flag are what routes the next launch to the main
        // screen.
        assertEquals("u-alice", preferences.getUserUuid());
        assertTrue(preferences.isAppVerified());
    }

    @Test
    public void a1_anAccountStoredBeforeTakesTheServersData() {
        DaggerAppComponent graph = (DaggerAppComponent) app.getAppComponent();
        // The user's own server row is saved locally with its password changed first. Activation
        // must then overwrite that existing row with the server's data instead of keeping it.
        User stale = graph.apiServiceProvider.get().getUser("u-alice").blockingGet().getResult().toSipAccount();
        String password = stale.password;
        stale.password = "stale";
        graph.userRepositoryProvider.get().saveUser(stale).blockingAwait();

        ServiceController<AppVerifyService> service = requestSmsCode();
        ((TextView) activity.findViewById(R.id.input_code)).setText(server.sentCode("+447700900001"));
        service.withIntent(nextService()).startCommand(0, 2);
        awaitStarted(MainActivity.class);
        // The lookup runs on the io scheduler and the test blocks for the result, which keeps the
        // database read off the main thread.
        User stored = Single.fromCallable(() -> graph.databaseProvider.get().userDao().findByUuid("u-alice")).subscribeOn(Schedulers.io()).blockingGet();
        assertEquals(password, stored.password);
    }

    @Test
    public void a1_smsRetrieverHandsOverTheCode() {
        requestSmsCode();
        // What Play services broadcasts once the SMS, which starts with the code, has arrived.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, server.sentCode("+447700900001") + " is your activation code");
        // The sender (Play services, here the app itself) holds the permission the receiver asks for.
        shadowOf(app).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND");
        // No service intent is delivered after this broadcast; the retrieved message alone must
        // carry the flow through to MainActivity.
        app.sendBroadcast(sms);

        awaitStarted(MainActivity.class);
        assertEquals("u-alice", preferences.getUserUuid());
    }

    @Test
    public void a1_numberTypedWithTheCountryCodeButNoPlusGetsACode() {
        // A number that starts with the country code but has no plus sign is still expected to be
        // requested as +447700900001.
        enterNumber("447700900001");
        // Start id 1 delivers the code request queued by the confirmed number.
        Robolectric.buildService(AppVerifyService.class, nextService()).create().startCommand(0, 1);
        await(() -> server.sentCode("+447700900001") != null);
    }

    @Test
    public void a1_unknownNumberShowsTheServersMessage() {
        enterNumber("7700900099");
        Robolectric.buildService(AppVerifyService.class, nextService()).create().startCommand(0, 1);
        // The expected toast is the app's error template filled with the server's message, built
        // through getString so it follows the en-GB resources.
        await(() -> activity.getString(R.string.api_error_template, "Unknown number").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(preferences.getUserUuid());
    }

    @Test
    public void a1_wrongCodeShowsTheErrorAndKeepsTheInput() {
        ServiceController<AppVerifyService> service = requestSmsCode();
        String code = server.sentCode("+447700900001");
        ((TextView) activity.findViewById(R.id.input_code)).setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        service.withIntent(nextService()).startCommand(0, 2);

        await(() -> text(R.id.tv_instruction).equals(activity.getString(R.string.signup_checking_code_error)));
        // The input group stays visible so the code can be corrected.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.group_input).getVisibility());
        assertNull(preferences.getUserUuid());
    }

    @Test
    public void a1_resendSendsANewCodeAndBackCancels() {
        ServiceController<AppVerifyService> service = requestSmsCode();
        String first = server.sentCode("+447700900001");
        // Advances the main looper's clock by 60 seconds so the resend countdown ends before the
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(R.id.btn_resend_code);
        // The resend click starts the service again; start id 2 delivers it to the running
        // instance.
        service.withIntent(nextService()).startCommand(0, 2);
        await(() -> !first.equals(server.sentCode("+447700900001"))
                && text(R.id.tv_instruction).equals(activity.getString(R.string.signup_enter_code)));
        // Gives 200 ms of looper time so delayed posts and animations finish before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Back from the code screen is expected to queue a CANCEL intent. Delivered as start id 3,
        // it makes the service stop itself, and afterwards the stored verify method is -1 and the
        // screen is back at the activation choice.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        Intent cancel = nextService();
        assertEquals("com.beldavio.action.CANCEL", cancel.getAction());
        service.withIntent(cancel).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The raw key is read with a default of 0, so -1 can only come from an explicit write.
        assertEquals(-1, preferences.prefs.getInt("app_verify_method", 0));
        assertTrue(current() instanceof ActivationChoiceFragment);
    }

    @Test
    public void a2_companyCode() {
        // The company-code and account routes begin by delivering the Firebase token, as happens
        // on a first start.
        firebaseDeliversFirstToken();
        click(R.id.btn_company_code);
        ((TextView) activity.findViewById(R.id.input_code)).setText("ACME01");
        // Idled so the screen handles the typed code before the next fields are filled in.
        idle();
        ((TextView) activity.findViewById(R.id.input_name)).setText("Dora Dean");
        ((TextView) activity.findViewById(R.id.input_email)).setText("dora@acme.test");
        click(R.id.btn_activate_now);

        awaitStarted(MainActivity.class);
        assertTrue(preferences.isLoggedIn());
    }

    @Test
    public void a2_waitsForApprovalThenOpensTheMainScreen() {
        // The returned clock is the TestScheduler installed for computation work. The approval is
        // made on the server first, then advancing the clock 10 seconds lets the pending screen's
        // poll run and see it.
        TestScheduler clock = pendingForApproval();
        server.approvePending(preferences.getAccountToken());
        clock.advanceTimeBy(10, TimeUnit.SECONDS);

        awaitStarted(MainActivity.class);
        assertTrue(preferences.isLoggedIn());
        assertFalse(preferences.isPendingApproval());
    }

    @Test
    public void a2_cancelWhilePendingResetsAndGoesBackToWelcome() {
        pendingForApproval();
        click(R.id.cancel_deployment);
        // Confirms the cancel in the dialog that the cancel button opens.
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        await(() -> current() instanceof WelcomeFragment);
        assertFalse(preferences.isPendingApproval());
        // The request is gone at the server too.
        server.approvePending(preferences.getAccountToken());
        // Approving after the cancel queues no push for the token, showing the server no longer
        // holds the request.
        assertTrue(server.takePushes(preferences.getAccountToken()).isEmpty());
    }

    @Test
    public void a3_emailLogin() {
        firebaseDeliversFirstToken();
        openConnectPrompt();
        // On the connect prompt, the neutral button leads to the login form and the positive one,
        // used in createAccount, leads to account creation.
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        ((TextView) activity.findViewById(R.id.input_email)).setText("bob@acme.test");
        ((TextView) activity.findViewById(R.id.input_password)).setText("bob-pass");
        click(R.id.btn_login);

        awaitStarted(MainActivity.class);
        assertEquals("u-bob", preferences.getUserUuid());
    }

    @Test
    public void a3_severalAccountsOpenThePicker() {
        firebaseDeliversFirstToken();
        openConnectPrompt();
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        ((TextView) activity.findViewById(R.id.input_email)).setText("kim@acme.test");
        ((TextView) activity.findViewById(R.id.input_password)).setText("kim-pass");
        click(R.id.btn_login);
        // Waits for a dialog that has a list, the account picker, then picks position 1, the
        // second account.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);

        awaitStarted(MainActivity.class);
        assertEquals("u-kim-field", preferences.getUserUuid());
    }

    @Test
    public void errorStatusesShowTheirMessages() {
        firebaseDeliversFirstToken();
        click(R.id.btn_company_code);
        ((TextView) activity.findViewById(R.id.input_code)).setText("NOSUCH");
        idle();
        ((TextView) activity.findViewById(R.id.input_name)).setText("Hal Hunt");
        ((TextView) activity.findViewById(R.id.input_email)).setText("hal@acme.test");
        click(R.id.btn_activate_now);
        // An unknown company code is expected to end in the deployment-failure snackbar and leave
        // nothing pending.
        await(() -> activity.getString(R.string.api_error_deployment_failure).equals(snackbar()));
        assertFalse(preferences.isPendingApproval());

        // The same activity is reused for a second error: back, new customer, then the login
        // choice with a wrong password.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        click(R.id.tv_new_customer);
        // 200 ms of looper time lets the prompt finish showing before its button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
        ((TextView) activity.findViewById(R.id.input_email)).setText("bob@acme.test");
        ((TextView) activity.findViewById(R.id.input_password)).setText("not-bobs");
        click(R.id.btn_login);
        // A wrong password is expected to surface as the login error template holding the HTTP
        // status text.
        await(() -> activity.getString(R.string.yaypi_error_login, "HTTP 401 Client Error").equals(snackbar()));
        assertNull(preferences.getUserUuid());
    }

    /** With a seed of other companies: the new account gets a company of its own. */
    @Test
    public void a4_createAccountAndConfirmEmail() throws IOException {
        server.stop();
        Path seed = Files.createTempFile("seed", ".json");
        // The rewrite goes to a temporary copy, leaving the checked-in seed for the other tests,
        // and the server restarts on the same port.
        Files.writeString(seed, Files.readString(Paths.get("stubs/server/seed.json")).replace("ACME0", "INITE"));
        server = FakeServer.start(seed, FakeServer.PORT);
        createAccount("erin@acme.test");
        ((TextView) activity.findViewById(R.id.input_code)).setText(server.sentCode("erin@acme.test"));

        // Typing the mailed code is enough to finish activation; no button is pressed.
        awaitStarted(MainActivity.class);
        assertTrue(preferences.isLoggedIn());
        assertNotNull(preferences.getUserUuid());
    }

    @Test
    public void a4_resendWaitsForItsCountdownAndRestartsIt() {
        createAccount("ivy@acme.test");
        String first = server.sentCode("ivy@acme.test");
        TextView resend = activity.findViewById(R.id.btn_resend_code);
        // Right after the account is created, the resend button stays disabled until its countdown
        // runs out.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());

        resend.performClick();
        // After a resend, the server is expected to hold a new code and the button to be disabled
        // again with a countdown label instead of the plain resend text.
        await(() -> !first.equals(server.sentCode("ivy@acme.test")) && !resend.isEnabled()
                && !resend.getText().toString().equals(activity.getString(R.string.signup_resend_code)));
    }

    @Test
    public void a5_pairByQrCode() {
        // Phone activation followed by the second-device link starts BarcodeScanningActivity for a
        // result.
        click(R.id.btn_activate_phone);
        click(R.id.tv_activate_second_device);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeScanningActivity.class.getName(), scan.getComponent().getClassName());
        // The camera is a device: the scanned value comes back as the activity result.
        Intent result = new Intent().putExtra(BarcodeScanningActivity.EXTRA_BARCODE_VALUE, server.newPairCode("u-carol"));
        // The pair code is issued by the server for that user, so the scanned value is one the
        // server knows.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);

        awaitStarted(MainActivity.class);
        assertEquals("u-carol", preferences.getUserUuid());
    }

    /** Phone number confirmed: the service is started and the code screen waits for the SMS code. */
    private ServiceController<AppVerifyService> requestSmsCode() {
        enterNumber("7700900001");
        // Start id 1 delivers the code request that the confirmed number queued.
        ServiceController<AppVerifyService> service = Robolectric.buildService(AppVerifyService.class, nextService()).create().startCommand(0, 1);

        // The SMS Retriever never answers here; the code is read from the SMS and typed in.
        await(() -> server.sentCode("+447700900001") != null && current() instanceof ActivationCodeFragment
                && activity.findViewById(R.id.group_input).getVisibility() == android.view.View.VISIBLE);
        return service;
    }

    /** Welcome, phone activation, the number typed and confirmed: the service is to request a code. */
    private void enterNumber(String number) {
        click(R.id.btn_activate_phone);
        // The en-GB qualifier on the class is what gives +44, which the +447700900001 the server
        // is checked for relies on.
        assertEquals("+44", text(R.id.tv_country_code));
        // Tapping the empty field asks Play services for a number hint; none comes back here.
        click(R.id.input_phone_number);
        TextView phone = activity.findViewById(R.id.input_phone_number);
        phone.setText(number);
        // The GO editor action submits the number, and the confirmation dialog's positive button
        // accepts it, which queues the service intent.
        phone.onEditorAction(EditorInfo.IME_ACTION_GO);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** A company code that needs an administrator's approval: the pending screen polls on the returned clock. */
    private TestScheduler pendingForApproval() {
        TestScheduler clock = new TestScheduler();
        // From here on, every computation scheduler lookup returns this TestScheduler, so polling
        // timers only move when the test advances the clock. The handler is installed before the
        // pending screen subscribes.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        firebaseDeliversFirstToken();
        click(R.id.btn_company_code);
        ((TextView) activity.findViewById(R.id.input_code)).setText("ACME02");
        idle();
        ((TextView) activity.findViewById(R.id.input_name)).setText("Gail Grant");
        ((TextView) activity.findViewById(R.id.input_email)).setText("gail@acme.test");
        click(R.id.btn_activate_now);
        await(() -> current() instanceof AccountPendingActivationFragment);
        assertTrue(preferences.isPendingApproval());
        // triggerActions runs work due at the current virtual time without advancing it, so the
        // first poll runs now and later polls wait for advanceTimeBy.
        clock.triggerActions();
        return clock;
    }

    /** Welcome, company code, "new customer", create account: the confirm screen waits for the e-mailed code. */
    private void createAccount(String email) {
        firebaseDeliversFirstToken();
        openConnectPrompt();
        // The positive button leads to account creation.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        ((TextView) activity.findViewById(R.id.input_full_name)).setText("Erin Ellis");
        ((TextView) activity.findViewById(R.id.input_email)).setText(email);
        ((TextView) activity.findViewById(R.id.input_password)).setText("erin-pass");
        TextView confirm = activity.findViewById(R.id.input_confirm_password);
        confirm.setText("erin-pass");
        // The DONE action on the last field submits the form.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> current() instanceof AccountConfirmEmailFragment && server.sentCode(email) != null);
    }

    @Test
    public void a5_unknownPairCodeIsABadBarcode() {
        click(R.id.btn_activate_phone);
        click(R.id.tv_activate_second_device);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A value the server never issued as a pair code.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(BarcodeScanningActivity.EXTRA_BARCODE_VALUE, "00000000"));

        await(() -> activity.getString(R.string.link_device_error_bad_barcode).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(preferences.getUserUuid());
    }

    /** What Firebase does at an app's first start: hands the new token to the messaging service. */
    private void firebaseDeliversFirstToken() {
        // getResult() reads the task's result directly and throws IllegalStateException if the
        // task has not completed yet.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // onNewToken is called directly on a created service, the way Firebase hands over a token.
        Robolectric.buildService(YayFirebaseMessagingService.class).create().get().onNewToken(token);
    }

    /** Welcome, company code, then "new customer": the dialog offering to create an account or log in. */
    private void openConnectPrompt() {
        click(R.id.btn_company_code);
        click(R.id.tv_new_customer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private Fragment current() {
        // The current screen is the nav host's primary navigation fragment; the cast fails if the
        // container holds another kind of fragment.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idled after every click so posted work and fragment transactions run before the next
        // step.
        idle();
    }

    private String snackbar() {
        TextView view = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is shown, so await conditions compare it as unequal
        // instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private Intent nextService() {
        // Throws if no service was started, and fails the assertion if the next one is not
        // AppVerifyService; either way the queued intent is consumed.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(AppVerifyService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void awaitStarted(Class<?> activityClass) {
        // A one-element array lets the lambda keep a match across polls.
        Intent[] started = new Intent[1];
        await(() -> {
            // Each poll pops one started activity. Others, including intents without a component,
            // are skipped and lost, and once the wanted class is seen the condition stays true.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && activityClass.getName().equals(next.getComponent().getClassName())) started[0] = next;
            return started[0] != null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for work on the app's background threads, running the main looper meanwhile. Its clock
     * goes on with the wait, so animations end (a snackbar shows once the one before it is hidden).
     */
    static void await(BooleanSupplier condition) {
        // A 10-second wall-clock deadline; each round moves the looper clock 20 ms and sleeps 20
        // ms, so about 500 rounds fit.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Unlike idle(), idleFor also advances the looper clock, so delayed posts and
            // animations complete while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
