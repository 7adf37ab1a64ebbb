/*
 * Exercises the main screen against a FakeServer started from the seed file on a fixed port. It
 * covers tab choice by the view extra and across recreation, the keypad header, dialling and the
 * short-code prefix, the short codes list, and the toolbar contact search. Setup writes the active
 * user's uuid into the session, saves that user's row fetched through the app's Dagger-built API
 * service, and reports the network as connected, so each test starts as an activated, online user.
 * Background results are polled with waitFor, which runs the main looper between checks; dialled()
 * reads the service intents the app queued.
 */
package com.beldavio.android_app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.ui.contacts.ContactViewActivity;
import com.beldavio.android_app.ui.short_codes.ShortCodesActivity;
import com.beldavio.android_app.yaypi.models.ApiUserCallerId;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.calls.ui.RecentsOverviewFragment;
import app.di.core.KeypadFragment;
import app.api.DaggerAppComponent;
import server.FakeServer;

/** M1-M4: the main screen, its keypad, the short codes and the contact search, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Restarted for each test by start(). A test may replace it with one started from another
     * seed, and stop() shuts down whichever one is current.
     */
    private FakeServer server;
    private YayApplication app;

    @Before
    public void start() throws IOException {
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        // What activation leaves behind: the active user's row and its uuid.
        DaggerAppComponent graph = (DaggerAppComponent) app.appComponent;
        // The uuid is set and the row saved before any activity is built, so screens that read the
        // active user on creation find it.
        graph.sessionProvider.get().setUserUuid("u-alice");
        // blockingGet and blockingAwait make the fetch and the save finish here, so they cannot
        // race the first step of the test.
        graph.userRepositoryProvider.get().saveUser(
                graph.apiServiceProvider.get().getUser("u-alice").blockingGet().getResult().toSipAccount()).blockingAwait();
        // Connectivity is reported up before any screen opens; m2 shows the keypad disables
        // dialling when offline.
        network(true);
    }

    @After
    public void stop() throws IOException {
        // Stopping frees FakeServer.PORT, which the next test's start() binds again.
        server.stop();
    }

    /** What Android broadcasts (sticky) when the connection changes. */
    private void network(boolean connected) {
        // Builds a Wi-Fi NetworkInfo whose detailed and coarse states both follow the flag; the
        // subtype 0 and the availability flag are fixed.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Offline clears the active network instead of setting a disconnected one, so
        // getActiveNetworkInfo() returns null as on a device without a connection; the broadcast
        // below still carries the disconnected info.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? info : null);
        // Sent sticky, so a receiver registered later still gets the last state as soon as it
        // registers.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /** The number of the call the app asked CallService to place, or null when none. */
    private String dialled() {
        // Drains the started-services queue in order and skips anything that is not the
        // outbound-call action; skipped intents are consumed and gone for later calls.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // Returns at the first outbound-call intent; any intents queued after it stay for the
            // next call.
            if ("com.beldavio.action.OUTBOUND_CALL".equals(i.getAction())) return i.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        return null;
    }

    /**
     * Polls up to 400 times, idling the main looper and then sleeping 25 ms, which gives
     * background threads about 10 seconds of wall time before the test fails. The looper runs
     * before each check so results posted back to the main thread are applied before they are
     * read.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /**
     * Builds MainActivity from the app's own start intent with the given view extra and runs
     * setup(); the controller is returned so m1 can recreate the activity.
     */
    private ActivityController<MainActivity> open(String view) {
        return Robolectric.buildActivity(MainActivity.class, MainActivity.getStartActivityIntent(app, false, view)).setup();
    }

    /**
     * Sends a down event and then an up event, both at time 0 and coordinates 0,0, so handlers
     * that listen to touches see a full tap.
     */
    private static void press(View key) {
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Measures and lays out the list by hand at 1080 by 5000 pixels so view holders exist for the
     * rows being read; the tall height leaves room for every row the tests use.
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, and
     * reading itemView would then throw.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void m1_viewExtraOpensParkedAndTheChosenTabIsKept() {
        // The parked recents view is expected to open the recents overview fragment with its pager
        // on index 1, the second page.
        ActivityController<MainActivity> controller = open(MainActivity.VIEW_RECENTS_PARKED);
        MainActivity main = controller.get();
        // Idled so fragment transactions committed during setup have run before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecentsOverviewFragment);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_keypad);
        // recreate() destroys the activity and builds a new one from saved state, so the keypad
        // tab must come from restored state and not from the original parked view extra.
        controller.recreate();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_keypad, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof KeypadFragment);
    }

    @Test
    public void m2_keypadShowsTheExtensionDialsAndTakesAShortCode() throws InterruptedException {
        MainActivity main = open(MainActivity.VIEW_KEYPAD).get();
        TextView user = main.findViewById(R.id.user_display);
        // The header is filled in by background work, so its text is polled rather than asserted
        // once.
        waitFor(() -> "Your extension: 201".contentEquals(user.getText()));

        press(main.findViewById(R.id.vg_btn_2));
        press(main.findViewById(R.id.vg_btn_0));
        press(main.findViewById(R.id.vg_btn_1));
        EditText number = main.findViewById(R.id.number_display);
        // The presses of 2, 0 and 1 append in order, giving "201".
        assertEquals("201", number.getText().toString());
        main.findViewById(R.id.dial_button).performClick();
        // Dialling starts a service with the outbound-call action rather than an activity, so
        // dialled() reads it from the started services.
        assertEquals("201", dialled());

        // A long press of '*' opens the short codes; the one picked goes before the number.
        press(main.findViewById(R.id.vg_btn_7));
        // The star key gets a plain tap and then a long click on the same view; only the long
        // click is expected to open the short codes screen.
        View star = main.findViewById(R.id.vg_btn_star);
        press(star);
        star.performLongClick();
        // The intent was started for a result; receiveResult answers that same intent the way a
        // picked row would.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ShortCodesActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ShortCodesActivity.EXTRA_SHORT_CODE, "71"));
        shadowOf(Looper.getMainLooper()).idle();
        // "*717" is a star, the returned code "71", then the typed 7, so neither the earlier "201"
        // nor a typed star is expected to remain in the field.
        assertEquals("*717", number.getText().toString());

        // Offline: no dialling, and the screen says why.
        network(false);
        // Idled so the connectivity receiver has run before the dial button and header are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.dial_button).isEnabled());
        assertEquals("No internet connection", user.getText().toString());
    }

    @Test
    public void m2_keypadShowsTheNumberOfACustomCallerId() throws InterruptedException {
        // What Settings sends when a caller id is picked; the keypad fetches the user, stores it and reads it back.
        DaggerAppComponent graph = (DaggerAppComponent) app.appComponent;
        // The caller id is changed on the server before the keypad opens, so the user it fetches
        // already carries it; blockingGet waits until the server has accepted the change.
        graph.apiServiceProvider.get().updateCallerId("u-alice", new ApiUserCallerId("cli-main")).blockingGet();
        MainActivity main = open(MainActivity.VIEW_KEYPAD).get();
        TextView user = main.findViewById(R.id.user_display);
        waitFor(() -> "Your number: 0161 000 0000".contentEquals(user.getText()));
    }

    @Test
    public void m3_shortCodesListTheUsersCodesAndReturnThePickedOne() throws InterruptedException {
        // Built with no extras, so the list holds the active user's codes loaded from the server.
        ShortCodesActivity screen = Robolectric.buildActivity(ShortCodesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.short_codes_list);
        // The default seed gives five codes; the count is polled because the load is asynchronous.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View first = row(list, 0);
        assertEquals("Pick up a ringing phone", ((TextView) first.findViewById(R.id.tv_description)).getText().toString());
        // Clicking a row is expected to finish the screen with RESULT_OK and that row's code in
        // EXTRA_SHORT_CODE, the result the keypad reads in m2.
        first.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("31", shadowOf(screen).getResultIntent().getStringExtra(ShortCodesActivity.EXTRA_SHORT_CODE));
    }

    @Test
    public void m3_aShortCodeWithoutDetailsIsListedWithTheOthers() throws Exception {
        // The same server, with one more short code that has no details.
        server.stop();
        // Restarts the server from a copy of the seed with one extra entry that holds only a code.
        // The copy is written to a temporary file, leaving the checked-in seed unchanged for other
        // tests.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.getAsJsonArray("short_codes").add(JsonParser.parseString("{\"short_code\": \"80\"}"));
        Path copy = Files.createTempFile("seed", ".json");
        Files.write(copy, seed.toString().getBytes(StandardCharsets.UTF_8));
        // The new server binds the same port, so the app reaches it with no other change.
        server = FakeServer.start(copy, FakeServer.PORT);

        ShortCodesActivity screen = Robolectric.buildActivity(ShortCodesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.short_codes_list);
        // Six rows means the entry without details was listed, not dropped, and did not stop the
        // load.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
    }

    @Test
    public void m4_toolbarSearchFindsAContactAndOpensIt() throws InterruptedException {
        MainActivity main = open(MainActivity.VIEW_CONTACTS).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The search lives in the toolbar menu, and expanding its action view is what shows the
        // search field.
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("bob", false);
        // With submit set to false the query is applied as typed text, so the search runs without
        // a submit.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = main.findViewById(R.id.search_results);
        // The adapter, the single result and the name in row 0 can all appear late, so they are
        // checked together in one polled condition.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1
                && "Bob Baker".contentEquals(((TextView) row(results, 0).findViewById(R.id.tv_contact_name)).getText()));
        row(results, 0).performClick();
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactViewActivity.class.getName(), contact.getComponent().getClassName());
        // The extra keyed CONTACT_DISPLAY_NAME is expected to hold the contact's uuid.
        assertEquals("u-bob", contact.getStringExtra("com.beldavio.extra.CONTACT_DISPLAY_NAME"));

        // Collapsing the action view is expected to end the search and hide the results container.
        search.collapseActionView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.search_container).getVisibility());
    }
}
