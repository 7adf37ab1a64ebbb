/*
 * Starts FakeServer from a seed file before each test and stops it afterwards. The test builds
 * ApiService through ApiServiceProvider from the Robolectric application, a plain OkHttpClient,
 * preferences naming the current user and the shared Gson. It then fetches the short codes and
 * checks the parsed envelope, the entry count, and the first entry's code and feature value.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.dto.ApiResponse;
import app.api2.ApiService;
import app.calls.data.ShortCode2;
import app.prefs.YayPreferences;
import app.util.ExtraUtils;
import okhttp3.OkHttpClient;
import server.FakeServer;

/** A REST call through ApiService, built as the graph builds it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    /**
     * A new server per test, so no state carries over between tests.
     */
    private FakeServer server;

    @Before
    public void startServer() throws IOException {
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    @Test
    public void callsCarryTheAuthHeadersAndParseTheEnvelope() {
        Application app = ApplicationProvider.getApplicationContext();
        YayPreferences preferences = new YayPreferences(app);
        preferences.setUserUuid("u-alice");
        // Each dependency is passed as a supplier, in the order the provider's constructor takes
        // them.
        ApiService api = (ApiService) new ApiServiceProvider(() -> app, OkHttpClient::new, () -> preferences, () -> ExtraUtils.gson).get();

        // Without the X-Auth-Token that AuthHeaderInterceptor adds, the server answers 401.
        ApiResponse<List<ShortCode2>> response = api.getShortCodes().blockingGet();
        assertTrue(response.isSuccess());
        // The count, code and feature value expected here all come from the seed file.
        assertEquals(5, response.getResult().size());
        assertEquals("31", response.getResult().get(0).getShortCode());
        assertEquals("pickup", response.getResult().get(0).getFeatureValue("feature", null));
    }
}
