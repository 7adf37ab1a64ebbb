package app.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.ui.MainActivity;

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

import app.api.DaggerAppComponent;
import app.prefs.YayPreferences;
import server.FakeServer;

/** Contacts (issue 8): C1 list and search, C2 details, C3 chat or invite, and presence, from the contacts tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    private FakeServer server;
    private YayApplication app;
    private DaggerAppComponent graph;

    @Before
    public void activatedAlice() throws IOException {
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        graph = (DaggerAppComponent) app.appComponent;
        // What activation leaves behind: the active user's row and its uuid.
        YayPreferences preferences = graph.sessionProvider.get();
        preferences.setUserUuid("u-alice");
        graph.userRepositoryProvider.get().saveUser(
                graph.apiServiceProvider.get().getUser("u-alice").blockingGet().getResult().toSipAccount()).blockingAwait();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    /** The phone's address book: contacts with their numbers (Robolectric has no contacts provider). */
    private void phoneContacts(String[]... rows) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor out = new MatrixCursor(projection);
                boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
                String filter = uri.toString().startsWith(ContactsContract.Contacts.CONTENT_FILTER_URI.toString()) ? uri.getLastPathSegment().toLowerCase() : null;
                for (String[] row : rows) { // id, name, number
                    if (filter != null && !row[1].toLowerCase().contains(filter)) continue;
                    if (phones && args != null && !Arrays.asList(args).contains(row[0])) continue;
                    List<Object> values = new ArrayList<>();
                    for (String column : projection) {
                        switch (column) {
                            case ContactsContract.Contacts._ID: case Phone.CONTACT_ID: values.add(row[0]); break;
                            case ContactsContract.Contacts.DISPLAY_NAME: values.add(row[1]); break;
                            case Phone.NORMALIZED_NUMBER: case Phone.NUMBER: values.add(row[2]); break;
                            case Phone.TYPE: values.add(Phone.TYPE_MOBILE); break;
                            default: values.add(column.equals(Phone.IS_SUPER_PRIMARY) ? 1 : null);
                        }
                    }
                    out.addRow(values);
                }
                return out;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The list of the contacts tab's page (0 = all, 1 = internal). */
    private static RecyclerView page(MainActivity main, int page) {
        Fragment overview = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : overview.getChildFragmentManager().getFragments()) {
            if (f.requireArguments().getInt("contact_view_id") == page) return f.requireView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("No page " + page);
    }

    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void c1_contactsTabListsServerContactsMergedWithPhoneContactsAndSearches() {
        phoneContacts(new String[]{"7", "Bob Baker", "+447700900002"}, new String[]{"8", "Dave Dentist", "+447700900099"});
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> company = Arrays.asList("Alice Archer", "Bob Baker", "Carol Cole");
        waitFor("the server's contacts", () -> names(page(main, 0)).equals(company) && names(page(main, 1)).equals(company));
        // Bob from the server is merged with Bob from the address book (an account with a phone contact).
        RecyclerView all = page(main, 0);
        waitFor("the merge", () -> all.getAdapter().getItemViewType(1) == 3);

        // The toolbar's search filters the tabs by name or extension, and lists the phone-only contacts too.
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        main.onQueryTextChange("20");
        waitFor("extension search", () -> names(page(main, 1)).equals(company));
        main.onQueryTextChange("car");
        waitFor("name search", () -> names(page(main, 0)).equals(Arrays.asList("Carol Cole")));
        main.onQueryTextChange("de");
        RecyclerView results = main.findViewById(R.id.search_results);
        waitFor("phone contact search", () -> names(results).equals(Arrays.asList("Dave Dentist")) && names(page(main, 0)).isEmpty());
    }
}
