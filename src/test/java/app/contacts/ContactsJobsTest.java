/*
 * Drives the contacts tab under Robolectric against a local FakeServer seeded from a JSON file,
 * covering the merged contact lists, search, the contact screen, presence, and the chat-or-invite
 * action. Before each test, the server is started and Alice is stored as the active user through
 * the Dagger graph's providers, so every test begins signed in. Tests that need an address book
 * install the stub provider from phoneContacts before building MainActivity. Because the app loads
 * data in the background, each check polls through waitFor until the rendered rows match. The
 * page, names and texts helpers read those rows, and openContact and openFromSearch turn a tap
 * into the started ContactViewActivity.
 */
package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity;
import com.beldavio.android_app.ui.contacts.ContactViewActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.DaggerAppComponent;
import app.prefs.YayPreferences;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import io.reactivex.schedulers.Schedulers;
import server.FakeServer;

/** Contacts: C1 list and search, C2 details, C3 chat or invite, and presence, from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * Started fresh for each test on the fixed FakeServer.PORT, and stopped after it.
     */
    private FakeServer server;
    private YayApplication app;
    /**
     * The application's component, cast to its Dagger class so the tests can reach its providers
     * directly.
     */
    private DaggerAppComponent graph;

    @Before
    public void activatedAlice() throws IOException {
        // Every test begins from the same seed file, so the contacts, extensions and short codes
        // below come from it.
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        // The cast only succeeds while the application is built with the generated Dagger
        // component.
        graph = (DaggerAppComponent) app.appComponent;
        // What activation leaves behind: the active user's row and its uuid.
        YayPreferences preferences = graph.sessionProvider.get();
        preferences.setUserUuid("u-alice");
        // blockingGet and blockingAwait keep this synchronous, so Alice's row is saved before any
        // test builds an activity.
        graph.userRepositoryProvider.get().saveUser(
                graph.apiServiceProvider.get().getUser("u-alice").blockingGet().getResult().toSipAccount()).blockingAwait();
    }

    @After
    public void stopServer() throws IOException {
        // Each test starts its own server on the same port, so this runs after every one of them.
        server.stop();
    }

    /** The phone's address book: contacts with their numbers (Robolectric has no contacts provider). */
    private void phoneContacts(String[]... rows) {
        // Grants the permission first, so the app's contact reads go ahead rather than being
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Every resolver query on the contacts authority now reaches this anonymous provider,
        // which answers from the rows in memory.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor out = new MatrixCursor(projection);
                // Queries on the phone-number table get one row per number, and all other queries
                // get one row per contact.
                boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
                // Filter queries match the lower-cased last path segment anywhere in the name, so
                // "de" matches "Dave Dentist" (in "dentist") but none of the company names.
                String filter = uri.toString().startsWith(ContactsContract.Contacts.CONTENT_FILTER_URI.toString()) ? uri.getLastPathSegment().toLowerCase() : null;
                java.util.Set<String> listed = new java.util.HashSet<>();
                for (String[] row : rows) { // id, name, number (, as typed): a contact with several numbers has several rows
                    if (filter != null && !row[1].toLowerCase().contains(filter)) continue;
                    // Contact queries keep only the first row of each id, so Gina's two rows with
                    // id 11 give one contact but two phone rows.
                    if (!phones && !listed.add(row[0])) continue;
                    // Phone queries with selection args keep only the rows whose id is among the
                    // args, and with null args they return every row.
                    if (phones && args != null && !Arrays.asList(args).contains(row[0])) continue;
                    List<Object> values = new ArrayList<>();
                    // Values follow the projection's column order. Unknown columns get null,
                    // except IS_SUPER_PRIMARY, which is always 1.
                    for (String column : projection) {
                        switch (column) {
                            case ContactsContract.Contacts._ID: case Phone.CONTACT_ID: values.add(row[0]); break;
                            case ContactsContract.Contacts.DISPLAY_NAME: values.add(row[1]); break;
                            case Phone.NORMALIZED_NUMBER: values.add(row[2]); break;
                            // Hal's row {"12", "Hal Hill", null, "12"} thus gives a null
                            // normalized number and "12" as typed.
                            case Phone.NUMBER: values.add(row.length > 3 ? row[3] : row[2]); break; // as typed, when it has no normal form
                            // Every number is reported as a mobile.
                            case Phone.TYPE: values.add(Phone.TYPE_MOBILE); break;
                            default: values.add(column.equals(Phone.IS_SUPER_PRIMARY) ? 1 : null);
                        }
                    }
                    out.addRow(values);
                }
                return out;
            }
            // Only query carries data, and the other operations do nothing.
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /**
     * Polls for up to 10 seconds and fails with an AssertionError naming what was awaited.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            // Idling the main looper runs the UI work that background results have posted, and the
            // 20 ms sleep lets the worker threads and the server progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The list of the contacts tab's page (0 = all, 1 = internal). */
    private static RecyclerView page(MainActivity main, int page) {
        // The fragment in the container holds one child fragment per page, and each is told apart
        // by its "contact_view_id" argument.
        Fragment overview = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : overview.getChildFragmentManager().getFragments()) {
            if (f.requireArguments().getInt("contact_view_id") == page) return f.requireView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("No page " + page);
    }

    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.tv_contact_name);
    }

    private static List<String> texts(RecyclerView list, int id) {
        // A forced exact measure and layout makes the RecyclerView create its rows with no window.
        // Only rows that fit in 5000 px are counted, in on-screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void c1_contactsTabListsServerContactsMergedWithPhoneContactsAndSearches() {
        // Bob is also a server contact, while Dave exists only in the address book.
        phoneContacts(new String[]{"7", "Bob Baker", "+447700900002"}, new String[]{"8", "Dave Dentist", "+447700900099"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> company = Arrays.asList("Alice Archer", "Bob Baker", "Carol Cole");
        // Both pages start with the same three server contacts in this order.
        waitFor("the server's contacts", () -> names(page(main, 0)).equals(company) && names(page(main, 1)).equals(company));
        // Bob from the server is merged with Bob from the address book (an account with a phone contact).
        RecyclerView all = page(main, 0);
        // Bob is the second row, so index 1 is his, and the test waits for its view type to become
        // 3.
        waitFor("the merge", () -> all.getAdapter().getItemViewType(1) == 3);

        // The toolbar's search filters the tabs by name or extension, and lists the phone-only contacts too.
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        // No name contains "20", so keeping all three on the internal page shows that the search
        // matches extensions.
        main.onQueryTextChange("20");
        waitFor("extension search", () -> names(page(main, 1)).equals(company));
        // Only "carol cole" contains "car".
        main.onQueryTextChange("car");
        waitFor("name search", () -> names(page(main, 0)).equals(Arrays.asList("Carol Cole")));
        main.onQueryTextChange("de");
        RecyclerView results = main.findViewById(R.id.search_results);
        // No company name contains "de", so the all page empties while Dave appears in the
        // separate search results list.
        waitFor("phone contact search", () -> names(results).equals(Arrays.asList("Dave Dentist")) && names(page(main, 0)).isEmpty());
    }

    /** Opens a contact from the contacts tab, as a tap on its row does. */
    private ContactViewActivity openContact(MainActivity main, String name, int viewId) {
        // Only the internal page (1) is searched, so the name must belong to a server contact.
        waitFor(name, () -> names(page(main, 1)).contains(name));
        RecyclerView list = page(main, 1);
        // A viewId of 0 clicks the row itself, and any other value clicks that child view of the
        // row.
        View row = list.getChildAt(names(list).indexOf(name));
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        // Robolectric only records started activities, so the contact screen is built here from
        // the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ContactViewActivity.class, intent).setup().get();
    }

    @Test
    public void c2_contactScreenShowsNumbersExtensionFirstPresenceAndShortCodesAndCallsThem() {
        graph.sessionProvider.get().setChatUserUuid("u-alice");
        phoneContacts(new String[]{"7", "Bob Baker", "+447700900002"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the merge", () -> names(page(main, 1)).contains("Bob Baker") && page(main, 1).getAdapter().getItemViewType(1) == 3);
        ContactViewActivity contact = openContact(main, "Bob Baker", 0);

        assertEquals("Bob Baker", ((TextView) contact.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView numbers = contact.findViewById(R.id.recycler_view);
        // The extension "202" is listed before Bob's phone number, which is shown formatted,
        // "+447700900002" becoming "+44 7700 900002".
        waitFor("the numbers", () -> texts(numbers, R.id.tv_number).equals(Arrays.asList("202", "+44 7700 900002")));
        // The chat presence from the presence websocket, on the screen and as the extension's icon.
        TextView status = contact.findViewById(R.id.tv_status);
        waitFor("presence", () -> status.getText().toString().equals("available")
                && numbers.getChildAt(0).findViewById(R.id.iv_status).getVisibility() == View.VISIBLE);
        // Alice's chat is available (GET /app/chat/status), so the screen offers to chat.
        waitFor("the chat action", () -> ((Toolbar) contact.findViewById(R.id.app_bar)).getMenu().findItem(R.id.action_chat).isVisible());

        // Drains the recorded service starts, so the next read returns only the intent from the
        // click below.
        while (shadowOf(app).getNextStartedService() != null) { } // the services the app started so far
        // The second row is the phone number, and it is dialed unformatted.
        numbers.getChildAt(1).performClick();
        Intent call = shadowOf(app).getNextStartedService();
        assertEquals("com.beldavio.action.OUTBOUND_CALL", call.getAction());
        assertEquals("+447700900002", call.getStringExtra(Intent.EXTRA_PHONE_NUMBER));

        // Alice's short codes (GET /app/short-codes) for what she may do on Bob's extension: pickup and listen, not playsound or parking.
        RecyclerView shortCodes = contact.findViewById(R.id.short_codes_list);
        // The seed gives Alice two short codes on Bob's extension, "31" and "32".
        waitFor("the short codes", () -> texts(shortCodes, R.id.tv_short_code).equals(Arrays.asList("31", "32")));
        shortCodes.getChildAt(0).performClick();
        call = shadowOf(app).getNextStartedService();
        assertEquals("com.beldavio.action.OUTBOUND_CALL", call.getAction());
        // Clicking the first code dials a star, the code "31" and Bob's extension "202".
        assertEquals("*31202", call.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
    }

    /** What Bob's phone does: signs in with his e-mail, then reports his availability. */
    private static void bobsPhoneReportsAvailability(boolean doNotDisturb) throws IOException {
        // Both requests are sent in array order, login before availability. Each carries the
        // server's auth token and the device token "bobs-phone".
        OkHttpClient http = new OkHttpClient();
        MediaType json = MediaType.get("application/json");
        for (Request request : new Request[]{
                new Request.Builder().url("http://127.0.0.1:" + FakeServer.PORT + "/app/login")
                        .post(RequestBody.create("{\"email_address\":\"bob@acme.test\",\"password\":\"bob-pass\"}", json)).build(),
                new Request.Builder().url("http://127.0.0.1:" + FakeServer.PORT + "/app/availability")
                        .post(RequestBody.create("{\"devices\":[{\"user_uuid\":\"u-bob\",\"do_not_disturb\":" + doNotDisturb + "}]}", json)).build()}) {
            // try-with-resources closes each response, and any unsuccessful status fails the test.
            try (Response response = http.newCall(request.newBuilder().header("X-Auth-Token", FakeServer.SECRET)
                    .header("X-Device-Token", "bobs-phone").build()).execute()) {
                assertTrue(response.isSuccessful());
            }
        }
    }

    @Test
    public void presence_contactsShowTheirPresenceAndItsChanges() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the contacts", () -> names(page(main, 1)).contains("Bob Baker"));
        RecyclerView list = page(main, 1);
        // Answered to subscribe_user_status: Bob's line is available.
        waitFor("Bob's presence", () -> { names(list); return Integer.valueOf(R.drawable.ic_presence_available).equals(list.getChildAt(1).findViewById(R.id.iv_status).getTag()); });
        // Pushed by notify_user_status: Bob's app says it is available.
        bobsPhoneReportsAvailability(false);
        // After Bob's report with do-not-disturb off, his icon is expected to switch to the
        // animated app-available drawable.
        waitFor("Bob's new presence", () -> { names(list); return Integer.valueOf(R.drawable.anim_presence_app_available).equals(list.getChildAt(1).findViewById(R.id.iv_status).getTag()); });
    }

    /** Finds a contact with the toolbar's search and opens it, as a tap on the result does. */
    private ContactViewActivity openFromSearch(MainActivity main, String name) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        // The lower-cased full name is typed as the query, so only an exact single result passes
        // the wait below.
        main.onQueryTextChange(name.toLowerCase());
        // The results list may not exist until the search first runs, hence the null check before
        // reading it.
        waitFor(name, () -> main.findViewById(R.id.search_results) != null && names(main.findViewById(R.id.search_results)).equals(Arrays.asList(name)));
        ((RecyclerView) main.findViewById(R.id.search_results)).getChildAt(0).performClick();
        // Unlike openContact, this does not check the started class before building it.
        return Robolectric.buildActivity(ContactViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The one-element array lets the lambda keep the intent it polled. Activities started from the
     * contact screen follow server calls, so they are awaited rather than read at once.
     */
    private static Intent nextStarted(ContactViewActivity activity) {
        Intent[] started = new Intent[1];
        waitFor("an activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void c3_chatWithAContactOpensTheChatAddingTheFriendFirstWhenNeeded() {
        graph.sessionProvider.get().setChatUserUuid("u-alice");
        phoneContacts(new String[]{"9", "Erin Evans", "+447700900005"}, new String[]{"10", "Frank Fox", "+447700900006"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A colleague: the chat button on the row opens the chat.
        waitFor("Bob's chat button", () -> names(page(main, 1)).contains("Bob Baker")
                && page(main, 1).getChildAt(1).findViewById(R.id.iv_chat).getVisibility() == View.VISIBLE);
        // The chat button on Bob's row opens his contact screen, and the chat is the activity that
        // screen then starts.
        Intent chat = nextStarted(openContact(main, "Bob Baker", R.id.iv_chat));
        // Intent and Bundle do not override equals, so the extras are compared through their
        // string forms.
        assertEquals(ChatViewActivity.createIntent(app, "u-alice", "user", "u-bob").getExtras().toString(), chat.getExtras().toString());

        // A phone contact on the platform but not yet a chat contact: found by number, added as a friend, then the chat opens.
        ContactViewActivity erin = openFromSearch(main, "Erin Evans");
        shadowOf(erin).clickMenuItem(R.id.action_chat);
        chat = nextStarted(erin);
        assertEquals(ChatViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ChatViewActivity.createIntent(app, "u-alice", "user", "u-erin").getExtras().toString(), chat.getExtras().toString());
        // Runs the lookup on the io scheduler and blocks for the Optional. If it is present, Erin
        // was saved as a chat contact by the add-friend step.
        assertTrue(graph.chatRepositoryProvider.get().getChatContactDao().findContactByUuid("u-erin").subscribeOn(Schedulers.io()).blockingGet().isPresent());

        // Frank has no chat: the server refuses the friend request (403), and the screen says so.
        ContactViewActivity frank = openFromSearch(main, "Frank Fox");
        shadowOf(frank).clickMenuItem(R.id.action_chat);
        waitFor("the refusal", () -> app.getString(R.string.missing_permission_add_friend).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no chat activity has been started.
        assertNull(shadowOf(frank).getNextStartedActivity());
    }

    @Test
    public void c3_aPhoneContactWithoutAnAccountIsInvitedBySms() {
        graph.sessionProvider.get().setChatUserUuid("u-alice");
        phoneContacts(new String[]{"8", "Dave Dentist", "+447700900099"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactViewActivity dave = openFromSearch(main, "Dave Dentist");
        // The chat action asks the server whether Dave's number is on the platform; it is not, so he is invited.
        shadowOf(dave).clickMenuItem(R.id.action_chat);
        Intent sms = nextStarted(dave);
        // The invite is an SMS intent addressed to Dave's normalized number, with the app's
        // invitation text as its body.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+447700900099", sms.getDataString());
        assertEquals(app.getString(R.string.invite_sms_body), sms.getStringExtra("sms_body"));
    }

    @Test
    public void c3_anInvitationOffersAChoiceOfSeveralNumbersAndSaysWhenThereIsNone() {
        graph.sessionProvider.get().setChatUserUuid("u-alice");
        // Gina is one contact with two numbers. Hal has only a number as typed, with no normalized
        // form.
        phoneContacts(new String[]{"11", "Gina Grey", "+447700900097"}, new String[]{"11", "Gina Grey", "+447700900098"},
                new String[]{"12", "Hal Hill", null, "12"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContactViewActivity gina = openFromSearch(main, "Gina Grey");
        shadowOf(gina).clickMenuItem(R.id.action_chat);
        waitFor("the choice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The choice dialog lists exactly Gina's two numbers.
        assertEquals(2, choices.getCount());
        shadowOf(choices).performItemClick(0);
        Intent sms = nextStarted(gina);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Either number is accepted, so the test does not depend on the order in which the dialog
        // lists them.
        assertTrue(Arrays.asList("smsto:+447700900097", "smsto:+447700900098").contains(sms.getDataString()));

        ContactViewActivity hal = openFromSearch(main, "Hal Hill");
        shadowOf(hal).clickMenuItem(R.id.action_chat);
        // The test expects Hal to count as having no number to invite, so a toast is shown and no
        // activity is started.
        waitFor("the note", () -> app.getString(R.string.invite_contact_no_numbers).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(hal).getNextStartedActivity());
    }
}
