/*
 * Builds an in-memory Room database as AppDatabase and saves one user and one call-history row
 * through the DAOs, then reads both back and compares them field by field and by equality. A new
 * database is built before each test and closed after it, so nothing is carried between tests.
 */
package com.beldavio.android_app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import app.calls.data.CallHistory;
import app.calls.data.User;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Builds the database through AppDatabase_Impl and round-trips a user and a call through the DAOs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void setUp() {
        // allowMainThreadQueries lets the DAO calls run on the test thread.
        db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void userAndCallHistoryRoundTrip() throws Exception {
        // Checks that Room's builder produced AppDatabase_Impl, the generated subclass.
        assertTrue(db instanceof AppDatabase_Impl);
        // Id 0 lets the database assign one on insert; the four booleans are pickup, listen,
        // whisper and barge, as the assertion below reads them back.
        User user = new User(0, "user-1", "sip.example", "alice", "secret", "101", true, false, true, false);
        user.name = "Alice Example";
        user.setSortName("Example Ltd");
        user.setSortKey("device-1");
        user.chatEnabled = true;
        db.userDao().saveUser(user);

        User read = db.userDao().findByUuid("user-1");
        assertEquals("Alice Example", read.name);
        assertEquals("sip.example", read.domain);
        assertEquals("alice", read.username);
        assertEquals("secret", read.password);
        assertEquals("101", read.extension);
        assertEquals("Example Ltd", read.getSortName());
        assertEquals("device-1", read.getSortKey());
        assertTrue(read.pickup && !read.listen && read.whisper && !read.barge && read.chatEnabled);
        // Id passed as 0, so a positive id shows the database assigned one.
        assertTrue(read.id > 0);

        CallHistory call = new CallHistory("call-1", "user-1", "+15550100", "Bob", "bob", 1700000000000L, 42, 2);
        db.callHistoryDao().insertCall(call);
        // runBlocking waits for FlowKt.first, which takes the first list the call-history flow
        // emits for user-1.
        List<CallHistory> calls = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.first(db.callHistoryDao().observeCallHistory("user-1"), continuation));
        assertEquals(1, calls.size());
        // Compares the whole row through CallHistory's equals, not field by field.
        assertEquals(call, calls.get(0));
    }
}
