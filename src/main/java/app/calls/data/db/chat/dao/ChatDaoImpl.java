/*
 * Typed insert and update adapters handle whole-entity writes; every other statement goes through
 * execute() or queryList(), which share bindAll() and expand(). Each write runs in its own
 * transaction. Methods that delegate to ChatDao's own implementations wrap the super call in one
 * transaction, so the nested transactions of the DAO methods it calls join the outer one and
 * commit or roll back together. Reads that build relations run inside a transaction, and observe()
 * turns any of them into LiveData that re-runs the whole read whenever one of the chat tables
 * changes.
 */
package app.calls.data.db.chat.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.dao.ChatDao;
import app.chat.group.ChatGroup;
import app.chat.group.ChatGroupWithMembers;
import app.chat.group.Draft;
import app.chat.group.FileRecord;
import app.chat.group.LinkRecord;
import app.chat.group.MediaItem;
import app.chat.group.MentionRecord;
import app.chat.group.PostBundle;
import app.chat.group.SyncMarker;
import app.chat.group.ThreadEntry;
import app.chat.group.ThreadMeta;
import app.chat.group.ThreadPost;
import app.chat.group.ThreadSummary;
import app.chat.group.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of ChatDao on the chat tables that AppDatabase_Impl creates. Dates are
 * stored as milliseconds since the epoch, booleans as 1 or 0. Relations (a chat's members,
 * messages and avatar; a message's receipts, files, reactions, sender, chat and quote) are read
 * with one query each.
 */
public final class ChatDaoImpl extends ChatDao {
    /**
     * observe() registers all nine tables at once, so a write to any of them re-runs every
     * observed query. A table that a relation starts to read must be added here, or changes to it
     * will not refresh observers.
     */
    private static final String[] CHAT_TABLES = {"chat_groups", "chat_contacts", "chat_group_members",
            "chat_messages", "chat_message_delivery_receipts", "chat_message_read_receipts",
            "chat_message_files", "chat_message_reactions", "chat_group_avatars"};

    private final RoomDatabase __db;
    /**
     * Writes chat_groups with OR IGNORE: a row that already exists keeps its values, and the
     * insert returns -1 for it.
     */
    private final EntityInsertionAdapter<ChatGroup> __insertionAdapterOfChatGroup;
    /**
     * Despite its type name, this adapter writes chat_group_members rows.
     */
    private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;
    /**
     * Writes chat_messages with OR IGNORE; changes to stored messages must go through
     * __updateAdapterOfThreadMeta.
     */
    private final EntityInsertionAdapter<ThreadMeta> __insertionAdapterOfThreadMeta;
    private final EntityDeletionOrUpdateAdapter<ThreadMeta> __updateAdapterOfThreadMeta;
    /**
     * Writes chat_message_delivery_receipts.
     */
    private final EntityInsertionAdapter<FileRecord> __insertionAdapterOfFileRecord;
    /**
     * Writes chat_message_read_receipts.
     */
    private final EntityInsertionAdapter<MentionRecord> __insertionAdapterOfMentionRecord;
    /**
     * Writes chat_message_files.
     */
    private final EntityInsertionAdapter<MediaItem> __insertionAdapterOfMediaItem;
    /**
     * Writes chat_message_reactions.
     */
    private final EntityInsertionAdapter<LinkRecord> __insertionAdapterOfLinkRecord;
    /**
     * Writes chat_group_avatars.
     */
    private final EntityInsertionAdapter<SyncMarker> __insertionAdapterOfSyncMarker;

    public ChatDaoImpl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatGroup = new EntityInsertionAdapter<ChatGroup>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column order must match the value order in bind() below, because bindAll()
                // numbers places by position.
                return "INSERT OR IGNORE INTO `chat_groups` (`uuid`,`user_uuid`,`type`,`name`,`description`,`created_by`,`created_at`,`updated_at`,`is_private`,`is_joined`,`is_muted`,`is_pinned`,`last_message`,`last_message_at`,`last_message_from`,`unread_count`,`synced_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, ChatGroup entity) {
                // Seventeen values for seventeen places. The four flags bind as 1 or 0, the dates
                // as milliseconds, and a null unreadCount or date binds NULL.
                bindAll(statement, entity.uuid, entity.userUuid, entity.type, entity.name, entity.description,
                        entity.createdBy, entity.createdAt, entity.updatedAt, entity.isPrivate, entity.isJoined,
                        entity.isMuted, entity.isPinned, entity.lastMessage, entity.lastMessageAt,
                        entity.lastMessageFrom, entity.unreadCount, entity.syncedAt);
            }
        };
        this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE: a row that clashes with an existing key is replaced, so re-saving a
                // member overwrites its joined_at, invited_by and external values.
                return "INSERT OR REPLACE INTO `chat_group_members` (`chat_group_uuid`,`member_uuid`,`joined_at`,`invited_by`,`external`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, Draft entity) {
                bindAll(statement, entity.chatGroupUuid, entity.memberUuid, entity.joinedAt, entity.invitedBy,
                        entity.external);
            }
        };
        this.__insertionAdapterOfThreadMeta = new EntityInsertionAdapter<ThreadMeta>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `chat_messages` (`uuid`,`chat_group_uuid`,`from`,`to`,`to_type`,`content`,`time`,`updated_at`,`deleted_at`,`reply_to`,`reply_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, ThreadMeta entity) {
                // Field names differ from the columns: chatId goes to chat_group_uuid, senderId to
                // from, text to content and timestamp to time.
                bindAll(statement, entity.uuid, entity.chatId, entity.senderId, entity.to, entity.toType,
                        entity.text, entity.timestamp, entity.updatedAt, entity.deletedAt, entity.replyTo,
                        entity.replyCount);
            }
        };
        this.__updateAdapterOfThreadMeta = new EntityDeletionOrUpdateAdapter<ThreadMeta>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // `from` and `to` are quoted because both are SQL keywords.
                return "UPDATE OR ABORT `chat_messages` SET `uuid` = ?,`chat_group_uuid` = ?,`from` = ?,`to` = ?,`to_type` = ?,`content` = ?,`time` = ?,`updated_at` = ?,`deleted_at` = ?,`reply_to` = ?,`reply_count` = ? WHERE `uuid` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, ThreadMeta entity) {
                // uuid is bound twice: first as the eleventh SET value and again as the twelfth
                // place, in the WHERE clause.
                bindAll(statement, entity.uuid, entity.chatId, entity.senderId, entity.to, entity.toType,
                        entity.text, entity.timestamp, entity.updatedAt, entity.deletedAt, entity.replyTo,
                        entity.replyCount, entity.uuid);
            }
        };
        this.__insertionAdapterOfFileRecord = new EntityInsertionAdapter<FileRecord>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) stores NULL when the bound id is 0, so the table can assign a new
                // id; a non-zero id replaces the row that has that id.
                return "INSERT OR REPLACE INTO `chat_message_delivery_receipts` (`id`,`chat_message_uuid`,`contact_uuid`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, FileRecord entity) {
                bindAll(statement, entity.id, entity.messageUuid, entity.contactUuid, entity.time);
            }
        };
        this.__insertionAdapterOfMentionRecord = new EntityInsertionAdapter<MentionRecord>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `chat_message_read_receipts` (`id`,`chat_message_uuid`,`contact_uuid`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, MentionRecord entity) {
                bindAll(statement, entity.id, entity.messageUuid, entity.contactUuid, entity.time);
            }
        };
        this.__insertionAdapterOfMediaItem = new EntityInsertionAdapter<MediaItem>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // `index` is quoted because INDEX is an SQL keyword.
                return "INSERT OR REPLACE INTO `chat_message_files` (`uuid`,`chat_message_uuid`,`index`,`name`,`content_type`,`size`,`metadata`,`downloaded`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, MediaItem entity) {
                // sizeBytes is written to the size column.
                bindAll(statement, entity.uuid, entity.messageUuid, entity.index, entity.name, entity.contentType,
                        entity.sizeBytes, entity.metadata, entity.downloaded);
            }
        };
        this.__insertionAdapterOfLinkRecord = new EntityInsertionAdapter<LinkRecord>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `chat_message_reactions` (`uuid`,`chat_message_uuid`,`chat_contact_uuid`,`content`,`time`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, LinkRecord entity) {
                bindAll(statement, entity.uuid, entity.messageUuid, entity.contactUuid, entity.content, entity.time);
            }
        };
        this.__insertionAdapterOfSyncMarker = new EntityInsertionAdapter<SyncMarker>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `chat_group_avatars` (`chat_group_uuid`,`has_avatar`,`updated_at`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, SyncMarker entity) {
                bindAll(statement, entity.chatGroupUuid, entity.hasAvatar, entity.updatedAt);
            }
        };
    }

    // ---- binding and reading helpers ----

    /**
     * Binds args to places 1..n: null as NULL, Date as milliseconds, Boolean as 1/0, numbers as
     * integers, anything else as text.
     */
    static void bindAll(SupportSQLiteProgram statement, Object... args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // SQLite places are numbered from 1, so args[0] binds to place 1.
            int index = i + 1;
            // null is checked first, because instanceof is false for null and would otherwise fall
            // through to arg.toString(). Example: bindAll(s, "a", null, true, new Date(5000L))
            // binds "a" at 1, NULL at 2, 1 at 3 and 5000 at 4.
            if (arg == null) {
                statement.bindNull(index);
            } else if (arg instanceof Date) {
                statement.bindLong(index, ((Date) arg).getTime());
            } else if (arg instanceof Boolean) {
                statement.bindLong(index, ((Boolean) arg) ? 1L : 0L);
            } else if (arg instanceof Number) {
                statement.bindLong(index, ((Number) arg).longValue());
            } else {
                statement.bindString(index, arg.toString());
            }
        }
    }

    /**
     * Replaces each "(?*)" in sql by as many places as the matching collection in args has, and
     * flattens the collections into the returned argument list.
     */
    private static Object[] expand(StringBuilder sql, Object... args) {
        List<Object> flat = new ArrayList<>();
        for (Object arg : args) {
            // Each collection takes the first "(?*)" still left in sql, so collections must appear
            // in args in the same order as their markers.
            if (arg instanceof Collection) {
                Collection<?> items = (Collection<?>) arg;
                // If no marker is left, indexOf returns -1 and the replace below throws.
                int at = sql.indexOf("(?*)");
                StringBuilder places = new StringBuilder("(");
                // Example: for "uuid = ? AND type IN(?*)" with args ("u", [a, b, c]), the marker
                // becomes (?,?,?) and flat becomes [u, a, b, c]. An empty collection yields (),
                // which SQLite accepts as an empty list that matches no row.
                for (int i = 0; i < items.size(); i++) {
                    places.append(i == 0 ? "?" : ",?");
                }
                places.append(")");
                // 4 is the length of "(?*)".
                sql.replace(at, at + 4, places.toString());
                flat.addAll(items);
            } else {
                flat.add(arg);
            }
        }
        return flat.toArray();
    }

    /**
     * Runs one write statement in its own transaction.
     */
    private void execute(String sql, Object... args) {
        StringBuilder builder = new StringBuilder(sql);
        Object[] flat = expand(builder, args);
        // Expansion and this check run before compiling, so a malformed call fails before a
        // statement is open.
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = __db.compileStatement(builder.toString());
        try {
            // Arguments are bound before the transaction starts; if binding throws, the outer
            // finally still closes the statement.
            bindAll(statement, flat);
            __db.beginTransaction();
            try {
                // Every write, including the INSERT ... SELECT in markAllReadBefore, goes through
                // executeUpdateDelete; the row count it returns is discarded.
                statement.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, which an exception skips, endTransaction rolls
                // the write back.
                __db.endTransaction();
            }
        } finally {
            try {
                statement.close();
            } catch (IOException ignored) {
                // nothing more to release
            }
        }
    }

    /**
     * Maps the cursor's current row; it must not move the cursor, because queryList advances it.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Runs one query and reads every row with reader.
     */
    private <T> List<T> queryList(RowReader<T> reader, String sql, Object... args) {
        StringBuilder builder = new StringBuilder(sql);
        Object[] flat = expand(builder, args);
        // The pooled query is sized to the expanded argument count, so bindAll()'s places 1 to n
        // fit after "(?*)" markers are widened.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), flat.length);
        bindAll(query, flat);
        // false means the cursor is not copied into memory, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(__db, query, false, null);
        try {
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(reader.read(cursor));
            }
            return result;
        } finally {
            // Closes the cursor and returns the query to Room's pool, even when a reader throws.
            cursor.close();
            query.release();
        }
    }

    private <T> T queryFirst(RowReader<T> reader, String sql, Object... args) {
        List<T> rows = queryList(reader, sql, args);
        // No LIMIT is added, so every matching row is read and all but the first are dropped;
        // callers pass conditions on uuid-style keys.
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String text(Cursor cursor, String column) {
        // Throws if the column is missing, so every reader needs a result set with whole-row
        // columns, such as SELECT * or c.*.
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static Date date(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    private static Integer integer(Cursor cursor, String column) {
        int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // A NULL column stays null instead of becoming 0, which keeps unread_count and extension
        // nullable.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    /**
     * Unlike text, date and integer, this has no null check; it is used for columns that are read
     * as plain numbers.
     */
    private static long number(Cursor cursor, String column) {
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    private static boolean flag(Cursor cursor, String column) {
        // Any non-zero value reads as true, matching the 1 or 0 that bindAll() writes.
        return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column)) != 0;
    }

    private static ChatGroup readChatGroup(Cursor c) {
        Date createdAt = date(c, "created_at");
        // A NULL created_at becomes new Date(0), the epoch, while a NULL updated_at stays null.
        ChatGroup group = new ChatGroup(text(c, "uuid"), text(c, "user_uuid"), text(c, "type"), text(c, "name"),
                text(c, "description"), text(c, "created_by"), createdAt == null ? new Date(0) : createdAt,
                date(c, "updated_at"));
        group.isPrivate = flag(c, "is_private");
        group.isJoined = flag(c, "is_joined");
        group.isMuted = flag(c, "is_muted");
        group.isPinned = flag(c, "is_pinned");
        group.lastMessage = text(c, "last_message");
        group.lastMessageAt = date(c, "last_message_at");
        group.lastMessageFrom = text(c, "last_message_from");
        group.unreadCount = integer(c, "unread_count");
        group.syncedAt = date(c, "synced_at");
        return group;
    }

    private static ThreadMeta readThreadMeta(Cursor c) {
        ThreadMeta message = new ThreadMeta(text(c, "uuid"), text(c, "chat_group_uuid"), text(c, "from"),
                text(c, "to"), text(c, "to_type"), text(c, "content"), date(c, "time"), date(c, "updated_at"));
        message.deletedAt = date(c, "deleted_at");
        message.replyTo = text(c, "reply_to");
        // The long is narrowed to int for replyCount.
        message.replyCount = (int) number(c, "reply_count");
        return message;
    }

    static UserInfo readUserInfo(Cursor c) {
        UserInfo contact = new UserInfo(text(c, "uuid"), text(c, "user_uuid"), text(c, "name"), text(c, "avatar"),
                flag(c, "active"), flag(c, "internal"), integer(c, "extension"));
        contact.userName = text(c, "user_name");
        return contact;
    }

    private static FileRecord readFileRecord(Cursor c) {
        return new FileRecord(number(c, "id"), text(c, "chat_message_uuid"), text(c, "contact_uuid"), date(c, "time"));
    }

    private static MentionRecord readMentionRecord(Cursor c) {
        return new MentionRecord(number(c, "id"), text(c, "chat_message_uuid"), text(c, "contact_uuid"), date(c, "time"));
    }

    private static MediaItem readMediaItem(Cursor c) {
        MediaItem file = new MediaItem(text(c, "uuid"), text(c, "chat_message_uuid"), (int) number(c, "index"),
                text(c, "name"), text(c, "content_type"), number(c, "size"), text(c, "metadata"));
        file.downloaded = flag(c, "downloaded");
        return file;
    }

    private static LinkRecord readLinkRecord(Cursor c) {
        return new LinkRecord(text(c, "uuid"), text(c, "chat_message_uuid"), text(c, "chat_contact_uuid"),
                text(c, "content"), date(c, "time"));
    }

    private static SyncMarker readSyncMarker(Cursor c) {
        return new SyncMarker(text(c, "chat_group_uuid"), flag(c, "has_avatar"), date(c, "updated_at"));
    }

    // ---- relations ----

    private ThreadEntry loadEntry(ThreadMeta message) {
        // Each message costs four list queries, one sender lookup, one chat lookup and up to three
        // more for a quote, so up to nine queries. A chat of 50 quoting messages therefore costs
        // up to 450 queries in loadPost.
        ThreadEntry entry = new ThreadEntry(message);
        entry.deliveries = queryList(ChatDaoImpl::readFileRecord,
                "SELECT * FROM chat_message_delivery_receipts WHERE chat_message_uuid = ?", message.uuid);
        entry.reads = queryList(ChatDaoImpl::readMentionRecord,
                "SELECT * FROM chat_message_read_receipts WHERE chat_message_uuid = ?", message.uuid);
        entry.media = queryList(ChatDaoImpl::readMediaItem,
                "SELECT * FROM chat_message_files WHERE chat_message_uuid = ? ORDER BY `index`", message.uuid);
        entry.links = queryList(ChatDaoImpl::readLinkRecord,
                "SELECT * FROM chat_message_reactions WHERE chat_message_uuid = ?", message.uuid);
        // A message with no sender skips the lookup and leaves user null.
        entry.user = message.senderId == null ? null : queryFirst(ChatDaoImpl::readUserInfo,
                "SELECT * FROM chat_contacts WHERE uuid = ?", message.senderId);
        entry.channel = queryFirst(ChatDaoImpl::readChatGroup, "SELECT * FROM chat_groups WHERE uuid = ?", message.chatId);
        // Only one level of quoting is loaded; the quoted message's own reply_to is not followed.
        if (message.replyTo != null) {
            ThreadMeta quoted = queryFirst(ChatDaoImpl::readThreadMeta, "SELECT * FROM chat_messages WHERE uuid = ?",
                    message.replyTo);
            // If the quoted message is no longer stored, quote stays unset.
            if (quoted != null) {
                ThreadSummary quote = new ThreadSummary(quoted);
                quote.userInfo = quoted.senderId == null ? null : queryFirst(ChatDaoImpl::readUserInfo,
                        "SELECT * FROM chat_contacts WHERE uuid = ?", quoted.senderId);
                quote.group = queryFirst(ChatDaoImpl::readChatGroup, "SELECT * FROM chat_groups WHERE uuid = ?",
                        quoted.chatId);
                entry.quote = quote;
            }
        }
        return entry;
    }

    private ThreadEntry loadEntry(String messageId) {
        ThreadMeta message = queryFirst(ChatDaoImpl::readThreadMeta, "SELECT * FROM chat_messages WHERE uuid = ?", messageId);
        // null when no message has that uuid.
        return message == null ? null : loadEntry(message);
    }

    private ThreadPost loadPost(ChatGroup group) {
        ThreadPost post = new ThreadPost(group);
        // Members are the contacts joined through chat_group_members; a member uuid with no
        // chat_contacts row is left out by the inner join.
        post.members = queryList(ChatDaoImpl::readUserInfo,
                "SELECT c.* FROM chat_group_members m INNER JOIN chat_contacts c ON c.uuid = m.member_uuid WHERE m.chat_group_uuid = ?",
                group.uuid);
        List<ThreadEntry> messages = new ArrayList<>();
        // Messages come oldest first, and each is loaded with all its relations.
        for (ThreadMeta message : queryList(ChatDaoImpl::readThreadMeta,
                "SELECT * FROM chat_messages WHERE chat_group_uuid = ? ORDER BY time ASC", group.uuid)) {
            messages.add(loadEntry(message));
        }
        post.messages = messages;
        post.avatar = queryFirst(ChatDaoImpl::readSyncMarker, "SELECT * FROM chat_group_avatars WHERE chat_group_uuid = ?",
                group.uuid);
        // Looks up the message whose uuid equals the chat's own uuid; this is null when there is
        // none.
        post.parentMessage = loadEntry(group.uuid);
        return post;
    }

    /**
     * Reads the chats selected by sql with their relations, inside one transaction so they are
     * consistent.
     */
    private List<ThreadPost> loadPosts(String sql, Object... args) {
        __db.beginTransaction();
        try {
            List<ThreadPost> posts = new ArrayList<>();
            // The chats are read first, and each is then expanded inside the same transaction, so
            // no write can slip in between.
            for (ChatGroup group : queryList(ChatDaoImpl::readChatGroup, sql, args)) {
                posts.add(loadPost(group));
            }
            __db.setTransactionSuccessful();
            return posts;
        } finally {
            __db.endTransaction();
        }
    }

    private <T> LiveData<T> observe(Callable<T> callable) {
        // true makes Room run the callable inside a transaction; it runs again, off the main
        // thread, after each change to CHAT_TABLES while the LiveData is observed.
        return __db.getInvalidationTracker().createLiveData(CHAT_TABLES, true, callable);
    }

    // ---- ChatDao ----

    @Override
    public void replaceChat(String chatId, List<PostBundle> messages, List<Draft> members, boolean replaceMessages) {
        __db.beginTransaction();
        try {
            // ChatDao's own implementation runs inside this transaction, so all the writes it
            // makes commit together or not at all.
            super.replaceChat(chatId, messages, members, replaceMessages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void replaceReactions(String messageId, List<LinkRecord> reactions) {
        __db.beginTransaction();
        try {
            super.replaceReactions(messageId, reactions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<ThreadPost> observeChannel(String chatId) {
        // Every change to any chat table reloads the whole chat, with all its messages and their
        // relations.
        return observe(() -> findChannel(chatId));
    }

    @Override
    public ThreadPost findChannel(String channelId) {
        List<ThreadPost> posts = loadPosts("SELECT * FROM chat_groups WHERE uuid = ?", channelId);
        // null when the chat is unknown.
        return posts.isEmpty() ? null : posts.get(0);
    }

    @Override
    public LiveData<List<ThreadPost>> observeChannels(String userUuid, List<String> types) {
        // The arguments follow the order of the places: userUuid fills the first ?, and types
        // widens IN(?*). With types [a, b], the list becomes IN(?,?) at places 2 and 3. Chats are
        // returned newest last message first.
        return observe(() -> loadPosts(
                "SELECT * FROM chat_groups WHERE user_uuid = ? AND type IN(?*) ORDER BY last_message_at DESC",
                userUuid, types));
    }

    @Override
    public LiveData<List<ChatGroup>> observeChatGroups(String userUuid, List<String> types) {
        // Only the chat_groups rows are read, without relations, sorted by name.
        return observe(() -> queryList(ChatDaoImpl::readChatGroup,
                "SELECT * FROM chat_groups WHERE user_uuid = ? AND type IN(?*) ORDER BY name", userUuid, types));
    }

    @Override
    public long tryInsertGroup(ChatGroup chatGroup) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Because of OR IGNORE, this returns the new rowid, or -1 when the chat already
            // exists.
            long result = __insertionAdapterOfChatGroup.insertAndReturnId(chatGroup);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertChatGroupsReturningIds(ChatGroup... chatGroups) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One id for each chat, in order, with -1 for each chat that was ignored.
            List<Long> result = __insertionAdapterOfChatGroup.insertAndReturnIdsList(chatGroups);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateChannel(String uuid, String name, String description, boolean isPrivate, boolean isJoined,
                              boolean isMuted, String createdBy, Date updatedAt) {
        // Seven SET values and then uuid for the WHERE clause. The booleans bind as 1 or 0, and a
        // null updatedAt binds NULL.
        execute("UPDATE chat_groups SET name = ?, description = ?, is_private = ?, is_joined = ?, is_muted = ?, created_by = ?, updated_at = ? WHERE uuid = ?",
                name, description, isPrivate, isJoined, isMuted, createdBy, updatedAt, uuid);
    }

    @Override
    public void updateLatest(String uuid, String name, String lastMessage, Date lastMessageAt, String lastMessageFrom,
                             Integer unreadCount, Date updatedAt) {
        // A null unreadCount or date clears that column to NULL.
        execute("UPDATE chat_groups SET name = ?, last_message = ?, last_message_at = ?, last_message_from = ?, unread_count = ?, updated_at = ? WHERE uuid = ?",
                name, lastMessage, lastMessageAt, lastMessageFrom, unreadCount, updatedAt, uuid);
    }

    @Override
    public void insertGroupIfAbsent(ChatGroup chatGroup) {
        __db.beginTransaction();
        try {
            // The delegated insert runs in a transaction here, so any writes it makes are applied
            // as one.
            super.insertGroupIfAbsent(chatGroup);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertMessagesIfAbsent(ThreadMeta... messages) {
        __db.beginTransaction();
        try {
            // Runs the delegated insert of all given messages as one transaction.
            super.insertMessagesIfAbsent(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveChatChannels(List<ChatGroupWithMembers> chatChannels) {
        __db.beginTransaction();
        try {
            // Every channel and its members are saved in one transaction, so a failure part way
            // leaves none of them saved.
            super.saveChatChannels(chatChannels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertGroupsIfAbsent(List<ChatGroup> chatGroups) {
        __db.beginTransaction();
        try {
            // All given chats are inserted in one transaction.
            super.insertGroupsIfAbsent(chatGroups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ThreadEntry findMessage(String messageId) {
        __db.beginTransaction();
        try {
            // The message and all its relations are read in one transaction, so they are read
            // consistently.
            ThreadEntry entry = loadEntry(messageId);
            __db.setTransactionSuccessful();
            return entry;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<ThreadEntry> observeMessage(String messageId) {
        // findMessage opens its own transaction inside the one the LiveData query already runs in;
        // the two nest.
        return observe(() -> findMessage(messageId));
    }

    @Override
    public void deleteReactions(String messageId) {
        // Removes every reaction of the message; deleteReaction removes a single reaction by its
        // own uuid.
        execute("DELETE FROM chat_message_reactions WHERE chat_message_uuid = ?", messageId);
    }

    @Override
    public void deleteReaction(String reactionId) {
        execute("DELETE FROM chat_message_reactions WHERE uuid = ?", reactionId);
    }

    @Override
    public void clearMembers(String chatId) {
        execute("DELETE FROM chat_group_members WHERE chat_group_uuid = ?", chatId);
    }

    @Override
    public void deleteMember(String chatId, String memberUuid) {
        execute("DELETE FROM chat_group_members WHERE chat_group_uuid = ? AND member_uuid = ?", chatId, memberUuid);
    }

    @Override
    public void deleteChannel(String chatId) {
        // This statement removes only the chat_groups row.
        execute("DELETE FROM chat_groups WHERE uuid = ?", chatId);
    }

    @Override
    public void setMuted(String chatId, boolean muted) {
        execute("UPDATE chat_groups SET is_muted = ? WHERE uuid = ?", muted, chatId);
    }

    @Override
    public void setPinned(String chatId, boolean pinned) {
        execute("UPDATE chat_groups SET is_pinned = ? WHERE uuid = ?", pinned, chatId);
    }

    @Override
    public void setJoined(String chatId, boolean joined) {
        execute("UPDATE chat_groups SET is_joined = ? WHERE uuid = ?", joined, chatId);
    }

    @Override
    public void updateChatTitle(String chatId, String title) {
        execute("UPDATE chat_groups SET name = ? WHERE uuid = ?", title, chatId);
    }

    @Override
    public void deleteChats(Collection<String> uuids) {
        // Example: uuids [a, b] becomes IN(?,?). An empty collection deletes nothing.
        execute("DELETE FROM chat_groups WHERE uuid IN(?*)", uuids);
    }

    @Override
    public void updateLastMessage(String chatId, String lastMessage, String lastMessageFrom, Date lastMessageAt) {
        execute("UPDATE chat_groups SET last_message = ?, last_message_from = ?, last_message_at = ? WHERE uuid = ?",
                lastMessage, lastMessageFrom, lastMessageAt, chatId);
    }

    @Override
    public void saveMembers(List<Draft> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is inserted as one batch; a failure rolls all of it back.
            __insertionAdapterOfDraft.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<UserInfo>> observeMembers(String chatId, String userUuid) {
        // Only contacts whose user_uuid matches are returned, sorted by contact name.
        return observe(() -> queryList(ChatDaoImpl::readUserInfo,
                "SELECT c.* FROM chat_group_members m INNER JOIN chat_contacts c ON c.uuid = m.member_uuid WHERE m.chat_group_uuid = ? AND c.user_uuid = ? ORDER BY c.name",
                chatId, userUuid));
    }

    @Override
    public void deleteByUuids(List<String> chatIds) {
        // Clears the members of the listed chats; the chats themselves stay.
        execute("DELETE FROM chat_group_members WHERE chat_group_uuid IN(?*)", chatIds);
    }

    @Override
    public void insertChatMeta(SyncMarker item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // OR REPLACE, so saving again overwrites the chat's avatar row.
            __insertionAdapterOfSyncMarker.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void saveMessages(List<PostBundle> messages, boolean updateLastMessage) {
        __db.beginTransaction();
        try {
            // The delegated save runs in one transaction, including any last-message update it
            // makes.
            super.saveMessages(messages, updateLastMessage);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertMessagesReturningIds(ThreadMeta... messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // One id for each message, with -1 for a message whose row already existed and was
            // ignored.
            long[] result = __insertionAdapterOfThreadMeta.insertAndReturnIdsArray(messages);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateMessages(ThreadMeta... messages) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the number of rows changed; a message whose uuid is not stored adds 0.
            int total = __updateAdapterOfThreadMeta.handleMultiple(messages);
            __db.setTransactionSuccessful();
            return total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteMessage(String messageId) {
        execute("DELETE FROM chat_messages WHERE uuid = ?", messageId);
    }

    @Override
    public void markAllReadBefore(String chatId, String userUuid, Date time) {
        // time fills two places, the receipt time and the cutoff, which is inclusive: a time of
        // 1000 ms covers every message in the chat with time up to 1000. No id is given, so the
        // table supplies it, and OR IGNORE skips any row that conflicts with an existing
        // constraint.
        execute("INSERT OR IGNORE INTO chat_message_read_receipts (chat_message_uuid, contact_uuid, time) SELECT uuid, ?, ? FROM chat_messages WHERE chat_group_uuid = ? AND time <= ?",
                userUuid, time, chatId, time);
    }

    @Override
    public void setFileDownloaded(String fileId, boolean downloaded) {
        // downloaded is stored as 1 or 0.
        execute("UPDATE chat_message_files SET downloaded = ? WHERE uuid = ?", downloaded, fileId);
    }

    @Override
    public long[] insertDeliveries(FileRecord... filters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each receipt with id 0 gets a new id; a non-zero id replaces the row that has that
            // id.
            long[] result = __insertionAdapterOfFileRecord.insertAndReturnIdsArray(filters);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertReads(MentionRecord... filters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same id rule as insertDeliveries, applied to read receipts.
            long[] result = __insertionAdapterOfMentionRecord.insertAndReturnIdsArray(filters);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insertFiles(MediaItem... filters) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // OR REPLACE, so a stored file with the same key is overwritten, downloaded flag
            // included.
            long[] result = __insertionAdapterOfMediaItem.insertAndReturnIdsArray(filters);
            __db.setTransactionSuccessful();
            return result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteChatMessages(String chatId) {
        // Removes every message of the chat; the chat row stays.
        execute("DELETE FROM chat_messages WHERE chat_group_uuid = ?", chatId);
    }

    @Override
    public void insertReactions(List<LinkRecord> reactions) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in as one batch in one transaction, with existing reactions
            // replaced.
            __insertionAdapterOfLinkRecord.insert(reactions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
