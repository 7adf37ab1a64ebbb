/*
 * Robolectric tests that open the settings screens from MainActivity's menu and check their
 * effects against a FakeServer started on a fixed port from a seed file. signIn runs before each
 * test and stopServer after it: a fresh server, an emptied database, the device token set and the
 * "u-alice" user logged in and saved. Screens are reached by taking the intent a shadow recorded
 * as started and building the target activity with it. Results go back to the opener through
 * receiveResult. Waits go through await, which advances the main looper while polling a condition.
 * Room reads and writes go through background.
 */
package com.beldavio.android_app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.ui.LaunchActivity;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.activation.OnboardingActivity;
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity;
import com.beldavio.android_app.ui.settings.accounts.PendingInvitesActivity;
import com.beldavio.android_app.ui.settings.accounts.SecondaryConnectCodeActivity;
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.api.DaggerAppComponent;
import app.api.dto.AccountInfo;
import app.api.dto.CallRecordingSetting;
import app.api.dto.DeviceRegistrationRequest;
import app.api2.ApiService;
import app.calls.data.User;
import app.calls.data.UserRepository;
import app.prefs.YayPreferences;
import server.FakeServer;

/**
 * Jobs T1 to T4: settings, accounts, linking another device and the device reset, each
 * opened from the main screen's menu, against the server stand-in. The device is signed in as
 * Alice the way the e-mail login does it (PUT /app/login/{id}, then the user saved).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Written as the account token in signIn, and written again in t4 because the reset clears
     * that preference.
     */
    private static final String DEVICE = "device-1";
    /**
     * Replaced in the offline test after it is stopped there, so stopServer always has a running
     * server to stop.
     */
    private FakeServer server;
    private YayPreferences preferences;
    private ApiService api;
    private UserRepository users;

    @Before
    public void signIn() throws Exception {
        // Each test starts a new server from the same seed file, so changes a test makes on the
        // server do not reach the next test.
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        YayApplication app = ApplicationProvider.getApplicationContext();
        // The cast exposes the generated provider fields, so the tests use the same ApiService,
        // UserRepository and database as the activities.
        DaggerAppComponent graph = (DaggerAppComponent) app.getAppComponent();
        api = graph.apiServiceProvider.get();
        users = graph.userRepositoryProvider.get();
        // Emptied before the login, so the only stored user is the one saved below; the invite
        // test's count of 2 depends on this.
        background(() -> { graph.databaseProvider.get().clearAllTables(); return null; });
        preferences = new YayPreferences(app);
        // Set before the first API call of the test.
        preferences.setStringPref(YayPreferences.PREF_KEY_ACCOUNT_TOKEN, DEVICE);
        // blockingGet waits for the login reply, and blockingAwait waits for the save, so the
        // active user exists before any activity is built.
        AccountInfo alice = api.loginUser("u-alice").blockingGet().getResult();
        users.saveUser(alice.buildUser()).blockingAwait();
    }

    @After
    public void stopServer() throws Exception {
        // The server is stopped first; the database is then cleared on a worker thread, as in
        // signIn.
        server.stop();
        // The database instance outlives the test's application: leave it empty for the next test.
        YayApplication app = ApplicationProvider.getApplicationContext();
        background(() -> { ((DaggerAppComponent) app.getAppComponent()).databaseProvider.get().clearAllTables(); return null; });
    }

    /**
     * The server value is set before the screen opens, so the first checked state can only come
     * from the server's user.
     */
    @Test
    public void t1SettingsMirrorTheServerUserAndSendChanges() {
        // Recording was switched on elsewhere: the switch shows the server's value.
        api.updateUserRecording("u-alice", new CallRecordingSetting(true)).blockingGet();
        SettingsActivity settings = openSettings();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        SwitchPreference recording = fragment.findPreference(settings.getString(R.string.pref_recording_key));
        await(recording::isChecked);
        // Both screens' fetches of the user write it back into the switch: let them land first.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);

        // One click turns the switch from true to false; the wait passes once the server value is
        // false or null.
        recording.performClick();
        await(() -> !Boolean.TRUE.equals(serverUser().getCallRecording()));

        ListPreference cli = fragment.findPreference(settings.getString(R.string.pref_cli_key));
        await(cli::isEnabled);
        // The seed gives exactly two caller ids to choose from.
        assertEquals(2, cli.getEntryValues().length);
        cli.setValue("cli-sales");
        await(() -> "cli-sales".equals(serverUser().getCallerId()));

        SwitchPreference dnd = fragment.findPreference(settings.getString(R.string.pref_dnd_key));
        dnd.performClick();
        // Do not disturb is checked through the presence icon the server's presence maps to, with
        // false as the argument.
        await(() -> api.getUserPresence("u-alice").blockingGet().getResult().getPresenceIcon(false) == R.drawable.ic_presence_app_dnd);

        EditTextPreference chatStatus = fragment.findPreference(settings.getString(R.string.pref_chat_status_key));
        await(chatStatus::isEnabled);
        chatStatus.setText("In a meeting");
        await(() -> "In a meeting".equals(api.getUserPresence("u-alice").blockingGet().getResult().getChat().getStatus()));

        // The version tapped twice opens the bug report, which is sent as a logged report.
        clickPreference(settings, R.string.pref_version_key);
        // The second tap is the one expected to open the report dialog, which is then taken as the
        // latest dialog.
        clickPreference(settings, R.string.pref_version_key);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.report_details)).setText("Calls drop");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the submit work finish before the toast and the log are read.
        idle();
        assertEquals(settings.getString(R.string.bug_report_submitted), ShadowToast.getTextOfLatestToast());
        // The report is found in the log as a BugReportException whose message is the text typed
        // into the details field.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable instanceof SettingsFragment.BugReportException
                && "Calls drop".equals(log.throwable.getMessage())));
    }

    /**
     * Errors from any thread that has no handler of its own are collected here instead of ending
     * the run.
     */
    @Test
    public void t1DoNotDisturbSwitchedWhileOfflineLeavesTheAppRunning() throws Exception {
        SettingsActivity settings = openSettings();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            // Stopping the server makes the do not disturb request fail.
            server.stop();
            ((SwitchPreference) fragment.findPreference(settings.getString(R.string.pref_dnd_key))).performClick();
            // The wait ends at the first uncaught error or after about one second, whichever comes
            // first.
            long settled = System.currentTimeMillis() + 1000;
            await(() -> !uncaught.isEmpty() || System.currentTimeMillis() > settled);
        } finally {
            // The old handler is restored and the server restarted even when the wait throws, so
            // later tests and stopServer still work.
            Thread.setDefaultUncaughtExceptionHandler(before);
            server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        }
        // An empty ArrayList equals List.of(); on failure the message lists the collected errors.
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void t1ProfilePictureIsUploadedAFailedUploadKeepsItAndItIsRemoved() throws Exception {
        SettingsActivity settings = openSettings();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // Five non-empty bytes: pickPicture serves them from ".../media/5", because the URI ends
        // in the array length.
        pickPicture(settings, fragment, new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, 0x10, 0x20});
        await(() -> hasText(settings, settings.getString(R.string.profile_image_updated)));
        // Read on a worker thread because it reaches Room.
        String key = background(() -> users.getActiveUser().photoUri);
        assertTrue(key.startsWith("avatar-u-alice"));

        // An empty file: the server refuses it, the stored picture stays and the user is told.
        pickPicture(settings, fragment, new byte[0]);
        await(() -> hasText(settings, settings.getString(R.string.profile_image_update_failed)));
        assertEquals(key, background(() -> users.getActiveUser().photoUri));

        // Removed: the server forgets the picture.
        clickPreference(settings, R.string.pref_profile_picture_key);
        // Lets the picture dialog fragment be committed before it is looked up by its tag.
        idle();
        DialogFragment sheet = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("image_source");
        clickText(sheet.requireDialog().getWindow().getDecorView(), settings.getString(R.string.profile_image_remove));
        await(() -> hasText(settings, settings.getString(R.string.profile_image_removed)));
        assertNull(serverUser().getProfileKey());
    }

    @Test
    public void t1AnUploadedPictureIsShownInTheChatsTabsHeader() throws Exception {
        SettingsActivity settings = openSettings();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO writes a real 8 by 8 PNG, so the header has a readable image to show.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        pickPicture(settings, fragment, png.toByteArray());
        await(() -> hasText(settings, settings.getString(R.string.profile_image_updated)));

        // The header loads the picture from the server without the auth header; the initials give way to it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_chats).performClick();
        // The fallback view is checked for null first, because it may not exist until the chats
        // tab has built its header.
        await(() -> main.findViewById(R.id.avatar_fallback) != null && main.findViewById(R.id.avatar_fallback).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.avatar).getVisibility());
    }

    @Test
    public void t2AccountsAreAddedByLoginAndCompanyCodeAndRemoved() throws Exception {
        AccountsViewActivity accounts = openAccounts();
        RecyclerView list = accounts.findViewById(R.id.accounts_list);
        // One row: the user saved in signIn.
        await(() -> list.getAdapter().getItemCount() == 1);

        // Log in to Bob's account (his e-mail has one user, signed in at once).
        accounts.findViewById(R.id.btn_add_login).performClick();
        // nextForResult returns the intent the add button started for a result; building the login
        // screen from that intent lets returnResult match the reply to that request.
        SecondaryLoginActivity login = Robolectric.buildActivity(SecondaryLoginActivity.class, nextForResult(accounts)).setup().get();
        login.binding.inputEmail.setText("bob@acme.test");
        login.binding.inputPassword.setText("bob-pass");
        login.binding.button.performClick();
        // Finishing is the sign that the login screen has set its result.
        await(login::isFinishing);
        returnResult(accounts, login);
        await(() -> list.getAdapter().getItemCount() == 2);

        // A new account in the company by its code.
        accounts.findViewById(R.id.btn_add_code).performClick();
        SecondaryConnectCodeActivity code = Robolectric.buildActivity(SecondaryConnectCodeActivity.class, nextForResult(accounts)).setup().get();
        code.binding.inputCompanyCode.setText("ACME01");
        code.binding.inputName.setText("Dan Dale");
        code.binding.inputEmail.setText("dan@acme.test");
        code.binding.btnConnect.performClick();
        await(code::isFinishing);
        returnResult(accounts, code);
        await(() -> list.getAdapter().getItemCount() == 3);

        // Remove Bob's account from the device.
        int bob = indexOf(background(() -> users.userDao.loadAllUsers().blockingGet()), "u-bob");
        await(() -> list.findViewHolderForAdapterPosition(bob) != null);
        list.findViewHolderForAdapterPosition(bob).itemView.findViewById(R.id.remove_account).performClick();
        await(() -> list.getAdapter().getItemCount() == 2);
        // Three accounts minus the removed one leaves two devices on the server.
        assertEquals(2, api.getDevices().blockingGet().getResult().size());
        List<User> left = background(() -> users.userDao.loadAllUsers().blockingGet());
        assertEquals(-1, indexOf(left, "u-bob"));

        // Switch to Dan's account.
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        // Position 1 is the second stored user left after the removal; the test asserts it is "Dan
        // Dale".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Checked with no wait: the tap sets the active uuid before performClick returns.
        assertEquals(left.get(1).uuid, preferences.getUserUuid());
        assertEquals("Dan Dale", left.get(1).name);
    }

    @Test
    public void t2AnInviteIsAcceptedOnceAndARefusedOneAddsNothing() throws Exception {
        AccountsViewActivity accounts = openAccounts();
        accounts.findViewById(R.id.btn_invites).performClick();
        PendingInvitesActivity invites = Robolectric.buildActivity(PendingInvitesActivity.class, nextForResult(accounts)).setup().get();
        RecyclerView list = invites.findViewById(R.id.invites_list);
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);

        // Tapped twice: the first accept adds Carol's account, the server refuses the second.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        row.performClick();
        await(() -> hasText(invites, "Could not accept invite, please try again later"));
        await(() -> list.getAdapter().getItemCount() == 0);
        List<User> stored = background(() -> users.userDao.loadAllUsers().blockingGet());
        // Two users: the one saved in signIn and the one added by the accepted invite.
        assertEquals(2, stored.size());
        assertTrue(indexOf(stored, "u-carol") >= 0);
        assertEquals(Activity.RESULT_OK, shadowOf(invites).getResultCode());
    }

    @Test
    public void t3LinkDeviceShowsAPairCodeThatAnotherDeviceJoinsWith() {
        SettingsActivity settings = openSettings();
        clickPreference(settings, R.string.pref_link_device_key);
        LinkDeviceActivity link = Robolectric.buildActivity(LinkDeviceActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Eight characters means the pair code has arrived and been shown.
        await(() -> link.binding.tvPairCode.getText().length() == 8);
        assertTrue(link.binding.tvMessage.getText().toString().contains("Valid until"));

        String pairCode = link.binding.tvPairCode.getText().toString();
        // A second device id registers with the shown code, and the reply carries the first
        // device's user.
        AccountInfo joined = api.createPairCode(new DeviceRegistrationRequest(pairCode, "device-2", "Pixel")).blockingGet().getResult();
        assertEquals("u-alice", joined.getUserDetails().getUuid());
    }

    @Test
    public void t4ResetForgetsTheDeviceWipesTheDataAndReturnsToTheWelcomeScreen() throws Exception {
        SettingsActivity settings = openSettings();
        clickPreference(settings, R.string.pref_reset_app_key);
        DeviceResetActivity reset = Robolectric.buildActivity(DeviceResetActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        reset.binding.btnReset.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset screen finishing marks the end of its work, so the checks below read the final
        // state.
        await(reset::isFinishing);

        assertTrue(background(() -> users.userDao.loadAllUsers().blockingGet()).isEmpty());
        assertNull(preferences.getUserUuid());
        assertNull(preferences.getAccountToken());
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // With no user and no token stored, the launch screen goes on to onboarding.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        assertEquals(OnboardingActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());

        // The server no longer counts any account on the device.
        preferences.setStringPref(YayPreferences.PREF_KEY_ACCOUNT_TOKEN, DEVICE);
        assertTrue(api.getDevices().blockingGet().getResult().isEmpty());
    }

    // --- helpers

    private SettingsActivity openSettings() {
        // Each call builds a new MainActivity and reaches settings through its menu item, as a
        // user would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Makes sure the menu item started the settings screen before that screen is built.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private AccountsViewActivity openAccounts() {
        SettingsActivity settings = openSettings();
        clickPreference(settings, R.string.pref_account_key);
        return Robolectric.buildActivity(AccountsViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /**
     * Preferences are looked up by the string value of the key resource; an unknown key gives null
     * and a NullPointerException on the click.
     */
    private static void clickPreference(SettingsActivity settings, int key) {
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        Preference preference = fragment.findPreference(settings.getString(key));
        preference.performClick();
    }

    /** The picture library row of the picture dialog, then the library hands back a picture. */
    private static void pickPicture(SettingsActivity settings, SettingsFragment fragment, byte[] picture) {
        clickPreference(settings, R.string.pref_profile_picture_key);
        // Same reason as in the removal step: commit the picture dialog before finding it by tag.
        idle();
        DialogFragment sheet = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("image_source");
        clickText(sheet.requireDialog().getWindow().getDecorView(), settings.getString(R.string.profile_image_choose));
        // The choose row must have started a GET_CONTENT request for a result; that request is
        // then answered.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // The URI ends in the byte count, so an empty pick and a non-empty pick never share a URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + picture.length);
        // Registers the bytes so the content resolver returns them when the screen opens this URI.
        shadowOf(settings.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Hands the request back to the settings activity as if the picker had returned the URI.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static Intent nextForResult(Activity activity) {
        // Fails with a NullPointerException when nothing was started for a result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        // The child was built with the request's own intent, so getIntent lets the parent's shadow
        // find which request this result answers.
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static int indexOf(List<User> list, String uuid) {
        // Returns the first position whose uuid matches, or -1 when none does.
        for (int i = 0; i < list.size(); i++) if (list.get(i).uuid.equals(uuid)) return i;
        return -1;
    }

    private static boolean hasText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View findText(View view, String text) {
        // Depth-first search in child order for a TextView whose whole text equals the given
        // string; the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs a database read or write off the main thread, as Room requires. */
    private static <T> T background(Callable<T> work) throws Exception {
        // Each call uses a new single-thread executor; get blocks until the work ends and rethrows
        // its failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static void idle() {
        // Runs the main looper's due tasks without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private User serverUser() {
        // Fetched again on every call, so each await sees the server's current state.
        return api.getUser("u-alice").blockingGet().getResult().toSipAccount();
    }

    /**
     * Like a Callable of Boolean, so checks such as recording::isChecked and blocking API calls
     * fit as lambdas.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Idles the main looper until the condition holds, for at most 10 seconds. Its clock goes on
     * with the wait, so animations end (a snackbar shows once the one before it is hidden).
     */
    private static void await(Condition condition) {
        // Ten seconds of real time, however far the looper clock has moved.
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (true) {
                // Each round moves the looper clock on by 20 ms before the check.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.holds()) return;
                // fail throws an AssertionError, which is not an Exception, so it passes through
                // the catch below unchanged.
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                // Real sleep gives the network and database threads time to deliver their results
                // between rounds.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from a condition, and an interrupted sleep, end the test as a
            // failure.
            throw new AssertionError(e);
        }
    }
}
