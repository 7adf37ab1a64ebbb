// Stands in for the app's server (stubs/server): the SIP gateway, which carries SIP messages as JSON
// (the app's app.sip.message.SipMessage) over the websocket at /sip. REGISTER and INVITE are
// challenged with digest (401/407); a call to a registered user is passed to its devices as a push
// and bridged by call id, any other number is answered 100, 180, 200 with an SDP answer; ACK, BYE,
// CANCEL, re-INVITE (hold) and REFER (transfer and park) are handled.
package server;

import static server.ServerState.GSON;
import static server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class SipGateway {
    private static class Call {
        WebSocket caller;
        WebSocket callee;
        JsonObject invite;
        String parkedSlot;
    }

    private final ServerState state;
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, Call> calls = new HashMap<>();
    /** Tells the presence subscribers of a parking slot when a call is parked in it or retrieved. */
    ChatSockets chat;

    SipGateway(ServerState state) {
        this.state = state;
    }

    WebSocketListener listener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (state) {
                    handle(socket, JsonParser.parseString(text).getAsJsonObject());
                }
            }
        };
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(WebSocket socket, JsonObject message) {
        if (socket != null) socket.send(GSON.toJson(message));
    }

    private static JsonObject response(JsonObject request, int code, String status) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("status", status);
        for (String key : new String[]{"via", "from", "to", "call_id", "cseq", "record_route"}) {
            if (request.has(key)) r.add(key, request.get(key).deepCopy());
        }
        if (!r.has("record_route") && code > 100 && code < 300) { // the gateway stays on the route, as a proxy does
            JsonObject hop = new JsonObject();
            hop.addProperty("host", "127.0.0.1");
            hop.addProperty("port", FakeServer.PORT);
            hop.addProperty("lr", true);
            JsonArray addresses = new JsonArray();
            addresses.add(hop);
            JsonObject route = new JsonObject();
            route.add("addresses", addresses);
            r.add("record_route", route);
        }
        return r;
    }

    private JsonObject challenge(JsonObject request, int code) {
        String nonce = UUID.randomUUID().toString().replace("-", "");
        nonces.add(nonce);
        JsonObject r = response(request, code, code == 401 ? "Unauthorized" : "Proxy Authentication Required");
        JsonObject auth = new JsonObject();
        auth.addProperty("realm", state.realm);
        auth.addProperty("nonce", nonce);
        r.add(code == 401 ? "www_authenticate" : "proxy_authenticate", auth);
        return r;
    }

    /** The user whose digest answers the challenge, or null. */
    private JsonObject authorized(JsonObject auth, String method) {
        if (auth == null || !nonces.contains(str(auth, "nonce"))) return null;
        for (JsonObject user : state.users.values()) {
            if (!String.valueOf(str(user, "user_name")).equals(str(auth, "username"))) continue;
            String ha1 = md5(str(user, "user_name") + ":" + state.realm + ":" + str(user, "user_password"));
            String ha2 = md5(method + ":" + str(auth, "uri"));
            if (md5(ha1 + ":" + str(auth, "nonce") + ":" + ha2).equals(str(auth, "response"))) return user;
        }
        return null;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String toTag(JsonObject message) {
        JsonObject to = object(message, "to");
        return to == null ? null : str(to, "tag");
    }

    /** An SDP answer for the offer: same media lines, this side's address. */
    static String answer(String offer) {
        StringBuilder sb = new StringBuilder("v=0\r\no=gateway 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n");
        if (offer != null) {
            for (String line : offer.split("\r?\n")) {
                if (line.startsWith("m=") || line.startsWith("a=rtpmap") || line.startsWith("a=mid")) sb.append(line).append("\r\n");
            }
        }
        return sb.append("a=sendrecv\r\n").toString();
    }

    private void handle(WebSocket socket, JsonObject message) {
        String callId = str(message, "call_id");
        Call call = calls.get(callId);
        if (message.has("code") && !message.get("code").isJsonNull()) { // a response from an app
            int code = message.get("code").getAsInt();
            if (call == null) return;
            call.callee = socket;
            if (call.caller != null) send(call.caller, message);
            else if (code == 200) { // the gateway placed this call: acknowledge it
                JsonObject ack = call.invite.deepCopy();
                ack.addProperty("method", "ACK");
                ack.remove("body");
                ack.add("to", message.get("to"));
                send(socket, ack);
            }
            return;
        }
        String method = String.valueOf(str(message, "method"));
        switch (method) {
            case "REGISTER": {
                JsonObject user = authorized(object(message, "authorization"), "REGISTER");
                if (user == null) {
                    send(socket, message.has("authorization") ? response(message, 403, "Forbidden") : challenge(message, 401));
                    return;
                }
                // A SIP registrar keeps each Contact binding of an address and drops it when its
                // Expires time runs out; this stub keeps only the device token of the latest
                // REGISTER for each user name, replacing any earlier one, and never expires it.
                state.registrations.put(str(user, "user_name"), str(message, "device_token"));
                send(socket, response(message, 200, "OK"));
                return;
            }
            case "INVITE":
                if (call != null && toTag(message) != null) { // re-INVITE, e.g. hold
                    JsonObject ok = response(message, 200, "OK");
                    ok.addProperty("body", answer(str(message, "body")));
                    send(socket, ok);
                    if (call.caller == socket && call.callee != null) send(call.callee, message);
                    return;
                }
                invite(socket, message);
                return;
            case "ACK":
                if (call != null && call.caller == socket && call.callee != null) send(call.callee, message);
                return;
            case "BYE":
                send(socket, response(message, 200, "OK"));
                if (call != null) {
                    send(call.caller == socket ? call.callee : call.caller, message);
                    if (call.parkedSlot == null) calls.remove(callId);
                }
                return;
            case "CANCEL":
                send(socket, response(message, 200, "OK"));
                if (call != null) {
                    send(socket, response(call.invite, 487, "Request Terminated"));
                    if (call.callee != null) send(call.callee, message);
                    else pushToCallee(call.invite, message);
                    calls.remove(callId);
                }
                return;
            case "REFER":
                refer(socket, message, call);
                return;
            default:
                send(socket, response(message, 200, "OK"));
        }
    }

    private void invite(WebSocket socket, JsonObject message) {
        JsonObject user = authorized(object(message, "proxy_authorization"), "INVITE");
        if (user == null) {
            send(socket, message.has("proxy_authorization") ? response(message, 403, "Forbidden") : challenge(message, 407));
            return;
        }
        String callId = str(message, "call_id");
        Call call = new Call();
        call.caller = socket;
        call.invite = message;
        calls.put(callId, call);
        send(socket, response(message, 100, "Trying"));
        for (JsonElement e : state.parking) { // dialling an occupied slot's short code retrieves its call
            JsonObject slot = e.getAsJsonObject();
            if (slot.has("from") && String.valueOf(str(slot, "short_code")).equals(requestUser(message))) {
                slot.remove("from");
                slot.remove("time");
                if (chat != null) chat.presenceChanged(slot.get("slot_number").getAsString() + "@parking");
            }
        }
        JsonObject target = target(message);
        if (target != null && !state.registrations.isEmpty() && state.registrations.containsKey(str(target, "user_name"))) {
            pushToCallee(message, message);
            return;
        }
        if (target == null && !String.valueOf(requestUser(message)).matches("[+*#0-9]+")) {
            send(socket, response(message, 404, "Not Found"));
            calls.remove(callId);
            return;
        }
        // Any other number: the far end rings, then answers.
        JsonObject ringing = response(message, 180, "Ringing");
        String tag = UUID.randomUUID().toString().substring(0, 8);
        ringing.getAsJsonObject("to").addProperty("tag", tag);
        send(socket, ringing);
        JsonObject ok = response(message, 200, "OK");
        ok.getAsJsonObject("to").addProperty("tag", tag);
        ok.addProperty("body", answer(str(message, "body")));
        JsonObject contact = new JsonObject();
        JsonObject address = new JsonObject();
        address.addProperty("user", requestUser(message));
        address.addProperty("host", "127.0.0.1");
        contact.add("address", address);
        ok.add("contact", contact);
        send(socket, ok);
    }

    private static String requestUser(JsonObject message) {
        JsonObject uri = object(message, "request_uri");
        return uri == null ? null : str(uri, "user");
    }

    private JsonObject target(JsonObject message) {
        String dialled = requestUser(message);
        for (JsonObject user : state.users.values()) {
            if (String.valueOf(user.get("extension")).equals(dialled) || String.valueOf(str(user, "user_name")).equals(dialled)) return user;
        }
        return null;
    }

    private void pushToCallee(JsonObject invite, JsonObject message) {
        JsonObject target = target(invite);
        String token = target == null ? null : state.registrations.get(str(target, "user_name"));
        if (token == null) return;
        Map<String, String> push = new HashMap<>();
        push.put("type", "sip");
        push.put("data", GSON.toJson(message));
        state.pushToDevice(token, push);
    }

    /** Transfer (REFER to a number) or park (REFER to a parking slot's short code). */
    private void refer(WebSocket socket, JsonObject message, Call call) {
        send(socket, response(message, 202, "Accepted"));
        JsonObject referTo = object(message, "refer_to");
        JsonObject address = referTo == null ? null : object(referTo, "address");
        String destination = address == null ? null : str(address, "user");
        if (call != null) {
            for (JsonElement e : state.parking) {
                JsonObject slot = e.getAsJsonObject();
                if (String.valueOf(str(slot, "short_code")).equals(destination) || slot.get("slot_number").getAsString().equals(destination)) {
                    JsonObject from = object(call.invite, "to");
                    slot.addProperty("from", from == null ? null : str(object(from, "address"), "user"));
                    slot.addProperty("time", ServerState.now());
                    call.parkedSlot = slot.get("slot_number").getAsString();
                    if (chat != null) chat.presenceChanged(call.parkedSlot + "@parking");
                }
            }
        }
        // The referring side leaves the call.
        JsonObject bye = new JsonObject();
        bye.addProperty("method", "BYE");
        for (String key : new String[]{"from", "to", "call_id", "via"}) if (message.has(key)) bye.add(key, message.get(key));
        JsonObject cseq = new JsonObject();
        cseq.addProperty("seq", 1);
        cseq.addProperty("method", "BYE");
        bye.add("cseq", cseq);
        send(socket, bye);
    }

    /** The far end of a call the gateway placed gives up before an answer: its CANCEL goes to the callee. */
    void cancel(String callId) {
        synchronized (state) {
            Call call = calls.remove(callId);
            if (call == null) return;
            JsonObject cancel = call.invite.deepCopy();
            cancel.addProperty("method", "CANCEL");
            cancel.remove("body");
            cancel.getAsJsonObject("cseq").addProperty("method", "CANCEL");
            if (call.callee != null) send(call.callee, cancel);
            else pushToCallee(call.invite, cancel);
        }
    }

    /** Starts a call from the gateway to a registered user: its INVITE is queued as a push. */
    String callUser(String sipUser, String fromNumber) {
        synchronized (state) {
            String callId = UUID.randomUUID().toString();
            JsonObject invite = new JsonObject();
            invite.addProperty("method", "INVITE");
            JsonObject uri = new JsonObject();
            uri.addProperty("user", sipUser);
            uri.addProperty("host", state.realm);
            invite.add("request_uri", uri);
            JsonObject from = new JsonObject();
            JsonObject fromAddress = new JsonObject();
            fromAddress.addProperty("user", fromNumber);
            fromAddress.addProperty("host", state.realm);
            from.add("address", fromAddress);
            from.addProperty("display_name", fromNumber);
            from.addProperty("tag", UUID.randomUUID().toString().substring(0, 8));
            invite.add("from", from);
            JsonObject to = new JsonObject();
            to.add("address", uri.deepCopy());
            invite.add("to", to);
            invite.add("contact", from.deepCopy());
            invite.addProperty("call_id", callId);
            JsonObject cseq = new JsonObject();
            cseq.addProperty("seq", 1);
            cseq.addProperty("method", "INVITE");
            invite.add("cseq", cseq);
            invite.add("via", new JsonArray());
            invite.addProperty("body", "v=0\r\no=gateway 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\n"
                    + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\na=sendrecv\r\n");
            Call call = new Call();
            call.invite = invite;
            calls.put(callId, call);
            String token = state.registrations.get(sipUser);
            if (token == null) return null;
            Map<String, String> push = new HashMap<>();
            push.put("type", "sip");
            push.put("data", GSON.toJson(invite));
            state.pushToDevice(token, push);
            return callId;
        }
    }
}
