package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;
import com.beldavio.android_app.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The logged-in state and the active chat user the jobs route on, read back as the app writes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YayPreferencesTest {

    @Test
    public void userUuidWrittenIsReadBackThroughLiveDataAndLogsIn() {
        Application app = ApplicationProvider.getApplicationContext();
        YayPreferences preferences = new YayPreferences(app);

        // Defaults of R.xml.preferences are seeded on first use.
        assertTrue(preferences.sharedPreferences.getBoolean(app.getString(R.string.pref_log_calls_key), false));
        assertTrue(preferences.isInternalAllowed());
        assertFalse(preferences.isLoggedIn());

        List<String> seen = new ArrayList<>();
        LiveData<String> chatUser = preferences.observeChatUserUuid();
        chatUser.observeForever(seen::add);

        preferences.setUserUuid("user-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.isLoggedIn());
        assertEquals("user-1", preferences.getUserUuid());
        // With no chat user stored, the active chat user falls back to the self user.
        assertEquals("user-1", chatUser.getValue());

        preferences.setChatUserUuid("user-2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("user-2", chatUser.getValue());
        assertEquals("user-2", preferences.getChatUserUuid());
        assertEquals("user-1", seen.get(seen.size() - 2));
    }
}
