/*
 * Robolectric tests of the recents screens, run against a FakeServer that start() launches from a
 * seed file on a fixed port and stop() shuts down. Each test first seeds its data: Room call
 * history rows, rows in a SQLite table served as the phone's call log, or a call parked on the
 * server. It then builds the activity and polls with waitFor while the main looper is idled. row()
 * lays rows out so their views can be read, and dialled() reads the number the app asked to call.
 * start() signs the session in as u-alice and stores that user, fetched from the API, before any
 * screen is built.
 */
package app.calls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.data.AppDatabase;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.recents.CallLogActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import app.calls.data.CallHistory;
import app.api.DaggerAppComponent;
import app.calls.data.CallHistoryDao;
import server.FakeServer;

/** R1-R3: the recents tab's call history, the phone's call log and the parking slots, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecentsJobsTest {
    /**
     * Started fresh in start() for each test and stopped in stop(), so server-side state such as a
     * parked call does not carry over between tests.
     */
    private FakeServer server;
    private YayApplication app;

    /** The phone's call log provider, which Robolectric does not have: a table the app reads through its ContentResolver. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) opens an in-memory database, so the table lives only as long
         * as this provider instance and each registration in r2 starts empty.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() {
            // Column names match the string values of the CallLog.Calls constants, such as number,
            // name, type and date, so the ContentValues keys in r2 and the app's projections
            // resolve against this table.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, formatted_number TEXT, numbertype INTEGER,"
                    + " photo_uri TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            return true;
        }
        /**
         * The Uri is ignored and every query reads the one table; selection, arguments and sort
         * order pass straight to SQLite with no grouping.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) { return db.query("calls", p, s, a, null, null, order); }
        /**
         * The returned Uri ends in the new row id; SQLiteDatabase.insert gives -1 when the insert
         * fails, and that -1 then ends the Uri.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "" + db.insert("calls", null, values)); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() throws IOException {
        // Started first: the getUser call below blocks on the API until it answers.
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        // What activation leaves behind: the active user's row and its uuid.
        DaggerAppComponent graph = (DaggerAppComponent) app.appComponent;
        // blockingGet and blockingAwait hold the test thread until the user is fetched and
        // written, so the screens built later find the row.
        graph.sessionProvider.get().setUserUuid("u-alice");
        graph.userRepositoryProvider.get().saveUser(
                graph.apiServiceProvider.get().getUser("u-alice").blockingGet().getResult().toSipAccount()).blockingAwait();
    }

    @After
    public void stop() throws IOException {
        server.stop();
    }

    /** The number of the call the app asked CallService to place, or null when none. */
    private String dialled() {
        // Drains the queue of started services: each getNextStartedService removes one Intent, so
        // intents before the first OUTBOUND_CALL are dropped and a later call sees only services
        // started since. In r3 the check after tapping a free slot returns null, and the next
        // check returns the number from the tap on the occupied slot.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if ("com.beldavio.action.OUTBOUND_CALL".equals(i.getAction())) return i.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        return null;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 seconds, so work
        // posted to the main thread runs between checks; the final assert evaluates the condition
        // once more and fails with "timed out".
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A page of the recents tab: its fragment's list. */
    private static RecyclerView list(MainActivity main, Class<?> page) {
        // The fragment in fragment_container hosts the recents pages as child fragments; the first
        // child that is an instance of page supplies its recycler_view, and null comes back when
        // there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()
                .stream().filter(page::isInstance).findFirst().map(f -> (RecyclerView) f.requireView().findViewById(R.id.recycler_view)).orElse(null);
    }

    private static void menu(MainActivity main, int item) {
        // Idling first lets pending main-thread work, such as building the toolbar's menu, finish
        // before the item is performed.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 5000 pixels to bind its rows; a position that is not laid out gives a null
        // holder and a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void r1_historyNewestFirstRedialsAndClears() throws InterruptedException {
        // Two calls as CallService logs them.
        CallHistoryDao history = AppDatabase.Companion.getInstance(app).callHistoryDao();
        // Room rejects database work on the main thread by default, so the inserts run on their
        // own thread, joined before the screen is built.
        Thread log = new Thread(() -> {
            history.insertCall(new CallHistory("c1", "u-alice", "202", "Bob Baker", null, 1000L, 30, CallLog.Calls.OUTGOING_TYPE));
            history.insertCall(new CallHistory("c2", "u-alice", "+447700900003", null, null, 2000L, 0, CallLog.Calls.MISSED_TYPE));
        });
        log.start();
        log.join();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_RECENTS)).setup().get();
        RecyclerView list = list(main, CallHistoryFragment.class);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Newest first: c2 (date 2000) sits above c1 (date 1000), and c2 has no name, so its row
        // shows the number.
        assertEquals("+447700900003", ((TextView) row(list, 0).findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("Bob Baker", ((TextView) row(list, 1).findViewById(R.id.tv_contact_name)).getText().toString());

        // Row 1 is c1, so its redial button should ask to call 202.
        row(list, 1).findViewById(R.id.iv_redial).performClick();
        assertEquals("202", dialled());

        menu(main, R.id.action_clear_history);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty-state text is a sibling of the list in the list's parent.
        TextView empty = ((View) list.getParent()).findViewById(R.id.tv_no_items);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.no_call_history), empty.getText().toString());
    }

    @Test
    public void r2_phoneCallLogOpensWithThePermissionAndRedials() throws InterruptedException {
        // Routes CallLog.AUTHORITY to the in-memory provider, so both the insert below and the
        // app's reads go through it.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, Robolectric.setupContentProvider(CallLogProvider.class));
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, "+447700900002");
        row.put(CallLog.Calls.CACHED_NAME, "Bob Baker");
        row.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        row.put(CallLog.Calls.DATE, 1000L);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        // Granted before the menu is used, so the phone history item opens CallLogActivity.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_RECENTS)).setup().get();
        menu(main, R.id.action_phone_history);
        // Robolectric records the started activity rather than launching it, so the test builds
        // CallLogActivity itself from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CallLogActivity.class.getName(), open.getComponent().getClassName());

        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class, open).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bob Baker", ((TextView) row(list, 0).findViewById(R.id.tv_contact_name)).getText().toString());
        row(list, 0).findViewById(R.id.iv_redial).performClick();
        assertEquals("+447700900002", dialled());
    }

    @Test
    public void r3_parkingSlotsFollowPresenceAndATapRetrievesTheParkedCall() throws InterruptedException {
        // VIEW_RECENTS_PARKED opens the recents tab with the pager on its second page, index 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_RECENTS_PARKED)).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView slots = list(main, ParkingFragment.class);
        waitFor(() -> slots.getAdapter().getItemCount() == 2);
        TextView name = row(slots, 0).findViewById(R.id.tv_parked_name);
        assertEquals(main.getString(R.string.parking_slot_free), name.getText().toString());
        // A tap on a free slot starts no call, so dialled() finds nothing.
        row(slots, 0).performClick();
        assertNull(dialled());

        // Another phone parks a call in slot 1: the presence websocket tells the list.
        server.parkCall(1, "+447700900009");
        // getText returns a CharSequence, hence contentEquals; the row is laid out and read again
        // on every poll, so the update from the server can show.
        waitFor(() -> "+447700900009".contentEquals(((TextView) row(slots, 0).findViewById(R.id.tv_parked_name)).getText()));
        row(slots, 0).performClick();
        assertEquals("*71", dialled());
    }
}
