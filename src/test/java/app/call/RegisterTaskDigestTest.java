/*
 * Checks that RegisterTask, given a 401 message with a realm and a nonce, sends exactly one
 * message containing an authorization object. The test recomputes the digest response from the
 * user's name and password and compares it with the sent value; it also checks the echoed realm,
 * nonce and uri. RecordingWebSocket keeps sent text in a list, so no connection is opened.
 */
package app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import app.calls.data.User;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.WebSocket;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * RegisterTask answers a 401 challenge with an Authorization whose response is the RFC 2617
 * digest MD5(HA1:nonce:HA2), HA1 = MD5(user:realm:password), HA2 = MD5(method:uri).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterTaskDigestTest {
    /**
     * REALM goes both into the User and into the challenge, so the expected uri can be built from
     * it.
     */
    private static final String REALM = "sip.example.com";
    private static final String NONCE = "5f2a9c0e7b1d";

    @Test
    public void answersChallengeWithRfc2617Digest() throws Exception {
        // The name and password given here are the ones hashed into HA1 below.
        User user = new User(1, "uuid-1", REALM, "alice", "s3cret", "100", false, false, false, false);
        RegisterTask task = new RegisterTask(null, user, "device-token");
        RecordingWebSocket socket = new RecordingWebSocket();

        // The challenge is fed in as the JSON text a server would send.
        task.onMessage(socket, "{\"code\":401,\"www_authenticate\":{\"realm\":\"" + REALM
                + "\",\"nonce\":\"" + NONCE + "\"}}");

        // Exactly one reply is expected: the challenge answer and nothing else.
        assertEquals(1, socket.sent.size());
        JsonObject authorization = JsonParser.parseString(socket.sent.get(0))
                .getAsJsonObject().getAsJsonObject("authorization");
        assertNotNull(authorization);
        // The uri is read from the sent message, so HA2 is computed over the value actually sent.
        String uri = authorization.get("uri").getAsString();
        assertEquals("sip:" + REALM, uri);
        assertEquals(REALM, authorization.get("realm").getAsString());
        assertEquals(NONCE, authorization.get("nonce").getAsString());

        String ha1 = md5("alice:" + REALM + ":s3cret");
        // REGISTER is the method hashed into HA2.
        String ha2 = md5("REGISTER:" + uri);
        assertEquals(md5(ha1 + ":" + NONCE + ":" + ha2), authorization.get("response").getAsString());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zeros, so a digest whose first byte is below 0x10 would print
        // fewer than 32 hex digits; %032x pads it back to 32. The signum 1 keeps the number
        // non-negative.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Keeps what RegisterTask sends instead of sending it. */
    private static final class RecordingWebSocket implements WebSocket {
        /**
         * Every text frame RegisterTask sends, in order.
         */
        final List<String> sent = new ArrayList<>();

        @Override
        public Request request() {
            return new Request.Builder().url("http://localhost/").build();
        }

        @Override
        public long queueSize() {
            return 0;
        }

        @Override
        public boolean send(String text) {
            // Records the frame and reports it as queued.
            sent.add(text);
            return true;
        }

        @Override
        public boolean send(ByteString bytes) {
            // Binary frames are refused; only text is expected.
            return false;
        }

        @Override
        public boolean close(int code, String reason) {
            return true;
        }

        @Override
        public void cancel() {
        }
    }
}
