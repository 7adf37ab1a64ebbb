// Stands in for the app's server (stubs/server): the chat part, i.e. the /app/chat REST calls and the
// JSON-RPC 2.0 websocket at /chat (authenticate, send_message, notify_message_status,
// subscribe_user_status; notify_message, notify_message_status, notify_message_reaction,
// notify_user_status, channel_join, channel_leave, channel_delete pushed to the open sockets).
package server;

import static server.FakeServer.bytes;
import static server.FakeServer.ok;
import static server.FakeServer.status;
import static server.ServerState.GSON;
import static server.ServerState.bool;
import static server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class ChatSockets {
    private static class Session {
        String user;
        boolean statusOnly;
        final Set<String> subscriptions = new LinkedHashSet<>();
    }

    private final ServerState state;
    private final Map<WebSocket, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();

    ChatSockets(ServerState state) {
        this.state = state;
    }

    WebSocketListener listener() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (state) {
                    sessions.put(socket, new Session());
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (state) {
                    handle(socket, JsonParser.parseString(text).getAsJsonObject());
                }
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                close(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                close(socket);
            }
        };
    }

    private void close(WebSocket socket) {
        synchronized (state) {
            Session s = sessions.remove(socket);
            if (s != null && s.user != null && !s.statusOnly) setConnected(s.user, isOnline(s.user));
        }
    }

    private void handle(WebSocket socket, JsonObject request) {
        Session session = sessions.get(socket);
        String id = str(request, "id");
        String method = str(request, "method");
        JsonObject params = request.has("params") && request.get("params").isJsonObject() ? request.getAsJsonObject("params") : new JsonObject();
        if ("authenticate".equals(method)) {
            String user = str(params, "username");
            // The app signs in with the user's name (User.username); a uuid is taken too.
            for (JsonObject u : state.users.values()) if (user != null && user.equals(str(u, "user_name"))) user = str(u, "uuid");
            if (!state.users.containsKey(user)) {
                error(socket, id, 401, "Unknown user");
                return;
            }
            session.user = user;
            session.statusOnly = bool(params, "user_status_only");
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            result.addProperty("user", user);
            reply(socket, id, result);
            if (!session.statusOnly) setConnected(user, true);
            return;
        }
        String user = tokens.get(str(params, "auth_token"));
        if (user == null) {
            error(socket, id, 401, "Not authenticated");
            return;
        }
        switch (String.valueOf(method)) {
            case "send_message": {
                JsonObject chat = state.chat(user, str(params, "to_type"), str(params, "to"));
                if (chat == null) {
                    error(socket, id, 404, "Unknown chat");
                    return;
                }
                reply(socket, id, store(user, params, chat, new JsonArray()));
                return;
            }
            case "notify_message_status": { // typing, read, delivered: passed on to the other members
                JsonObject chat = state.chat(user, str(params, "to_type"), str(params, "to"));
                if (chat == null) return;
                JsonObject out = params.deepCopy();
                out.remove("auth_token");
                out.addProperty("user", user);
                out.addProperty("time", ServerState.now());
                for (String member : state.members(str(chat, "uuid"))) {
                    if (!member.equals(user)) notifyUser(member, "notify_message_status", out, false);
                }
                if (id != null) reply(socket, id, new JsonObject());
                return;
            }
            case "subscribe_user_status": { // "user" names one or more, comma-joined; the answer lists each
                JsonArray out = new JsonArray();
                for (String target : String.valueOf(str(params, "user")).split(",")) {
                    session.subscriptions.add(target);
                    out.add(presence(target));
                }
                reply(socket, id, out);
                return;
            }
            default:
                error(socket, id, -32601, "Method not found");
        }
    }

    /** A parking slot ("N@parking") or a user's presence, as notify_user_status carries it. */
    private JsonObject presence(String target) {
        if (target != null && target.endsWith("@parking")) {
            JsonObject out = new JsonObject();
            out.addProperty("sipuser", target);
            for (JsonElement e : state.parking) {
                JsonObject slot = e.getAsJsonObject();
                if (target.equals(slot.get("slot_number").getAsString() + "@parking")) {
                    out.addProperty("status", slot.has("from") ? "busy" : "available");
                    if (slot.has("from")) { // the parked call: who was parked, and the slot it waits in
                        JsonObject details = new JsonObject();
                        details.addProperty("direction", "recipient");
                        details.add("from", slot.get("from"));
                        details.add("to", slot.get("short_code"));
                        out.add("details", details);
                    }
                }
            }
            out.addProperty("time", System.currentTimeMillis() / 1000); // seconds, as the app reads it
            return out;
        }
        // The app subscribes a user by its SIP user name and keys the answer by "sipuser".
        String uuid = userUuid(target);
        if (uuid == null) return state.presenceOf(target);
        JsonObject out = state.presenceOf(uuid).deepCopy();
        out.addProperty("sipuser", target);
        out.addProperty("time", out.get("time").getAsLong() / 1000); // seconds, as the app reads it
        return out;
    }

    /** The uuid of a user named by uuid or by user name, or null. */
    private String userUuid(String target) {
        if (state.users.containsKey(target)) return target;
        for (JsonObject u : state.users.values()) if (target != null && target.equalsIgnoreCase(str(u, "user_name"))) return str(u, "uuid");
        return null;
    }

    void presenceChanged(String target) {
        String uuid = userUuid(target);
        for (Map.Entry<WebSocket, Session> e : sessions.entrySet()) {
            for (String subscribed : e.getValue().subscriptions) {
                if (subscribed.equals(target) || (uuid != null && uuid.equals(userUuid(subscribed)))) {
                    notify(e.getKey(), "notify_user_status", presence(subscribed));
                }
            }
        }
    }

    private boolean isOnline(String user) {
        for (Session s : sessions.values()) if (user.equals(s.user) && !s.statusOnly) return true;
        return false;
    }

    private void setConnected(String user, boolean connected) {
        JsonObject chat = state.presenceOf(user).getAsJsonObject("chat");
        chat.addProperty("connected", connected);
        chat.addProperty("last_seen", System.currentTimeMillis() / 1000); // seconds, as the app reads it
        presenceChanged(user);
    }

    /** Stores a message, then tells the other members' sockets, or their devices by push. */
    private JsonObject store(String from, JsonObject params, JsonObject chat, JsonArray files) {
        String chatUuid = str(chat, "uuid");
        JsonObject message = new JsonObject();
        message.addProperty("uuid", UUID.randomUUID().toString());
        message.addProperty("from", from);
        boolean direct = "user".equals(str(chat, "type"));
        for (String member : state.members(chatUuid)) {
            if (direct && !member.equals(from)) message.addProperty("to", member);
        }
        if (!direct) message.addProperty("to", chatUuid);
        boolean thread = "thread".equals(str(chat, "type"));
        message.addProperty("to_type", direct ? "user" : thread ? "thread" : "channel"); // a group is a "channel" to the app
        message.addProperty("time", ServerState.now());
        message.addProperty("content", str(params, "content"));
        message.addProperty("reply_to", str(params, "reply_to"));
        message.add("files", files);
        message.add("reactions", new JsonArray());
        message.add("delivered", new JsonArray());
        message.add("read", new JsonArray());
        state.messages.get(chatUuid).add(message);
        if (thread) { // the message replied to counts its replies and who wrote them
            JsonObject parent = findMessage(chatUuid);
            JsonObject details = parent.has("thread") ? parent.getAsJsonObject("thread") : new JsonObject();
            details.addProperty("count", state.messages.get(chatUuid).size());
            JsonArray writers = details.has("members") ? details.getAsJsonArray("members") : new JsonArray();
            if (!writers.contains(new com.google.gson.JsonPrimitive(from))) writers.add(from);
            details.add("members", writers);
            parent.add("thread", details);
        }
        for (String member : state.members(chatUuid)) {
            if (!member.equals(from)) {
                // The recipient sees a direct message as coming to it from the sender.
                JsonObject copy = message.deepCopy();
                if (direct) copy.addProperty("to", member);
                notifyUser(member, "notify_message", copy, true);
            }
        }
        return message;
    }

    private void notifyUser(String user, String method, JsonObject params, boolean pushWhenOffline) {
        boolean sent = false;
        for (Map.Entry<WebSocket, Session> e : sessions.entrySet()) {
            if (user.equals(e.getValue().user) && !e.getValue().statusOnly) {
                notify(e.getKey(), method, params);
                sent = true;
            }
        }
        if (!sent && pushWhenOffline) {
            Map<String, String> push = new HashMap<>();
            push.put("type", "chat");
            push.put("uuid", user);
            push.put("data", GSON.toJson(request(method, params)));
            // A chat message is sent at high priority, which the app needs to notify it.
            push.put("google.priority", "high");
            state.pushToUser(user, push);
        }
    }

    private static JsonObject request(String method, JsonObject params) {
        JsonObject out = new JsonObject();
        out.addProperty("jsonrpc", "2.0");
        out.addProperty("method", method);
        out.add("params", params);
        return out;
    }

    private static void notify(WebSocket socket, String method, JsonObject params) {
        socket.send(GSON.toJson(request(method, params)));
    }

    private static void reply(WebSocket socket, String id, JsonElement result) {
        JsonObject out = new JsonObject();
        out.addProperty("jsonrpc", "2.0");
        out.addProperty("id", id);
        out.add("result", result);
        socket.send(GSON.toJson(out));
    }

    private static void error(WebSocket socket, String id, int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("jsonrpc", "2.0");
        out.addProperty("id", id);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        out.add("error", error);
        socket.send(GSON.toJson(out));
    }

    private void announce(String chatUuid, String method, String user) {
        JsonObject params = new JsonObject();
        params.addProperty("channel", chatUuid);
        params.addProperty("user", user);
        for (String member : state.members(chatUuid)) notifyUser(member, method, params, false);
        if ("channel_leave".equals(method)) notifyUser(user, method, params, false);
    }

    private JsonObject channelJson(JsonObject chat, String self) {
        JsonObject out = new JsonObject();
        String uuid = str(chat, "uuid");
        boolean direct = "user".equals(str(chat, "type"));
        String other = null;
        for (String m : state.members(uuid)) if (!m.equals(self)) other = m;
        out.addProperty("uuid", direct && other != null ? other : uuid);
        out.addProperty("private", bool(chat, "private"));
        out.addProperty("is_joined", state.members(uuid).contains(self));
        out.addProperty("muted", state.mutedBy.getOrDefault(uuid, Collections.emptySet()).contains(self));
        out.addProperty("name", direct && other != null ? str(state.users.get(other), "display_name") : str(chat, "name"));
        out.addProperty("display_name", direct && other != null ? str(state.users.get(other), "display_name") : str(chat, "name"));
        out.addProperty("description", str(chat, "description"));
        out.addProperty("created_by", str(chat, "created_by"));
        out.addProperty("created_at", str(chat, "created_at"));
        out.addProperty("avatar_set", state.avatars.containsKey(uuid));
        JsonArray members = new JsonArray();
        for (String m : state.members(uuid)) {
            JsonObject member = new JsonObject();
            member.addProperty("member", m);
            member.addProperty("joined_at", str(chat, "created_at"));
            member.addProperty("external", false);
            members.add(member);
        }
        out.add("members", members);
        return out;
    }

    private JsonObject findMessage(String uuid) {
        for (List<JsonObject> list : state.messages.values()) {
            for (JsonObject m : list) if (uuid.equals(str(m, "uuid"))) return m;
        }
        return null;
    }

    private String chatOf(JsonObject message) {
        for (Map.Entry<String, List<JsonObject>> e : state.messages.entrySet()) if (e.getValue().contains(message)) return e.getKey();
        return null;
    }

    private void receipt(String self, JsonObject body, String kind) {
        for (JsonElement id : body.getAsJsonArray("messages")) {
            JsonObject message = findMessage(id.getAsString());
            if (message == null) continue;
            JsonObject r = new JsonObject();
            r.addProperty("user", self);
            r.addProperty("time", ServerState.now());
            message.getAsJsonArray(kind).add(r);
            JsonObject status = new JsonObject();
            status.addProperty("user", self);
            status.addProperty("message", str(message, "uuid"));
            status.addProperty("status", kind);
            status.addProperty("to", str(message, "to"));
            status.addProperty("to_type", str(message, "to_type"));
            status.addProperty("time", ServerState.now());
            notifyUser(str(message, "from"), "notify_message_status", status, false);
        }
    }

    private void reactionChanged(JsonObject message) {
        JsonObject params = new JsonObject();
        params.addProperty("message", str(message, "uuid"));
        params.add("reactions", message.getAsJsonArray("reactions"));
        params.addProperty("to", str(message, "to"));
        params.addProperty("to_type", str(message, "to_type"));
        for (String member : state.members(chatOf(message))) notifyUser(member, "notify_message_reaction", params, false);
    }

    MockResponse rest(RecordedRequest request, String method, String[] p, String self, HttpUrl url, Function<RecordedRequest, JsonObject> json) {
        if (self == null || !state.users.containsKey(self)) return status(401, "No user", null);
        String b = p.length > 3 ? p[3] : null;
        String c = p.length > 4 ? p[4] : null;
        String d = p.length > 5 ? p[5] : null;
        MockResponse noContent = new MockResponse().setResponseCode(204);
        switch ("messages".equals(d) ? "messages" : String.valueOf(b)) {
            case "status": {
                JsonObject out = new JsonObject();
                out.addProperty("chat_available", true);
                out.addProperty("chat_enabled", bool(state.users.get(self), "chat_enabled"));
                out.addProperty("synced_at", System.currentTimeMillis());
                return ok(out);
            }
            case "channels": {
                String type = url.queryParameter("type");
                JsonArray out = new JsonArray();
                for (JsonObject chat : state.channels.values()) {
                    if ("user".equals(str(chat, "type")) || "thread".equals(str(chat, "type"))) continue;
                    boolean joined = state.members(str(chat, "uuid")).contains(self);
                    if (joined || ("public".equals(type) && !bool(chat, "private"))) out.add(channelJson(chat, self));
                }
                return ok(out);
            }
            case "channel":
                return channel(request, method, c, d, self, json);
            case "user":
                state.mutedBy.computeIfAbsent(state.userChat(self, c).get("uuid").getAsString(), k -> new LinkedHashSet<>());
                if ("mute".equals(d)) state.mutedBy.get(state.userChat(self, c).get("uuid").getAsString()).add(self);
                else state.mutedBy.get(state.userChat(self, c).get("uuid").getAsString()).remove(self);
                return noContent;
            case "contacts": {
                JsonArray out = new JsonArray();
                for (String uuid : state.colleagues(self)) { // the user too: its own messages are shown with its name
                    JsonObject u = state.users.get(uuid);
                    JsonObject contact = new JsonObject();
                    contact.addProperty("uuid", uuid);
                    contact.addProperty("display_name", str(u, "display_name"));
                    contact.addProperty("user_name", str(u, "user_name"));
                    contact.add("avatar", u.get("profile_key"));
                    contact.add("extension_number", u.get("extension"));
                    contact.addProperty("active", bool(u, "chat_enabled"));
                    contact.addProperty("internal", true);
                    out.add(contact);
                }
                return ok(out);
            }
            case "friend": {
                JsonObject body = json.apply(request);
                String other = str(body, "to") != null ? str(body, "to") : str(body, "uuid");
                JsonObject u = state.users.get(other);
                if (u == null) return status(404, "Unknown user", null);
                if (!bool(u, "chat_enabled")) return status(403, "Chat is not available for this user", null);
                state.userChat(self, other);
                return ok(body);
            }
            case "latest": {
                boolean unread = "true".equals(url.queryParameter("unread"));
                String type = url.queryParameter("type");
                JsonArray out = new JsonArray();
                for (JsonObject chat : new ArrayList<>(state.channels.values())) {
                    String uuid = str(chat, "uuid");
                    if (!state.members(uuid).contains(self)) continue;
                    boolean direct = "user".equals(str(chat, "type"));
                    if ("thread".equals(str(chat, "type")) != String.valueOf(type).contains("thread")) continue;
                    if ("user".equals(type) && !direct || "group".equals(type) && direct) continue;
                    List<JsonObject> list = state.messages.get(uuid);
                    int count = 0;
                    for (JsonObject m : list) if (!self.equals(str(m, "from")) && !readBy(m, self)) count++;
                    if (unread && count == 0) continue;
                    JsonObject channel = channelJson(chat, self);
                    JsonObject latest = new JsonObject();
                    latest.addProperty("uuid", str(channel, "uuid"));
                    latest.addProperty("type", direct ? "user" : "channel"); // the type the app asks for and stores
                    latest.addProperty("display_name", str(channel, "display_name"));
                    JsonObject last = list.isEmpty() ? null : list.get(list.size() - 1);
                    latest.addProperty("last_message", str(last, "content"));
                    latest.addProperty("last_message_at", last == null ? str(chat, "created_at") : str(last, "time"));
                    latest.addProperty("last_message_uuid", str(last, "uuid"));
                    latest.addProperty("last_message_from", str(last, "from"));
                    latest.addProperty("unread_count", count);
                    latest.addProperty("chat_updated_at", str(chat, "created_at"));
                    out.add(latest);
                }
                return ok(out);
            }
            case "file": {
                if (method.equals("GET")) return bytes(state.files.get(c));
                JsonObject body = json.apply(request);
                JsonObject chat = state.chat(self, str(body, "to_type"), str(body, "to"));
                if (chat == null) return status(404, "Unknown chat", null);
                JsonArray files = new JsonArray();
                if (body.has("files")) {
                    for (JsonElement e : body.getAsJsonArray("files")) {
                        JsonObject f = e.getAsJsonObject().deepCopy();
                        String fileUuid = UUID.randomUUID().toString();
                        String content = str(f, "content");
                        state.files.put(fileUuid, content == null ? new byte[0] : Base64.getDecoder().decode(content));
                        f.addProperty("uuid", fileUuid);
                        f.addProperty("size", state.files.get(fileUuid).length); // the app sends none; the server measures it
                        f.remove("content");
                        files.add(f);
                    }
                }
                return ok(store(self, body, chat, files));
            }
            case "message":
                return message(request, method, c, d, self, url, json);
            case "group": {
                JsonObject body = json.apply(request);
                JsonObject chat = new JsonObject();
                String uuid = "c-" + UUID.randomUUID();
                chat.addProperty("uuid", uuid);
                chat.addProperty("type", "group");
                chat.addProperty("name", str(body, "name"));
                chat.addProperty("description", str(body, "description"));
                chat.addProperty("private", bool(body, "is_private"));
                chat.addProperty("created_by", self);
                chat.addProperty("created_at", ServerState.now());
                JsonArray members = new JsonArray();
                members.add(self);
                if (body.has("participants")) {
                    for (JsonElement e : body.getAsJsonArray("participants")) {
                        String m = str(e.getAsJsonObject(), "uuid");
                        if (state.users.containsKey(m) && !m.equals(self)) members.add(m);
                    }
                }
                chat.add("members", members);
                state.channels.put(uuid, chat);
                state.messages.put(uuid, new ArrayList<>());
                for (JsonElement m : members) announce(uuid, "channel_join", m.getAsString());
                return status(201, "Created", channelJson(chat, self));
            }
            case "messages": { // {chatType}/{chatId}/messages[/read]
                JsonObject chat = state.chat(self, b, c);
                if (chat == null) return status(404, "Not found", null);
                String uuid = str(chat, "uuid");
                List<JsonObject> list = new ArrayList<>(state.messages.get(uuid));
                if (p.length > 6 && "read".equals(p[6])) {
                    JsonObject batch = new JsonObject();
                    JsonArray ids = new JsonArray();
                    for (JsonObject m : list) if (!self.equals(str(m, "from")) && !readBy(m, self)) ids.add(str(m, "uuid"));
                    batch.add("messages", ids);
                    receipt(self, batch, "read");
                    return noContent;
                }
                if (!"false".equals(url.queryParameter("newest_first"))) Collections.reverse(list);
                int offset = intParam(url, "offset", 0);
                int limit = intParam(url, "limit", 50);
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(list.size(), offset + limit); i++) page.add(list.get(i));
                JsonObject info = new JsonObject();
                JsonObject channel = channelJson(chat, self);
                info.add("channel", channel);
                info.add("messages", page);
                JsonArray participants = new JsonArray();
                for (String m : state.members(uuid)) {
                    JsonObject participant = new JsonObject();
                    participant.addProperty("uuid", m);
                    participant.addProperty("display_name", str(state.users.get(m), "display_name"));
                    participant.add("avatar", state.users.get(m).get("profile_key"));
                    participants.add(participant);
                }
                info.add("participants", participants);
                info.addProperty("active", true);
                info.addProperty("display_name", str(channel, "display_name"));
                return ok(info);
            }
            default:
                return status(404, "Not found", null);
        }
    }

    private static int intParam(HttpUrl url, String name, int fallback) {
        String v = url.queryParameter(name);
        return v == null ? fallback : Integer.parseInt(v);
    }

    private static boolean readBy(JsonObject message, String user) {
        for (JsonElement r : message.getAsJsonArray("read")) if (user.equals(str(r.getAsJsonObject(), "user"))) return true;
        return false;
    }

    private MockResponse channel(RecordedRequest request, String method, String id, String action, String self, Function<RecordedRequest, JsonObject> json) {
        JsonObject chat = state.channels.get(id);
        if (chat == null) return status(404, "Unknown channel", null);
        JsonArray members = chat.getAsJsonArray("members");
        if (action == null) {
            if (method.equals("DELETE")) {
                if (!self.equals(str(chat, "created_by"))) return status(403, "Only the owner may delete", null);
                announce(id, "channel_delete", self);
                state.channels.remove(id);
                state.messages.remove(id);
                return new MockResponse().setResponseCode(204);
            }
            JsonObject body = json.apply(request);
            for (String key : new String[]{"name", "description", "private"}) if (body.has(key)) chat.add(key, body.get(key));
            return ok(channelJson(chat, self));
        }
        switch (action) {
            case "join":
                if (bool(chat, "private")) return status(403, "Private channel", null);
                if (!state.members(id).contains(self)) members.add(self);
                announce(id, "channel_join", self);
                return ok(channelJson(chat, self));
            case "leave":
                remove(members, self);
                announce(id, "channel_leave", self);
                return ok(channelJson(chat, self));
            case "mute":
            case "unmute":
                Set<String> muted = state.mutedBy.computeIfAbsent(id, k -> new LinkedHashSet<>());
                if (action.equals("mute")) muted.add(self);
                else muted.remove(self);
                return new MockResponse().setResponseCode(204);
            case "avatar":
                if (method.equals("GET")) return bytes(state.avatars.get(id));
                if (method.equals("DELETE")) state.avatars.remove(id);
                else state.avatars.put(id, request.getBody().readByteArray());
                return new MockResponse().setResponseCode(200);
            default: // a member
                if (!state.users.containsKey(action)) return status(404, "Unknown user", null);
                if (method.equals("DELETE")) {
                    remove(members, action);
                    announce(id, "channel_leave", action);
                    return new MockResponse().setResponseCode(204);
                }
                if (!state.members(id).contains(action)) members.add(action);
                announce(id, "channel_join", action);
                return ok(channelJson(chat, self));
        }
    }

    private static void remove(JsonArray members, String user) {
        for (int i = members.size() - 1; i >= 0; i--) if (members.get(i).getAsString().equals(user)) members.remove(i);
    }

    private MockResponse message(RecordedRequest request, String method, String id, String action, String self, HttpUrl url, Function<RecordedRequest, JsonObject> json) {
        if (id == null) {
            String query = String.valueOf(url.queryParameter("search")).toLowerCase();
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : state.messages.entrySet()) {
                if (!state.members(e.getKey()).contains(self)) continue;
                for (JsonObject m : e.getValue()) if (String.valueOf(str(m, "content")).toLowerCase().contains(query)) out.add(m);
            }
            return ok(out);
        }
        if (id.equals("read") || id.equals("delivered")) {
            receipt(self, json.apply(request), id);
            return new MockResponse().setResponseCode(204);
        }
        JsonObject message = findMessage(id);
        if (message == null) return status(404, "Unknown message", null);
        if ("reaction".equals(action)) {
            JsonArray reactions = message.getAsJsonArray("reactions");
            if (method.equals("DELETE")) {
                String reactionId = request.getRequestUrl().pathSegments().get(5);
                for (int i = reactions.size() - 1; i >= 0; i--) {
                    if (reactionId.equals(str(reactions.get(i).getAsJsonObject(), "uuid"))) reactions.remove(i);
                }
                reactionChanged(message);
                return new MockResponse().setResponseCode(204);
            }
            JsonObject reaction = new JsonObject();
            reaction.addProperty("message", id);
            reaction.addProperty("uuid", UUID.randomUUID().toString());
            reaction.addProperty("user", self);
            reaction.addProperty("content", str(json.apply(request), "content"));
            reaction.addProperty("time", ServerState.now());
            reactions.add(reaction);
            reactionChanged(message);
            return ok(reaction);
        }
        if (method.equals("DELETE")) {
            if (!self.equals(str(message, "from"))) return status(403, "Not your message", null);
            message.addProperty("deleted_at", ServerState.now());
            message.addProperty("content", (String) null);
            for (String member : state.members(chatOf(message))) notifyUser(member, "notify_message", message, false);
            return new MockResponse().setResponseCode(204);
        }
        return ok(message);
    }
}
