// Stands in for the app's server (stubs/server): the REST API under /app/..., the JSON-RPC chat
// websocket at /chat and the SIP gateway (SIP as JSON) at /sip, on one local port, with its state
// in memory. Pushes that Firebase would deliver are queued per device token for the runner to take.
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.FakeServer
package server;

import static server.ServerState.GSON;
import static server.ServerState.bool;
import static server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class FakeServer extends Dispatcher {
    public static final int PORT = 8480;
    /** The shared secret the app sends as X-Auth-Token (R.string.api_secret). */
    public static final String SECRET = "dev-secret";

    public final ServerState state;
    final ChatSockets chat;
    final SipGateway sip;
    private final MockWebServer server = new MockWebServer();

    public FakeServer(Path seed) throws IOException {
        state = new ServerState(seed);
        chat = new ChatSockets(state);
        sip = new SipGateway(state);
        sip.chat = chat;
        server.setDispatcher(this);
    }

    public static FakeServer start(Path seed, int port) throws IOException {
        FakeServer fake = new FakeServer(seed);
        fake.server.start(InetAddress.getByName("127.0.0.1"), port);
        return fake;
    }

    public void stop() throws IOException {
        // The app's websockets stay open; a server going down drops them.
        // (close, not cancel: a server-side websocket has no call to cancel, cancel() throws.)
        for (WebSocket socket : sockets) socket.close(1001, "Server going down");
        server.shutdown();
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.json"), PORT);
        System.out.println("[server] listening on 127.0.0.1:" + PORT);
    }

    /** Takes the pushes queued for a device token, oldest first. */
    public List<Map<String, String>> takePushes(String token) {
        synchronized (state) {
            Deque<Map<String, String>> queue = state.pushes.remove(token);
            return queue == null ? Collections.emptyList() : new ArrayList<>(queue);
        }
    }

    /** What an administrator does: approves the company-code request that waits on a device. */
    public void approvePending(String deviceToken) {
        synchronized (state) {
            ServerState.Device d = state.device(deviceToken, false);
            if (d != null && d.pendingUser != null) {
                state.users.get(d.pendingUser).addProperty("approved", true);
                // The approved account is on the device now (GET /app/device lists it).
                if (!d.users.contains(d.pendingUser)) d.users.add(d.pendingUser);
                state.pushToDevice(deviceToken, Collections.singletonMap("type", "activation_complete"));
            }
        }
    }

    /** What another phone does: parks its call from the number in the slot, as its REFER to the slot would. */
    public void parkCall(int slotNumber, String fromNumber) {
        synchronized (state) {
            for (JsonElement e : state.parking) {
                JsonObject slot = e.getAsJsonObject();
                if (slot.get("slot_number").getAsInt() != slotNumber) continue;
                slot.addProperty("from", fromNumber);
                slot.addProperty("time", ServerState.now());
                chat.presenceChanged(slotNumber + "@parking");
            }
        }
    }

    /** The code last sent by SMS to a mobile number or by e-mail to an address: what the user reads there. */
    public String sentCode(String to) {
        synchronized (state) {
            return to.contains("@") ? state.emailCodes.get(to) : state.smsCodes.get(to);
        }
    }

    /** What a signed-in device's "link device" screen shows (GET /app/pair-code): a new pair code for its user. */
    public String newPairCode(String userUuid) {
        synchronized (state) {
            String code = ServerState.code(8);
            state.pairCodes.put(code, new Object[]{userUuid, System.currentTimeMillis() + 10 * 60 * 1000});
            return code;
        }
    }

    /** What an administrator does: resets a device remotely; it loses its accounts and gets a reset push. */
    public void resetDevice(String deviceToken) {
        synchronized (state) {
            ServerState.Device d = state.device(deviceToken, false);
            if (d != null) d.users.clear();
            state.pushToDevice(deviceToken, Collections.singletonMap("type", "reset"));
        }
    }

    /** The gateway calls a registered user: an INVITE queued as a push to its devices. */
    public String callUser(String sipUser, String fromNumber) {
        return sip.callUser(sipUser, fromNumber);
    }

    /** The caller of a call that callUser started hangs up before it is answered. */
    public void cancelCall(String callId) {
        sip.cancel(callId);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/chat")) return new MockResponse().withWebSocketUpgrade(tracked(chat.listener()));
        if (path.equals("/sip")) return new MockResponse().withWebSocketUpgrade(tracked(sip.listener()));
        if (!path.startsWith("/app/")) { // a public file by its key, without the auth header
            synchronized (state) {
                return bytes(state.publicFiles.get(path.substring(1)));
            }
        }
        if (!SECRET.equals(request.getHeader("X-Auth-Token"))) return status(401, "Unauthorized", null);
        try {
            synchronized (state) {
                return rest(request, request.getMethod(), path.split("/"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return status(500, e.toString(), null);
        }
    }

    /** The open websockets, for stop() to drop. */
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();

    private WebSocketListener tracked(WebSocketListener listener) {
        return new WebSocketListener() {
            @Override public void onOpen(WebSocket socket, Response response) { sockets.add(socket); listener.onOpen(socket, response); }
            @Override public void onMessage(WebSocket socket, String text) { listener.onMessage(socket, text); }
            @Override public void onMessage(WebSocket socket, ByteString bytes) { listener.onMessage(socket, bytes); }
            @Override public void onClosing(WebSocket socket, int code, String reason) { listener.onClosing(socket, code, reason); }
            @Override public void onClosed(WebSocket socket, int code, String reason) { sockets.remove(socket); listener.onClosed(socket, code, reason); }
            @Override public void onFailure(WebSocket socket, Throwable t, Response response) { sockets.remove(socket); listener.onFailure(socket, t, response); }
        };
    }

    static MockResponse status(int code, String message, JsonElement result) {
        JsonObject body = new JsonObject();
        body.addProperty("status_code", code);
        body.addProperty("extended_code", code);
        body.addProperty("status_message", message);
        body.add("result", result);
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(GSON.toJson(body));
    }

    /** A failure whose message the app shows from result (activation and new accounts read it there). */
    static MockResponse error(int code, String message) {
        return status(code, message, new JsonPrimitive(message));
    }

    static MockResponse ok(JsonElement result) {
        return status(200, "OK", result);
    }

    static MockResponse bytes(byte[] data) {
        return data == null ? status(404, "Not found", null)
                : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(data));
    }

    private JsonObject json(RecordedRequest request) {
        String body = request.getBody().readUtf8();
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private JsonArray accounts(ServerState.Device d) {
        JsonArray out = new JsonArray();
        for (String uuid : d.users) out.add(state.accountInfo(uuid, d));
        return out;
    }

    private MockResponse attach(ServerState.Device d, String userUuid, int code) {
        if (!d.users.contains(userUuid)) d.users.add(userUuid);
        return status(code, "OK", state.accountInfo(userUuid, d));
    }

    private MockResponse rest(RecordedRequest request, String method, String[] p) {
        String token = request.getHeader("X-Device-Token");
        String self = request.getHeader("X-User-Uuid");
        ServerState.Device device = state.device(token, false);
        HttpUrl url = request.getRequestUrl();
        String route = method + " " + String.join("/", p).replaceFirst("^/", "");
        if (p.length < 3 || !p[1].equals("app")) return status(404, "Not found", null);
        String a = p[2];
        String b = p.length > 3 ? p[3] : null;
        String c = p.length > 4 ? p[4] : null;
        switch (a) {
            case "request": { // SMS activation: a code for a known mobile number
                JsonObject body = json(request);
                String mobile = str(body, "mobile_number");
                if (userByMobile(mobile).isEmpty()) return error(404, "Unknown number");
                String code = ServerState.code(6);
                state.smsCodes.put(mobile, code);
                System.out.println("[server] SMS to " + mobile + ": your code is " + code);
                return ok(null);
            }
            case "confirm": {
                JsonObject body = json(request);
                String mobile = str(body, "mobile_number");
                String code = state.smsCodes.get(mobile);
                if (code == null || !code.equals(str(body, "activation_code"))) return error(400, "Wrong code");
                state.smsCodes.remove(mobile);
                ServerState.Device d = state.device(str(body, "device_token"), true);
                for (String uuid : userByMobile(mobile)) if (!d.users.contains(uuid)) d.users.add(uuid);
                return ok(accounts(d));
            }
            case "deployment": {
                if (method.equals("POST")) { // company code, also for an additional account
                    JsonObject body = json(request);
                    JsonObject deployment = state.deployments.get(str(body, "code"));
                    if (deployment == null) return status(404, "Unknown company code", null);
                    ServerState.Device d = state.device(token, true);
                    JsonObject user = state.newUser(str(deployment, "code"), str(body, "name"), str(body, "email_address"), null);
                    // The request stays on the device until its GET /app/deployment answers 201 (created).
                    d.pendingUser = str(user, "uuid");
                    if (bool(deployment, "approval_required")) {
                        return status(202, "Waiting for approval", null);
                    }
                    user.addProperty("approved", true);
                    return attach(d, str(user, "uuid"), 201);
                }
                if (device == null || device.pendingUser == null) return status(404, "No request", null);
                if (method.equals("DELETE")) {
                    state.users.remove(device.pendingUser);
                    device.pendingUser = null;
                    return ok(null);
                }
                if (!bool(state.users.get(device.pendingUser), "approved")) return status(202, "Waiting for approval", null);
                String uuid = device.pendingUser;
                device.pendingUser = null;
                return attach(device, uuid, 201);
            }
            case "multi-reset":
                if (device != null) device.users.clear();
                return ok(null);
            case "create-account": {
                if (b == null) {
                    JsonObject body = json(request);
                    String email = str(body, "email_address");
                    for (JsonObject u : state.users.values()) if (email != null && email.equals(str(u, "email"))) return error(409, "E-mail in use");
                    String password = str(body, "password");
                    if (password == null || password.length() < 8) return error(400, "Password too short");
                    // A new customer: the account gets a company of its own, named after them.
                    JsonObject company = new JsonObject();
                    company.addProperty("code", ServerState.code(6));
                    company.addProperty("name", str(body, "first_name"));
                    state.deployments.put(str(company, "code"), company);
                    JsonObject user = state.newUser(str(company, "code"), str(body, "first_name"), email, password);
                    ServerState.Device d = state.device(token, true);
                    d.pendingEmail = email;
                    sendEmailCode(email);
                    return status(201, "Created", state.accountInfo(str(user, "uuid"), null));
                }
                if (device == null || device.pendingEmail == null) return status(404, "No account", null);
                if (method.equals("POST")) {
                    sendEmailCode(device.pendingEmail);
                    return ok(null);
                }
                String code = state.emailCodes.get(device.pendingEmail);
                if (code == null || !code.equals(str(json(request), "activation_code"))) return status(400, "Wrong code", null);
                String uuid = userByEmail(device.pendingEmail, null).get(0);
                state.emailCodes.remove(device.pendingEmail);
                device.pendingEmail = null;
                return attach(device, uuid, 200);
            }
            case "login": {
                ServerState.Device d = state.device(token, true);
                if (method.equals("POST")) {
                    JsonObject body = json(request);
                    List<String> found = userByEmail(str(body, "email_address"), str(body, "password"));
                    if (found.isEmpty()) return status(401, "Wrong e-mail or password", null);
                    JsonArray out = new JsonArray();
                    for (String uuid : found) out.add(state.apiUser(uuid));
                    // One user: signed in at once (201); several: the app picks one with PUT /app/login/{id}.
                    if (found.size() == 1 && !d.users.contains(found.get(0))) d.users.add(found.get(0));
                    return status(found.size() == 1 ? 201 : 200, "OK", out);
                }
                String uuid = "additional".equals(b) ? c : b;
                if (!state.users.containsKey(uuid)) return status(404, "Unknown user", null);
                return attach(d, uuid, 200);
            }
            case "pair-code": {
                if (method.equals("GET")) {
                    if (self == null || device == null || !device.users.contains(self)) return status(401, "Not signed in", null);
                    String code = ServerState.code(8);
                    long validUntil = System.currentTimeMillis() + 10 * 60 * 1000;
                    state.pairCodes.put(code, new Object[]{self, validUntil});
                    JsonObject out = new JsonObject();
                    out.addProperty("pair_code", code);
                    out.addProperty("valid_until", ServerState.format(new Date(validUntil)));
                    return ok(out);
                }
                JsonObject body = json(request);
                Object[] pair = state.pairCodes.remove(str(body, "pair_code"));
                if (pair == null || (Long) pair[1] < System.currentTimeMillis()) return status(404, "Unknown or expired code", null);
                ServerState.Device d = state.device(str(body, "device_token"), true);
                d.notificationToken = str(body, "notification_token");
                return attach(d, (String) pair[0], 200);
            }
            case "device": {
                if (device == null) return status(404, "Unknown device", null);
                if (method.equals("GET")) return ok(accounts(device));
                if (method.equals("DELETE")) {
                    device.users.removeIf(uuid -> (device.uuid + ":" + uuid).equals(b));
                    return new MockResponse().setResponseCode(204);
                }
                JsonObject body = json(request);
                String newToken = str(body, "device_token");
                if (newToken != null && !newToken.equals(token)) {
                    state.devices.remove(token);
                    device.token = newToken;
                    state.devices.put(newToken, device);
                }
                device.notificationToken = str(body, "notification_token");
                return ok(null);
            }
            case "invite": {
                if (device == null) return status(404, "Unknown device", null);
                if (method.equals("GET")) {
                    JsonArray out = new JsonArray();
                    for (JsonObject invite : invitesFor(device)) {
                        JsonObject details = new JsonObject();
                        details.addProperty("uuid", str(invite, "id"));
                        details.addProperty("account_name", str(state.deployments.get(str(state.users.get(str(invite, "user")), "deployment")), "name"));
                        details.add("user", state.apiUser(str(invite, "user")));
                        out.add(details);
                    }
                    return ok(out);
                }
                for (JsonObject invite : invitesFor(device)) {
                    if (str(invite, "id").equals(b)) {
                        state.invites.remove(invite);
                        return attach(device, str(invite, "user"), 200);
                    }
                }
                return status(404, "Unknown invite", null);
            }
            case "availability": {
                JsonObject body = json(request);
                if (device != null && body.has("devices")) {
                    for (JsonElement e : body.getAsJsonArray("devices")) {
                        JsonObject s = e.getAsJsonObject();
                        device.settings.put(str(s, "user_uuid"), s);
                        JsonObject app = new JsonObject();
                        app.addProperty("status", bool(s, "do_not_disturb") ? "dnd" : "available");
                        app.addProperty("dnd", bool(s, "do_not_disturb"));
                        app.addProperty("mute_chat", bool(s, "mute_chat_notifications"));
                        String user = str(s, "user_uuid");
                        if (user != null) {
                            if (state.users.containsKey(user)) state.users.get(user).addProperty("mute_chat_notifications", bool(s, "mute_chat_notifications"));
                            state.presenceOf(user).add("app", app);
                            chat.presenceChanged(user);
                        }
                    }
                }
                return ok(null);
            }
            case "users": {
                JsonArray out = new JsonArray();
                for (String uuid : state.colleagues(self)) out.add(state.apiUser(uuid));
                return ok(out);
            }
            case "user":
                return user(request, method, b, c, self);
            case "short-codes":
                return ok(state.shortCodes);
            case "presence": {
                if ("user".equals(b)) return state.users.containsKey(c) ? ok(state.presenceOf(c)) : status(404, "Unknown user", null);
                if ("free".equals(c)) {
                    for (JsonElement s : state.parking) if (!s.getAsJsonObject().has("from")) return ok(s);
                    return status(404, "No free slot", null);
                }
                return ok(state.parking);
            }
            case "chat":
                return chat.rest(request, method, p, self, url, this::json);
            default:
                return status(404, "Not found: " + route, null);
        }
    }

    private MockResponse user(RecordedRequest request, String method, String b, String c, String self) {
        if ("on-platform".equals(b)) {
            JsonArray out = new JsonArray();
            for (JsonElement n : json(request).getAsJsonArray("numbers")) {
                for (JsonObject u : state.users.values()) {
                    String mobile = str(u, "mobile_number");
                    if (mobile != null && mobile.replaceAll("[^0-9]", "").equals(n.getAsString())) {
                        JsonObject profile = new JsonObject();
                        profile.addProperty("uuid", str(u, "uuid"));
                        profile.add("mobile_number", n);
                        profile.addProperty("nickname", str(u, "display_name"));
                        out.add(profile);
                    }
                }
            }
            return ok(out);
        }
        if ("direct".equals(b)) {
            JsonObject body = json(request);
            state.users.get(self).add("use_direct_calls", body.get("use_direct"));
            return ok(body);
        }
        if ("presence".equals(b)) { // chat status
            JsonObject body = json(request);
            state.presenceOf(self).add("chat", body);
            chat.presenceChanged(self);
            return new MockResponse().setResponseCode(204);
        }
        JsonObject user = state.users.get(b);
        if (user == null) return status(404, "Unknown user", null);
        if (c == null) return ok(state.apiUser(b));
        switch (c) {
            case "recording":
                user.add("call_recording", json(request).get("call_recording"));
                return ok(state.apiUser(b));
            case "caller-id":
                if (method.equals("GET")) return ok(state.callerIds);
                JsonObject body = json(request);
                JsonObject cli = body.has("caller_id") && body.get("caller_id").isJsonObject() ? body.getAsJsonObject("caller_id") : null;
                user.addProperty("caller_id", cli == null ? str(body, "uuid") : str(cli, "uuid"));
                return ok(state.apiUser(b));
            case "avatar":
                if (method.equals("DELETE")) {
                    state.avatars.remove(b);
                    state.publicFiles.remove(str(user, "profile_key"));
                    user.remove("profile_key");
                    return new MockResponse().setResponseCode(204);
                }
                JsonObject file = json(request); // the app's SharedFile: data (base64), is_public
                String content = str(file, "data");
                byte[] picture = content == null ? new byte[0] : Base64.getDecoder().decode(content);
                if (picture.length == 0) return status(400, "No picture", null);
                state.avatars.put(b, picture);
                state.publicFiles.remove(str(user, "profile_key")); // the picture it replaces
                JsonObject stored = new JsonObject();
                stored.addProperty("file_key", "avatar-" + b + "-" + state.avatars.size() + "-" + picture.length);
                if (bool(file, "is_public")) state.publicFiles.put(str(stored, "file_key"), picture);
                user.add("profile_key", stored.get("file_key"));
                stored.add("is_public", file.get("is_public"));
                return ok(stored);
            default:
                return status(404, "Not found", null);
        }
    }

    private void sendEmailCode(String email) {
        String code = ServerState.code(6);
        state.emailCodes.put(email, code);
        System.out.println("[server] e-mail to " + email + ": your code is " + code);
    }

    private List<String> userByMobile(String mobile) {
        List<String> out = new ArrayList<>();
        for (JsonObject u : state.users.values()) {
            if (mobile != null && mobile.equals(str(u, "mobile_number"))) out.add(str(u, "uuid"));
        }
        return out;
    }

    private List<String> userByEmail(String email, String password) {
        List<String> out = new ArrayList<>();
        for (JsonObject u : state.users.values()) {
            if (email != null && email.equalsIgnoreCase(str(u, "email")) && (password == null || password.equals(str(u, "password")))) {
                out.add(str(u, "uuid"));
            }
        }
        return out;
    }

    private List<JsonObject> invitesFor(ServerState.Device d) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject invite : state.invites) {
            for (String uuid : d.users) {
                if (str(invite, "email").equalsIgnoreCase(String.valueOf(str(state.users.get(uuid), "email")))) out.add(invite);
            }
        }
        return new ArrayList<>(new LinkedHashSet<>(out));
    }
}
