package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.data.AppDatabase;
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.calls.data.User;
import app.prefs.YayPreferences;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.FakeServer;

/** Chat jobs (H1-H7) as alice on this device, with bob on a plain websocket on the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private FakeServer server;
    private YayApplication app;

    @Before
    public void signIn() throws Exception {
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        new YayPreferences(app).setUserUuid("u-alice");
        // What activation stores: the user the chat socket signs in as.
        Thread insert = new Thread(() -> AppDatabase.Companion.getInstance(app).userDao()
                .insertUser(new User(0, "u-alice", "acme", "alice", "alice-sip", "201", true, true, true, true)));
        insert.start();
        insert.join();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    /** H2: alice sends to bob over the websocket, and bob's answer shows up in her conversation. */
    @Test
    public void conversationSendsAndReceives() {
        Bob bob = new Bob();
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                ChatViewActivity.createIntent(app, "u-alice", "user", "u-bob")).setup().get();
        chat.getBinding().messageInput.setText("Hello Bob");
        chat.findViewById(R.id.send_button).performClick();
        waitFor(() -> bob.got("notify_message", "Hello Bob"));
        waitFor(() -> shows(chat.getBinding().messagesList, "Hello Bob"));

        bob.send("u-alice", "user", "Hi Alice");
        waitFor(() -> shows(chat.getBinding().messagesList, "Hi Alice"));
    }

    /** The second user: a plain JSON-RPC websocket to the server stand-in, signed in as bob. */
    static class Bob extends WebSocketListener {
        final List<JsonObject> received = new CopyOnWriteArrayList<>();
        final WebSocket socket;
        volatile String token;

        Bob() {
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + FakeServer.PORT + "/chat").build(), this);
            socket.send("{\"jsonrpc\":\"2.0\",\"id\":\"a\",\"method\":\"authenticate\",\"params\":{\"username\":\"bob\",\"device\":\"test\"}}");
            waitFor(() -> token != null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            if ("a".equals(message.has("id") && !message.get("id").isJsonNull() ? message.get("id").getAsString() : null)) {
                token = message.getAsJsonObject("result").get("token").getAsString();
            }
            received.add(message);
        }

        void send(String to, String toType, String content) {
            JsonObject params = new JsonObject();
            params.addProperty("auth_token", token);
            params.addProperty("to", to);
            params.addProperty("to_type", toType);
            params.addProperty("content", content);
            JsonObject request = new JsonObject();
            request.addProperty("jsonrpc", "2.0");
            request.addProperty("id", "m" + received.size());
            request.addProperty("method", "send_message");
            request.add("params", params);
            socket.send(request.toString());
        }

        boolean got(String method, String text) {
            for (JsonObject m : received) if (m.has("method") && method.equals(m.get("method").getAsString()) && m.toString().contains(text)) return true;
            return false;
        }
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
