/*
 * Robolectric tests of the chat screens, signed in on this device as u-alice, against a FakeServer
 * that signIn starts from a seed file and stopServer stops before emptying the Room tables. A
 * second user is driven by Bob over a JSON-RPC websocket, while rest() changes the server directly
 * over HTTP as any user. Tests move between screens by taking each started intent from the shadow
 * and building the next activity from it, and hand activity results back with receiveResult. Views
 * are found by text prefix with find and shows, and waitFor idles the main looper between checks
 * until the app's background work lands.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.beldavio.android_app.R;
import com.beldavio.android_app.YayApplication;
import com.beldavio.android_app.data.AppDatabase;
import com.beldavio.android_app.firebase.YayFirebaseMessagingService;
import com.beldavio.android_app.ui.LaunchActivity;
import com.beldavio.android_app.ui.MainActivity;
import com.beldavio.android_app.ui.chat.ChatInviteActivity;
import com.beldavio.android_app.ui.chat.ChatOptionsActivity;
import com.beldavio.android_app.ui.chat.create.NewChatActivity;
import com.beldavio.android_app.ui.chat.create.NewChatGroupDetailsActivity;
import com.beldavio.android_app.ui.chat.create.NewChatGroupMembersActivity;
import com.beldavio.android_app.ui.chat.messages.ChatThreadActivity;
import com.beldavio.android_app.ui.chat.messages.ChatViewActivity;
import com.beldavio.android_app.ui.settings.accounts.AccountsViewActivity;
import com.beldavio.android_app.ui.settings.accounts.SecondaryLoginActivity;
import com.beldavio.android_app.utils.FileUtils;
import com.beldavio.android_app.widgets.MessagesList;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiServiceProvider;
import app.api.dto.LoginRequest;
import app.api2.ApiService;
import app.calls.data.User;
import app.chat.group.ThreadEntry;
import app.chat.list.ChatShareActivity;
import app.prefs.YayPreferences;
import app.util.ExtraUtils;
import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.FakeServer;

/** Chat jobs (H1-H7) as alice on this device, with bob on a plain websocket on the other side. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * One per test: started in signIn and stopped in stopServer, so groups, messages and pushes on
     * the server start again from the seed file.
     */
    private FakeServer server;
    private YayApplication app;

    @Before
    public void signIn() throws Exception {
        server = FakeServer.start(Paths.get("stubs/server/seed.json"), FakeServer.PORT);
        app = ApplicationProvider.getApplicationContext();
        // The uuid goes into the preferences; the Room row below holds the user it names.
        new YayPreferences(app).setUserUuid("u-alice");
        // What activation stores: the user the chat socket signs in as.
        Thread insert = new Thread(() -> AppDatabase.Companion.getInstance(app).userDao()
                .insertUser(new User(0, "u-alice", "acme", "alice", "alice-sip", "201", true, true, true, true)));
        // Inserted on its own thread, since Room rejects database work on the main thread by
        // default, and joined so the row exists before any screen is built.
        insert.start();
        insert.join();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The database instance outlives the test's application: leave it empty for the next test.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.Companion.getInstance(app).clearAllTables()).get();
    }

    /** H2: alice sends to bob over the websocket, and bob's answer shows up in her conversation. */
    @Test
    public void conversationSendsAndReceives() {
        // The constructor blocks until the server has authenticated this socket, so every message
        // Bob sends afterwards carries a token.
        Bob bob = new Bob();
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                ChatViewActivity.createIntent(app, "u-alice", "user", "u-bob")).setup().get();
        chat.getBinding().messageInput.setText("Hello Bob");
        chat.findViewById(R.id.send_button).performClick();
        // The server passes the app's message to Bob as a notify_message frame containing its
        // text.
        waitFor(() -> bob.got("notify_message", "Hello Bob"));
        waitFor(() -> shows(chat.getBinding().messagesList, "Hello Bob"));

        bob.send("u-alice", "user", "Hi Alice");
        waitFor(() -> shows(chat.getBinding().messagesList, "Hi Alice"));
        // Shown in the open conversation, bob's message is read: bob hears of it.
        waitFor(() -> bob.got("notify_message_status", "\"status\":\"read\""));
    }

    /** H2: from a message's menu alice copies it and reacts, a tap on the reaction takes it back; she deletes her own. */
    @Test
    public void messageMenuCopiesReactsAndDeletes() {
        Bob bob = new Bob();
        // Sent before the screen opens, so the message arrives with the conversation's history
        // rather than live.
        bob.send("u-alice", "user", "Lunch?");
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                ChatViewActivity.createIntent(app, "u-alice", "user", "u-bob")).setup().get();
        MessagesList list = chat.getBinding().messagesList;
        waitFor(() -> shows(list, "Lunch?"));
        // In the message menu, as these tests use it, index 0 is reply, 1 copy, 2 react and 3
        // delete.
        pickFromMenu(find(list, "Lunch?"), 1); // copy
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Lunch?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pickFromMenu(find(list, "Lunch?"), 2); // react
        // The reaction picker is another list dialog; its first item is the reaction the waits
        // below look for.
        pickItem(0);
        waitFor(() -> shows(list, "\uD83D\uDC4D") && bob.got("notify_message_reaction", "\uD83D\uDC4D"));
        // A tap on u-alice's own reaction removes it; Bob then gets a reaction frame with an empty
        // reactions array.
        click(find(list, "\uD83D\uDC4D"));
        waitFor(() -> !shows(list, "\uD83D\uDC4D") && bob.got("notify_message_reaction", "\"reactions\":[]"));

        chat.getBinding().messageInput.setText("Oops");
        chat.findViewById(R.id.send_button).performClick();
        // Stored from the server's answer, in place of the "sending" stand-in row.
        waitFor(() -> chat.getViewModel().getChat().messages.stream().anyMatch(m -> "Oops".equals(m.header.text)));
        // Delete asks for confirmation in an AlertDialog; once confirmed, Bob gets a
        // notify_message that carries deleted_at.
        pickFromMenu(find(list, "Oops"), 3); // delete
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(list, "Oops") && bob.got("notify_message", "deleted_at"));
    }

    /** H2: alice answers bob's message quoting it, with a picked file; bob's file to her downloads on a tap. */
    @Test
    public void fileSentWithAQuoteAndAReceivedFileDownloads() throws Exception {
        Bob bob = new Bob();
        bob.send("u-alice", "user", "Menu?");
        // From the chats tab, which stores the contacts that name the authors of a quote.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        // Both must hold: Bob's message is listed, and Room has chat contacts for both uuids
        // before the row is opened.
        waitFor(() -> shows(main.getWindow().getDecorView(), "Menu?") && contactsStored("u-alice", "u-bob"));
        click(find(main.getWindow().getDecorView(), "Bob Baker"));
        // The tap only records the intent; the conversation is built from it.
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MessagesList list = chat.getBinding().messagesList;
        waitFor(() -> shows(list, "Menu?"));
        pickFromMenu(find(list, "Menu?"), 0); // reply
        // The file is attached after the quote is set and before the text is typed, so one send
        // carries quote, file and text.
        attachMenu(chat);
        chat.getBinding().messageInput.setText("Today's");
        chat.findViewById(R.id.send_button).performClick();
        // The frame Bob gets must name the attachment and point to his message through reply_to,
        // whose value uuidOf takes from the server's answer to Bob.
        waitFor(() -> bob.got("notify_message", "menu.txt") && bob.got("notify_message", "\"reply_to\":\"" + bob.uuidOf("Menu?")));
        // "4 B" is the attached file's size: "Soup" is four bytes.
        waitFor(() -> shows(list, "Today's") && shows(list, "4 B"));
        View row = find(list, "Today's");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The row is the list's direct child, found by climbing from the text; its quote view must
        // show the quoted text.
        assertTrue(shows(row.findViewById(R.id.quote_content), "Menu?"));

        // Bob sends a file through REST as u-bob; result.files[0].uuid in the response is the id
        // the download is saved under.
        String sent = rest("POST", "/app/chat/file", "u-bob", "{\"to\":\"u-alice\",\"to_type\":\"user\",\"content\":\"Photo\","
                + "\"files\":[{\"name\":\"pic.txt\",\"content_type\":\"text/plain\",\"content\":\"SGk=\"}]}");
        String fileId = JsonParser.parseString(sent).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("files").get(0).getAsJsonObject().get("uuid").getAsString();
        waitFor(() -> {
            list.scrollToPosition(0); // the newest, at the bottom
            return shows(list, "pic.txt");
        });
        click(find(list, "pic.txt"));
        // FileUtils.getFile gives the file that a download of this type and id is saved as; the
        // wait polls it until it exists at the expected length.
        File downloaded = FileUtils.getFile(app, "text/plain", null, fileId);
        waitFor(() -> downloaded.exists() && downloaded.length() == 2);
    }

    /** H2: a file that the server refuses (the group was deleted meanwhile) is reported as not sent. */
    @Test
    public void aFileTheServerRefusesIsReportedAsNotSent() throws Exception {
        // rest returns the new group's uuid for paths ending in /group.
        String group = rest("POST", "/app/chat/group", "u-bob", "{\"name\":\"Lunch club\",\"participants\":[{\"uuid\":\"u-alice\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "Lunch club"));
        click(find(main.getWindow().getDecorView(), "Lunch club"));
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Deleted on the server after the conversation is open but before the send, so the upload
        // goes to a chat the server no longer has.
        rest("DELETE", "/app/chat/channel/" + group, "u-bob", null);
        attachMenu(chat);
        // Nothing is typed: the send carries only the attached file.
        chat.findViewById(R.id.send_button).performClick();
        // Searched over the whole window for the send_file_failed text.
        waitFor(() -> shows(chat.getWindow().getDecorView(), chat.getString(R.string.send_file_failed)));
    }

    /**
     * H2: a file that fails to download (the server holds no bytes for it) leaves the downloading list
     * from the main thread; from another, LiveData throws and RxJava's handler reports it as a crash.
     */
    @Test
    public void aFailedDownloadLeavesTheDownloadingListWithoutAnError() throws Exception {
        // The file is posted with empty content, so the server holds no bytes for it when the app
        // asks.
        rest("POST", "/app/chat/file", "u-bob", "{\"to\":\"u-alice\",\"to_type\":\"user\",\"content\":\"Empty\","
                + "\"files\":[{\"name\":\"empty.txt\",\"content_type\":\"text/plain\",\"content\":\"\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "Bob Baker"));
        click(find(main.getWindow().getDecorView(), "Bob Baker"));
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MessagesList list = chat.getBinding().messagesList;
        waitFor(() -> shows(list, "empty.txt"));
        // The global RxJava handler is replaced only now, after the screen has loaded, so only
        // errors from the download onward are collected.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        click(find(list, "empty.txt"));
        // An empty downloading list shows the failure has been handled; an empty errors list shows
        // nothing reached RxJava's handler.
        waitFor(() -> chat.viewModel.getDownloadingFilesData().getValue().isEmpty());
        assertEquals(List.of(), errors);
    }

    /** Picks a file (menu.txt, "Soup") from the attachment button, until it shows in the input. */
    private void attachMenu(ChatViewActivity chat) throws IOException {
        // Written to the cache directory as four bytes, the size the send test expects to see as
        // "4 B".
        File menu = new File(app.getCacheDir(), "menu.txt");
        Files.write(menu.toPath(), "Soup".getBytes());
        chat.findViewById(R.id.attachment_button).performClick();
        // The attachment button starts a picker for a result; the test answers that request with
        // RESULT_OK and the file's Uri, as a picker would.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(menu)));
        // A child in files_container means the file has been taken into the input.
        waitFor(() -> ((ViewGroup) chat.getBinding().messageInput.findViewById(R.id.files_container)).getChildCount() > 0);
    }

    private boolean contactsStored(String... uuids) {
        // A one-element array lets the lambda on the query thread hand back its count.
        int[] found = {0};
        // The Room lookup runs off the main thread and is joined before the count is compared.
        Thread query = new Thread(() -> found[0] = AppDatabase.Companion.getInstance(app).chatContactDao().findContactsByUuids(List.of(uuids)).size());
        query.start();
        try {
            query.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // True only when every uuid asked for has a stored contact, e.g. two uuids and two rows.
        return found[0] == uuids.length;
    }

    /** Long-presses the message's bubble and picks the menu's item at index. */
    private static void pickFromMenu(View message, int index) {
        while (!message.isLongClickable()) message = (View) message.getParent();
        // The long press opens the message's AlertDialog list, from which pickItem clicks an
        // entry.
        message.performLongClick();
        pickItem(index);
    }

    private static void pickItem(int index) {
        // Idled first so the dialog is shown, and again after the click so the chosen action's
        // main-thread work runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks by position with no row view; the position also serves as the item id.
        items.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** H1: erin's account is added by login (and made active); alice's is picked back from the chats header's sheet. */
    @Test
    public void headerSwitchesTheChatAccount() throws Exception {
        // The device's account token, set before the second login.
        new YayPreferences(app).setStringPref(YayPreferences.PREF_KEY_ACCOUNT_TOKEN, "device-1");
        // A public group created by u-erin, which the chats list shows while that account is
        // active.
        rest("POST", "/app/chat/group", "u-erin", "{\"name\":\"Globex team\",\"is_private\":false}");
        AccountsViewActivity accounts = Robolectric.buildActivity(AccountsViewActivity.class).setup().get();
        // The add-login button starts SecondaryLoginActivity for a result; the test builds that
        // screen from the request.
        accounts.findViewById(R.id.btn_add_login).performClick();
        SecondaryLoginActivity login = Robolectric.buildActivity(SecondaryLoginActivity.class,
                shadowOf(accounts).getNextStartedActivityForResult().intent).setup().get();
        login.binding.inputEmail.setText("erin@globex.test");
        login.binding.inputPassword.setText("erin-pass");
        login.binding.button.performClick();
        // The login screen finishes once the login has gone through.
        waitFor(login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        View screen = main.getWindow().getDecorView();
        // The newly added account is the active one: its group is listed and General is not.
        waitFor(() -> shows(screen, "Globex team") && !shows(screen, "General"));
        main.findViewById(R.id.avatar_fallback).performClick();
        // The header's avatar opens the account_select dialog fragment, whose dialog holds the
        // account rows.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("account_select") != null);
        View sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("account_select")).requireDialog().getWindow().getDecorView();
        ViewGroup rows = sheet.findViewById(R.id.layout_options);
        assertEquals(4, rows.getChildCount()); // heading, alice, erin, manage accounts
        assertTrue(shows(rows.getChildAt(2), "Erin Evans"));
        // Row 1 is u-alice's account; picking it brings her chats back.
        rows.getChildAt(1).performClick();
        waitFor(() -> shows(screen, "General") && !shows(screen, "Globex team"));
    }

    /** H1: the chats tab lists bob's new message with its unread count; a tap opens that conversation. */
    @Test
    public void chatListShowsLatestChatsAndOpensOne() {
        new Bob().send("u-alice", "user", "Lunch?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "Lunch?"));
        assertTrue(shows(main.getWindow().getDecorView(), "General"));
        View row = find(main.getWindow().getDecorView(), "Bob Baker");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // One unread message from Bob.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), open.getComponent().getClassName());
        // The intent names the chat by the other user's uuid and the type "user".
        assertEquals("u-bob", open.getStringExtra(ChatViewActivity.EXTRA_CHAT_ID));
        assertEquals("user", open.getStringExtra(ChatViewActivity.EXTRA_CHAT_TYPE));
    }

    /** H3: bob's message has a reply; its badge opens the thread, where alice's answer reaches bob. */
    @Test
    public void threadShowsRepliesAndSendsOne() {
        Bob bob = new Bob();
        // Posts in General and replies in that message's thread, waiting for the server's answer
        // to each.
        bob.repliesInAThread("Who is in?", "Me");

        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                ChatViewActivity.createIntent(app, "u-alice", "channel", "c-general")).setup().get();
        waitFor(() -> shows(chat.getBinding().messagesList, "Who is in?"));
        // The reply badge records a ChatThreadActivity start, and the thread screen is built from
        // that intent.
        chat.findViewById(R.id.replies_layout).performClick();
        ChatThreadActivity thread = Robolectric.buildActivity(ChatThreadActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(thread.getBinding().messagesList, "Me"));
        thread.getBinding().messageInput.setText("Me too");
        thread.findViewById(R.id.send_button).performClick();
        waitFor(() -> bob.got("notify_message", "Me too"));
        waitFor(() -> shows(thread.getBinding().messagesList, "Me too"));
    }

    /**
     * Chat push: with the app's socket closed, bob's message comes as a `chat` push and is notified;
     * once that notification is swiped away, the next one shows only what came after it.
     */
    @Test
    public void chatPushIsNotifiedAndASwipedNotificationIsNotRepeated() throws Exception {
        YayPreferences preferences = new YayPreferences(app);
        // The Firebase token is stored as account_token before the login, so server.takePushes can
        // later be asked for the pushes queued for this token.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        preferences.setStringPref("account_token", token);
        // An ApiService built straight from its provider, with a new OkHttpClient and the app's
        // Gson, logs in without any screen.
        ApiService api = (ApiService) new ApiServiceProvider(() -> app, OkHttpClient::new, () -> preferences, () -> ExtraUtils.gson).get();
        api.login(new LoginRequest("alice@acme.test", "alice-pass")).blockingGet();
        Bob bob = new Bob();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        bob.send("u-alice", "user", "Ping");
        // Waits for the server's answer to Bob before taking the pushes his message produced.
        waitFor(() -> bob.got("Ping"));
        deliverPushes(token);
        waitFor(() -> notifiedTexts(manager).equals(List.of("Ping")));
        // The notification is posted under the id "u-bob".hashCode(); sending its deleteIntent
        // acts as the swipe.
        shadowOf(manager).getNotification("u-bob".hashCode()).deleteIntent.send();
        // The swipe must mark Ping as read in Room before the next push, so the next notification
        // leaves it out.
        waitFor(() -> readHere("Ping"));

        bob.send("u-alice", "user", "Pong");
        waitFor(() -> bob.got("Pong"));
        deliverPushes(token);
        // Exactly Pong: Ping is no longer part of the notification.
        waitFor(() -> notifiedTexts(manager).equals(List.of("Pong")));
    }

    /** Whether this device has stored bob's message as read by alice (Room answers off the main thread). */
    private boolean readHere(String text) {
        // One-element array for the lambda; the query runs on its own thread, since Room rejects
        // the main thread.
        boolean[] read = {false};
        Thread query = new Thread(() -> {
            // The direct chat with Bob is stored under his uuid, u-bob; any message with this text
            // that u-alice has read makes the result true.
            for (ThreadEntry m : AppDatabase.Companion.getInstance(app).chatDao().findChannel("u-bob").messages) {
                if (text.equals(m.header.text) && m.isReadBy("u-alice")) read[0] = true;
            }
        });
        query.start();
        try {
            query.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return read[0];
    }

    private void deliverPushes(String token) throws InterruptedException {
        // Built by Robolectric and created once for all the pushes of this call.
        YayFirebaseMessagingService service = Robolectric.buildService(YayFirebaseMessagingService.class).create().get();
        // Each map is the data of one push the server holds for this token.
        for (Map<String, String> data : server.takePushes(token)) {
            // Firebase calls the service off the main thread.
            Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder(token).setData(data).build()));
            delivery.start();
            // Joined, so each push is handled before the next one and before the caller checks.
            delivery.join();
        }
    }

    private static List<String> notifiedTexts(NotificationManager manager) {
        List<String> texts = new ArrayList<>();
        // Same id as the swipe uses; with no notification the list is empty.
        Notification notification = shadowOf(manager).getNotification("u-bob".hashCode());
        if (notification == null) return texts;
        // Reads the texts back from the notification's MessagingStyle, in the order it holds them.
        for (NotificationCompat.MessagingStyle.Message m : NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification).getMessages()) {
            texts.add(m.getText().toString());
        }
        return texts;
    }

    /** H4: from the chats tab's new-chat button, a picked contact's chat opens and takes a message; a public group is joined once confirmed. */
    @Test
    public void newChatOpensAContactsChatAndJoinsAPublicGroup() throws Exception {
        Bob bob = new Bob();
        // A public group of u-bob, for the joining half of the test.
        String group = rest("POST", "/app/chat/group", "u-bob", "{\"name\":\"Lunch club\",\"is_private\":false}");
        NewChatActivity newChat = openNewChat();
        waitFor(() -> shows(newChat.getWindow().getDecorView(), "Bob Baker"));
        // Picking a contact finishes NewChatActivity and starts the conversation with them.
        click(find(newChat.getWindow().getDecorView(), "Bob Baker"));
        waitFor(() -> newChat.isFinishing());
        Intent open = shadowOf(newChat).getNextStartedActivity();
        assertEquals("u-bob", open.getStringExtra(ChatViewActivity.EXTRA_CHAT_ID));
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, open).setup().get();
        chat.getBinding().messageInput.setText("Hi Bob");
        chat.findViewById(R.id.send_button).performClick();
        waitFor(() -> bob.got("notify_message", "Hi Bob"));

        NewChatActivity join = openNewChat();
        // Tab 2 lists the groups that can be joined.
        join.binding.getTabLayout().getTabAt(2).view.performClick();
        waitFor(() -> shows(join.getWindow().getDecorView(), "Lunch club"));
        click(find(join.getWindow().getDecorView(), "Lunch club"));
        // The confirm dialog is a fragment tagged confirm_dialog; its view can appear after the
        // tag is found, hence the second wait.
        waitFor(() -> join.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null);
        DialogFragment confirm = (DialogFragment) join.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        waitFor(() -> confirm.getView() != null && shows(confirm.getView(), "Yes"));
        click(find(confirm.getView(), "Yes"));
        waitFor(() -> join.isFinishing());
        open = shadowOf(join).getNextStartedActivity();
        assertEquals(group, open.getStringExtra(ChatViewActivity.EXTRA_CHAT_ID));
        // The server now lists the group among u-alice's channels.
        assertTrue(rest("GET", "/app/chat/channels", "u-alice", null).contains(group));
    }

    /** H5: "New group" on the new chat's groups tab; members picked, then name and privacy; the group is created with them and opens. */
    @Test
    public void newGroupIsCreatedWithItsMembersAndOpens() throws Exception {
        NewChatActivity newChat = openNewChat();
        newChat.binding.getTabLayout().getTabAt(2).view.performClick();
        // action_new_group is in the groups tab's menu; clickAction waits until it is on the
        // screen.
        clickAction(newChat, R.id.action_new_group);
        // Each step starts the next for a result: new chat asks the members screen, which asks the
        // details screen.
        Intent askMembers = shadowOf(newChat).getNextStartedActivityForResult().intent;
        NewChatGroupMembersActivity members = Robolectric.buildActivity(NewChatGroupMembersActivity.class, askMembers).setup().get();
        waitFor(() -> shows(members.getWindow().getDecorView(), "Bob Baker"));
        click(find(members.getWindow().getDecorView(), "Bob Baker"));
        clickAction(members, R.id.action_complete);
        Intent askDetails = shadowOf(members).getNextStartedActivityForResult().intent;

        NewChatGroupDetailsActivity details = Robolectric.buildActivity(NewChatGroupDetailsActivity.class, askDetails).setup().get();
        ((EditText) details.findViewById(R.id.et_group_name)).setText("Design");
        ((CheckBox) details.findViewById(R.id.cb_group_private)).setChecked(true);
        // Completing the details sets its result; Robolectric does not deliver it, so the next
        // line hands it to the members screen.
        clickAction(details, R.id.action_complete);
        shadowOf(members).receiveResult(askDetails, Activity.RESULT_OK, shadowOf(details).getResultIntent());

        // The members screen then finishes; its result is passed to NewChatActivity, which
        // finishes too.
        waitFor(() -> members.isFinishing());
        shadowOf(newChat).receiveResult(askMembers, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertTrue(newChat.isFinishing());
        // The members screen also starts the new group's conversation, whose chat id is the
        // group's uuid on the server.
        String group = shadowOf(members).getNextStartedActivity().getStringExtra(ChatViewActivity.EXTRA_CHAT_ID);
        String bobsChannels = rest("GET", "/app/chat/channels", "u-bob", null);
        // Bob, picked as a member, sees the group on the server by uuid and by name.
        assertTrue(bobsChannels.contains(group) && bobsChannels.contains("Design"));
    }

    /** H6: the group's admin renames it, removes bob and invites him back from the options. */
    @Test
    public void groupOptionsRenameRemoveAndInvite() throws Exception {
        // The way there: the chats tab, the group's conversation, its options menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "General"));
        click(find(main.getWindow().getDecorView(), "General"));
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the chat is loaded, so the options item acts on it.
        waitFor(() -> chat.getViewModel().getChat() != null);
        shadowOf(chat).clickMenuItem(R.id.action_chat_options);
        ChatOptionsActivity options = Robolectric.buildActivity(ChatOptionsActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        View screen = options.getWindow().getDecorView();
        // The options screen lists the group's name and its members.
        waitFor(() -> shows(screen, "General") && shows(screen, "Bob Baker"));

        options.findViewById(R.id.btn_rename).performClick();
        // Rename opens an AlertDialog; findEditText reaches its input field.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEditText(rename.getWindow().getDecorView())).setText("Everyone");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // restQuietly lists u-bob's channels, so the new name is checked on the server as Bob sees
        // it.
        waitFor(() -> restQuietly("u-bob").contains("Everyone"));

        View bobRow = find(screen, "Bob Baker");
        while (!(bobRow.getParent() instanceof RecyclerView)) bobRow = (View) bobRow.getParent();
        // The remove button in Bob's member row; c-general then drops out of his channel list.
        bobRow.findViewById(R.id.iv_remove).performClick();
        waitFor(() -> !restQuietly("u-bob").contains("c-general"));

        options.findViewById(R.id.btn_invite).performClick();
        ChatInviteActivity invite = Robolectric.buildActivity(ChatInviteActivity.class, shadowOf(options).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(invite.getWindow().getDecorView(), "Bob Baker"));
        click(find(invite.getWindow().getDecorView(), "Bob Baker"));
        // The invite screen finishes after completing; Bob's channel list then has c-general
        // again.
        clickAction(invite, R.id.action_complete);
        waitFor(invite::isFinishing);
        assertTrue(restQuietly("u-bob").contains("c-general"));
    }

    /** H7: a text shared from another app goes to the chosen group; signed out, sharing goes to the start. */
    @Test
    public void sharedTextGoesToTheChosenChat() {
        Bob bob = new Bob();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this")
                .setPackage(app.getPackageName());
        // The package manager resolves the ACTION_SEND intent to the app's own share target, and
        // the copy carrying that component is what the share screen is built with.
        Intent resolved = new Intent(send).setComponent(new android.content.ComponentName(app, app.getPackageManager().resolveActivity(send, 0).activityInfo.name));
        ChatShareActivity share = Robolectric.buildActivity(ChatShareActivity.class, resolved).setup().get();
        Spinner chats = share.findViewById(R.id.chat_spinner);
        // The spinner's adapter is filled asynchronously; waits for at least one chat.
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() > 0);
        // Selects General by matching each adapter item's toString.
        for (int i = 0; i < chats.getAdapter().getCount(); i++) if ("General".equals(chats.getAdapter().getItem(i).toString())) chats.setSelection(i);
        waitFor(() -> "General".equals(String.valueOf(chats.getSelectedItem())));
        // Idled so the selection is handled before the send action.
        shadowOf(Looper.getMainLooper()).idle();
        clickAction(share, R.id.action_send);

        // The share screen starts the chosen chat with the text placed in its input; the send
        // button then delivers it.
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.send_button).performClick();
        waitFor(() -> bob.got("notify_message", "Look at this"));

        // Clearing the uuid signs out; the same intent then sends the share screen to
        // LaunchActivity.
        new YayPreferences(app).setUserUuid(null);
        ChatShareActivity signedOut = Robolectric.buildActivity(ChatShareActivity.class, resolved).setup().get();
        assertEquals(LaunchActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    /** H1: from a long press, General is muted on the server and here, then pinned here. */
    @Test
    public void longPressMutesAndPinsAChat() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "General"));
        // The long press starts the chat list's action mode, whose menu holds mute and pin.
        longPress(main, "General");
        clickAction(main, R.id.action_mute_chat);
        // Mute is checked in both places: u-alice's channel list on the server and the stored
        // chat.
        waitFor(() -> restQuietly("u-alice").contains("\"muted\":true") && storedGeneral().isMuted());

        longPress(main, "General");
        clickAction(main, R.id.action_pin_chat);
        // Pin is checked only in Room.
        waitFor(() -> storedGeneral().channel.isPinned);
    }

    /** H1: the chats tab's search lists the messages the server finds; a found message opens its chat. */
    @Test
    public void searchFindsMessagesAndOpensTheirChat() {
        Bob bob = new Bob();
        bob.send("u-alice", "user", "Lunch at noon?");
        bob.send("u-alice", "user", "Or later");
        // Both answered, so both messages are on the server before the screen loads.
        waitFor(() -> bob.got("Or later"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "Or later") && contactsStored("u-alice", "u-bob"));
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("noon", false);
        View list = main.findViewById(R.id.recycler_view);
        // Search results replace the chat rows: the match shows and General's row is gone.
        waitFor(() -> shows(list, "Lunch at noon?") && !shows(list, "General"));
        View found = find(list, "Lunch at noon?");
        while (!(found.getParent() instanceof RecyclerView)) found = (View) found.getParent();
        // A found message shows its sender's name in tv_sender.
        assertEquals("Bob Baker", ((TextView) found.findViewById(R.id.tv_sender)).getText().toString());
        click(find(list, "Lunch at noon?"));
        // A found message in a direct chat opens it by the other user's uuid.
        assertEquals("u-bob", shadowOf(main).getNextStartedActivity().getStringExtra(ChatViewActivity.EXTRA_CHAT_ID));
    }

    @Test
    public void searchFindsAThreadReplyAndOpensItsThread() {
        Bob bob = new Bob();
        bob.repliesInAThread("Who is in?", "Count me in");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getStartActivityIntent(app, false, MainActivity.VIEW_CHATS)).setup().get();
        waitFor(() -> shows(main.getWindow().getDecorView(), "General"));
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Count me", false);
        View list = main.findViewById(R.id.recycler_view);
        // Found messages show their sender; the chats' rows (the last message included) are gone.
        waitFor(() -> shows(list, "Count me in") && list.findViewById(R.id.tv_sender) != null);
        click(find(list, "Count me in"));
        // A reply found inside a thread opens ChatThreadActivity rather than the conversation.
        assertEquals(ChatThreadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private app.chat.group.ThreadPost storedGeneral() {
        app.chat.group.ThreadPost[] chat = {null};
        // Room query on its own thread; the result is null when General is not stored.
        Thread query = new Thread(() -> chat[0] = AppDatabase.Companion.getInstance(app).chatDao().findChannel("c-general"));
        query.start();
        try {
            query.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return chat[0];
    }

    /** Long-presses the chat's row once the list has been laid out (a frame has passed). */
    private static void longPress(Activity activity, String chat) {
        // Advances the main looper's clock by 100 ms, so a frame passes and the list's rows exist.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View view = find(activity.findViewById(R.id.recycler_view), chat);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // Long-presses the row, the recycler view's direct child, found by climbing from the text.
        view.performLongClick();
    }

    /** Clicks the item of the action bar's or the open action mode's menu, once it is on the screen. */
    private static void clickAction(Activity activity, int id) {
        // Array so the lambda can hand back the view it found.
        View[] item = {null};
        // The item is searched for again on each poll, since the menu or the action mode may not
        // be shown yet.
        waitFor(() -> (item[0] = findItem(activity.getWindow().getDecorView(), id)) != null);
        item[0].performClick();
    }

    /** The main screen's chats tab, then its new-chat button: the screen it starts. */
    private NewChatActivity openNewChat() {
        // Built with the default intent; the navigation button then switches to the chats tab,
        // where the new-chat button appears.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_chats).performClick();
        // The new-chat button must be shown, not only present, before the click.
        waitFor(() -> main.findViewById(R.id.fab_new_chat) != null && main.findViewById(R.id.fab_new_chat).isShown());
        main.findViewById(R.id.fab_new_chat).performClick();
        return Robolectric.buildActivity(NewChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View findItem(View view, int id) {
        // Depth-first; the first menu item view that is shown and carries the id is returned,
        // whether it is in the action bar or an action mode.
        if (view instanceof androidx.appcompat.view.menu.MenuView.ItemView && view.isShown()
                && ((androidx.appcompat.view.menu.MenuView.ItemView) view).getItemData().getItemId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Lists a user's channels, turning an IOException into an AssertionError so the call fits
     * inside waitFor's lambdas.
     */
    private static String restQuietly(String user) {
        try {
            return rest("GET", "/app/chat/channels", user, null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View findEditText(View view) {
        // Depth-first; returns the first EditText found, with no check that it is shown.
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A REST call to the server stand-in as the given user; returns the body, or the new chat's uuid for POST /group. */
    static String rest(String method, String path, String user, String json) throws IOException {
        // The shared secret and the user's uuid in the headers let the call act as any user; GET
        // and DELETE pass null as the body.
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + FakeServer.PORT + path)
                .header("X-Auth-Token", FakeServer.SECRET).header("X-User-Uuid", user)
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        // try-with-resources closes the response once its body is read.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            String body = response.body().string();
            // Only paths ending in /group return a uuid, taken from result.uuid; /app/chat/file
            // and all other paths return the raw body.
            if (!path.endsWith("/group")) return body;
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("result").get("uuid").getAsString();
        }
    }

    /** Clicks the row that holds the view. */
    static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // Clicks the nearest ancestor, or the view itself, that has a click listener.
        view.performClick();
    }

    /** The second user: a plain JSON-RPC websocket to the server stand-in, signed in as bob. */
    static class Bob extends WebSocketListener {
        /**
         * onMessage runs on OkHttp's thread while the test thread reads, hence a copy-on-write
         * list; every frame is kept, answers and pushed notifications alike.
         */
        final List<JsonObject> received = new CopyOnWriteArrayList<>();
        final WebSocket socket;
        /**
         * Written on OkHttp's thread and read by the waiting test thread.
         */
        volatile String token;

        Bob() {
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + FakeServer.PORT + "/chat").build(), this);
            // authenticate carries the id "a", and the answer to it holds the token.
            socket.send("{\"jsonrpc\":\"2.0\",\"id\":\"a\",\"method\":\"authenticate\",\"params\":{\"username\":\"bob\",\"device\":\"test\"}}");
            // Blocks the constructor, up to waitFor's 10 seconds, until the token arrives.
            waitFor(() -> token != null);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            // Only the answer with id "a" sets the token; a frame with no id or a JSON null id
            // counts as no match.
            if ("a".equals(message.has("id") && !message.get("id").isJsonNull() ? message.get("id").getAsString() : null)) {
                token = message.getAsJsonObject("result").get("token").getAsString();
            }
            received.add(message);
        }

        /** Posts a message in General, then a reply in that message's thread, each once delivered. */
        void repliesInAThread(String message, String reply) {
            // The thread's id is the uuid the server gave the first message, so the reply has to
            // wait for that answer.
            send("c-general", "channel", message);
            waitFor(() -> got(message));
            send(uuidOf(message), "thread", reply);
            waitFor(() -> got(reply));
        }

        void send(String to, String toType, String content) {
            JsonObject params = new JsonObject();
            params.addProperty("auth_token", token);
            params.addProperty("to", to);
            params.addProperty("to_type", toType);
            params.addProperty("content", content);
            JsonObject request = new JsonObject();
            request.addProperty("jsonrpc", "2.0");
            // The request id is "m" followed by the number of frames received so far, e.g. "m1"
            // right after the authentication answer.
            request.addProperty("id", "m" + received.size());
            request.addProperty("method", "send_message");
            request.add("params", params);
            socket.send(request.toString());
        }

        /** Whether the server answered bob's send_message of this text. */
        boolean got(String text) {
            // Looks only at answers: frames with a result whose JSON contains the text anywhere,
            // so a longer text that contains it matches too.
            for (JsonObject m : received) if (m.has("result") && m.toString().contains(text)) return true;
            return false;
        }

        /** The uuid the server gave bob's message with this text. */
        String uuidOf(String text) {
            // Returns the first answer whose result content equals the text exactly; null when
            // none has come yet.
            for (JsonObject m : received) {
                JsonObject result = m.has("result") ? m.getAsJsonObject("result") : new JsonObject();
                if (result.has("content") && text.equals(result.get("content").getAsString())) {
                    return result.get("uuid").getAsString();
                }
            }
            return null;
        }

        boolean got(String method, String text) {
            // Frames the server pushes carry a method, such as notify_message; the text may match
            // any part of the frame's JSON.
            for (JsonObject m : received) if (m.has("method") && method.equals(m.get("method").getAsString()) && m.toString().contains(text)) return true;
            return false;
        }
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown text view whose text starts with text (message bubbles pad theirs), or null. */
    static View find(View view, String text) {
        // Prefix match on shown text views only, depth-first, first found; "Lunch" would also
        // match "Lunch at noon?".
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void waitFor(BooleanSupplier condition) {
        // A 10-second deadline; the condition is checked before each round, so one that is already
        // true returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling runs the work posted to the main looper; the short sleep gives the background
            // threads time to advance.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
