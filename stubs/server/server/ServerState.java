// Stands in for the app's server (stubs/server): the in-memory state behind its REST API, its
// JSON-RPC chat websocket and its SIP gateway, seeded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class ServerState {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A device is known by the token the app sends as X-Device-Token. */
    public static class Device {
        String uuid = UUID.randomUUID().toString();
        String token;
        String notificationToken;
        final List<String> users = new ArrayList<>();
        /** A company-code request that waits for approval: the user uuid. */
        String pendingUser;
        /** An account made by e-mail that waits for its code: the e-mail. */
        String pendingEmail;
        final Map<String, JsonObject> settings = new LinkedHashMap<>();
    }

    final String realm;
    final Map<String, JsonObject> deployments = new LinkedHashMap<>();
    /** uuid -> user; keys that the REST answers leave out: deployment, mobile_number, email, password. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    final Map<String, String> emailCodes = new LinkedHashMap<>();
    /** pair code -> [user uuid, expiry millis] */
    final Map<String, Object[]> pairCodes = new LinkedHashMap<>();
    final List<JsonObject> invites = new ArrayList<>();
    final JsonArray callerIds;
    final JsonArray shortCodes;
    final JsonArray parking;
    final Map<String, JsonObject> presence = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, byte[]> avatars = new LinkedHashMap<>();
    /** file key -> a file uploaded as public (a profile picture), served to anyone at /{file key} */
    final Map<String, byte[]> publicFiles = new LinkedHashMap<>();
    final Map<String, Set<String>> mutedBy = new LinkedHashMap<>();
    final Map<String, Deque<Map<String, String>>> pushes = new LinkedHashMap<>();
    /** SIP user name -> device token of its last REGISTER */
    final Map<String, String> registrations = new LinkedHashMap<>();

    public ServerState(Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        realm = seed.get("realm").getAsString();
        for (JsonElement d : seed.getAsJsonArray("deployments")) {
            deployments.put(d.getAsJsonObject().get("code").getAsString(), d.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("uuid").getAsString(), user);
        }
        for (JsonElement i : seed.getAsJsonArray("invites")) invites.add(i.getAsJsonObject());
        callerIds = seed.getAsJsonArray("caller_ids");
        shortCodes = seed.getAsJsonArray("short_codes");
        parking = seed.getAsJsonArray("parking");
        for (JsonElement c : seed.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            channel.addProperty("created_at", now());
            channels.put(channel.get("uuid").getAsString(), channel);
            messages.put(channel.get("uuid").getAsString(), new ArrayList<>());
        }
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    Device device(String token, boolean create) {
        if (token == null) return null;
        Device d = devices.get(token);
        if (d == null && create) {
            d = new Device();
            d.token = token;
            devices.put(token, d);
        }
        return d;
    }

    /** The user as the app's ApiUser reads it. */
    JsonObject apiUser(String uuid) {
        JsonObject user = users.get(uuid);
        if (user == null) return null;
        JsonObject out = new JsonObject();
        for (String key : new String[]{"uuid", "user_name", "user_password", "extension", "display_name", "country_code",
                "call_recording", "allow_direct_calls", "use_direct_calls", "chat_enabled", "mute_chat_notifications", "profile_key"}) {
            out.add(key, user.has(key) ? user.get(key) : null);
        }
        for (String key : new String[]{"can_pickup", "can_listen", "can_whisper", "can_barge",
                "can_be_picked_up", "can_be_listened", "can_be_whispered", "can_be_barged"}) {
            out.addProperty(key, !user.has(key) || user.get(key).getAsBoolean()); // allowed unless the seed says not
        }
        String cli = str(user, "caller_id");
        for (JsonElement c : callerIds) {
            if (c.getAsJsonObject().get("uuid").getAsString().equals(cli)) out.add("caller_id", c);
        }
        return out;
    }

    /** The account of a user on a device, as the app's AccountInfo reads it. */
    JsonObject accountInfo(String uuid, Device device) {
        JsonObject user = users.get(uuid);
        JsonObject deployment = deployments.get(str(user, "deployment"));
        JsonObject out = new JsonObject();
        out.addProperty("account_id", Math.abs(uuid.hashCode()));
        out.addProperty("device_uuid", device == null ? null : device.uuid + ":" + uuid);
        out.addProperty("account_name", str(deployment, "name"));
        out.add("user_details", apiUser(uuid));
        out.addProperty("mobile_number", str(user, "mobile_number"));
        out.addProperty("global_recording", bool(user, "call_recording"));
        return out;
    }

    JsonObject newUser(String deploymentCode, String name, String email, String password) {
        String uuid = "u-" + UUID.randomUUID();
        int extension = 200 + users.size() + 1;
        JsonObject user = new JsonObject();
        user.addProperty("uuid", uuid);
        user.addProperty("deployment", deploymentCode);
        user.addProperty("display_name", name);
        user.addProperty("user_name", "user" + extension);
        user.addProperty("user_password", code(12));
        user.addProperty("extension", extension);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("chat_enabled", true);
        users.put(uuid, user);
        return user;
    }

    List<String> colleagues(String uuid) {
        List<String> out = new ArrayList<>();
        String deployment = str(users.get(uuid), "deployment");
        for (JsonObject u : users.values()) {
            if (deployment != null && deployment.equals(str(u, "deployment"))) out.add(str(u, "uuid"));
        }
        return out;
    }

    /** Queues a push, as Firebase would deliver it, for every device of the user. */
    void pushToUser(String userUuid, Map<String, String> data) {
        for (Device d : devices.values()) {
            if (d.users.contains(userUuid)) pushToDevice(d.token, data);
        }
    }

    /**
     * Nothing reaches a device here: each push only waits in a per-token queue and its type is
     * printed, whereas Firebase Cloud Messaging would deliver it to the device.
     */
    void pushToDevice(String token, Map<String, String> data) {
        pushes.computeIfAbsent(token, k -> new ArrayDeque<>()).add(data);
        System.out.println("[server] push to " + token + ": " + data.get("type"));
    }

    JsonObject presenceOf(String userUuid) {
        JsonObject p = presence.get(userUuid);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("uuid", userUuid);
            p.addProperty("sipuser", userUuid);
            p.addProperty("status", "available");
            p.addProperty("time", System.currentTimeMillis());
            JsonObject chat = new JsonObject();
            chat.addProperty("status", "available");
            chat.addProperty("connected", false);
            p.add("chat", chat);
            presence.put(userUuid, p);
        }
        return p;
    }

    Set<String> members(String channelUuid) {
        Set<String> out = new LinkedHashSet<>();
        JsonObject channel = channels.get(channelUuid);
        if (channel != null) for (JsonElement m : channel.getAsJsonArray("members")) out.add(m.getAsString());
        return out;
    }

    /** The 1:1 chat of two users, made on first use; its uuid is derived from both. */
    JsonObject userChat(String a, String b) {
        String uuid = a.compareTo(b) < 0 ? "d-" + a + "-" + b : "d-" + b + "-" + a;
        JsonObject chat = channels.get(uuid);
        if (chat == null) {
            chat = new JsonObject();
            chat.addProperty("uuid", uuid);
            chat.addProperty("type", "user");
            chat.addProperty("private", true);
            chat.addProperty("created_by", a);
            chat.addProperty("created_at", now());
            JsonArray members = new JsonArray();
            members.add(a);
            members.add(b);
            chat.add("members", members);
            channels.put(uuid, chat);
            messages.put(uuid, new ArrayList<>());
        }
        return chat;
    }

    /** Resolves a chat as the app names it: type "user" with the other user's uuid, else the channel uuid. */
    JsonObject chat(String self, String type, String id) {
        if ("user".equals(type) && users.containsKey(id)) return userChat(self, id);
        if ("thread".equals(type) && !channels.containsKey(id)) return thread(id);
        return channels.get(id);
    }

    /** The thread of replies to a message, made on first use: its uuid is the message's, its members the chat's. */
    private JsonObject thread(String messageUuid) {
        for (Map.Entry<String, List<JsonObject>> e : messages.entrySet()) {
            for (JsonObject m : e.getValue()) {
                if (!messageUuid.equals(str(m, "uuid"))) continue;
                JsonObject parent = channels.get(e.getKey());
                JsonObject thread = new JsonObject();
                thread.addProperty("uuid", messageUuid);
                thread.addProperty("type", "thread");
                thread.addProperty("name", str(parent, "name"));
                thread.addProperty("private", bool(parent, "private"));
                thread.addProperty("created_by", str(m, "from"));
                thread.addProperty("created_at", now());
                thread.add("members", parent.getAsJsonArray("members")); // the chat's own list
                channels.put(messageUuid, thread);
                messages.put(messageUuid, new ArrayList<>());
                return thread;
            }
        }
        return null;
    }
}
