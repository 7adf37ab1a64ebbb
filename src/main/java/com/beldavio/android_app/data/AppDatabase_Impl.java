/*
 * Defines a fourteen-table SQLite schema for users, short codes, contacts, chat and call history,
 * and connects it to Room. createOpenHelper() builds a RoomOpenHelper whose delegate creates,
 * drops and validates the tables and prepares each connection as it opens. On every open the
 * delegate turns on foreign keys, so the CASCADE clauses take effect, and starts the
 * InvalidationTracker that createInvalidationTracker() built over the same fourteen table names.
 * clearAllTables() empties every table in one transaction, with foreign key checks deferred or
 * switched off, then checkpoints and vacuums. The six DAO getters each build their implementation
 * on first call, pass it this database and cache it in a volatile field that later callers share.
 */
package com.beldavio.android_app.data;

import android.content.Context;

import app.calls.data.CallHistoryDao;
import app.calls.data.CallHistoryDaoImpl;
import app.calls.data.ContactDao;
import app.calls.data.ContactStore;
import app.calls.data.ShortCodeDao;
import app.calls.data.ShortCodeStore;
import app.calls.data.UserDao;
import app.calls.data.UserDaoImpl;
import app.chat.dao.ChatContactDao;
import app.calls.data.db.chat.dao.ChatContactDaoImpl;
import app.chat.dao.ChatDao;
import app.calls.data.db.chat.dao.ChatDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete AppDatabase. RoomDatabase itself calls createOpenHelper() and
 * createInvalidationTracker() while the database object is being set up, and the rest of the app
 * reaches the tables through the six DAO getters. Besides the six cached DAO references, the class
 * uses the inherited mDatabase and mCallbacks fields. The table list is written out in
 * createAllTables(), dropAllTables(), onValidateSchema(), createInvalidationTracker() and
 * clearAllTables(), so a schema change has to reach all five places.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts as null and its getter fills it once, while holding the lock on this
     * object. volatile lets the unlocked null check in the getter see a fully constructed instance
     * that another thread wrote, and not a reference published before its constructor finished.
     */
    public volatile UserDao userDao;
    /**
     * Holds a ShortCodeStore rather than a class named after the interface; in this class only
     * shortCodeDao() assigns it.
     */
    public volatile ShortCodeDao shortCodeDao;
    /**
     * Holds a ContactStore, which contactDao() creates on first use and passes this database.
     */
    public volatile ContactDao contactDao;
    /**
     * Holds a CallHistoryDaoImpl; the call_history rows it works on depend on users through a
     * cascading foreign key on user_uuid.
     */
    public volatile CallHistoryDao callHistoryDao;
    /**
     * The interface type comes from app.chat.dao, but chatContactDao() fills this field with a
     * class from app.calls.data.db.chat.dao.
     */
    public volatile ChatContactDao chatContactDao;
    /**
     * Filled by chatDao() with a ChatDaoImpl; like the other five fields, it is null until its
     * getter runs.
     */
    public volatile ChatDao chatDao;

    /**
     * Builds the SupportSQLiteOpenHelper that Room uses for every connection. The anonymous
     * delegate carries schema version 11 and all schema logic, RoomOpenHelper wraps it together
     * with the two hash strings, and the factory in the configuration turns the result into the
     * helper. The delegate is built before the context check, so a null config.context throws
     * IllegalArgumentException only after the callback object already exists.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The first hash string passed with this callback must equal the literal written into
        // room_master_table in createAllTables(); a schema change that updates only one of them leaves them out
        // of step.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {

            // Creates every table and index of the schema and records its identity hash.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every statement runs directly on the handle Room passes in.
                SupportSQLiteDatabase db = _db;
                // Each statement uses IF NOT EXISTS, so running createAllTables() against a file that already
                // has some of these tables or indexes does not fail.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `users` (`display_name` TEXT, `avatar` TEXT, `is_app_signup` INTEGER NOT NULL DEFAULT 0, `account_name` TEXT NOT NULL, `device_uuid` TEXT NOT NULL, `global_recording` INTEGER NOT NULL, `recording` INTEGER NOT NULL, `mute_chat` INTEGER NOT NULL, `on_platform` INTEGER NOT NULL, `cli_uuid` TEXT, `show_cli` INTEGER NOT NULL, `chat_enabled` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT, `host` TEXT, `username` TEXT, `password` TEXT, `extension` TEXT, `pickup` INTEGER NOT NULL, `listen` INTEGER NOT NULL, `whisper` INTEGER NOT NULL, `barge` INTEGER NOT NULL, `cli_number` TEXT)");
                // uuid is nullable, and SQLite treats NULLs in a unique index as distinct, so any
                // number of users rows may lack a uuid while two rows with the same non-null uuid
                // clash. This index also makes users.uuid a valid parent key for the call_history
                // foreign key, because SQLite rejects a foreign key whose parent columns have
                // neither a primary key nor a unique index.
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_users_uuid` ON `users` (`uuid`)");
                // The pair (username, host) must be unique, but a row with NULL in either column
                // never conflicts. For example, two rows with username 'a' and host NULL are both
                // accepted.
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_users_username_host` ON `users` (`username`, `host`)");
                // short_codes rows are scoped by user_uuid, which has no foreign key to users. The
                // next index allows a given short_code only once for each user_uuid.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `short_codes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_uuid` TEXT NOT NULL, `short_code` TEXT NOT NULL)");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_short_codes_user_uuid_short_code` ON `short_codes` (`user_uuid`, `short_code`)");
                // Each feature row points at one short_codes row by id. While foreign keys are on,
                // deleting that parent deletes its features, and changing the parent's id rewrites
                // short_code_id to match.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `short_code_features` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `short_code_id` INTEGER NOT NULL, `feature_key` TEXT, `feature_value` TEXT, FOREIGN KEY(`short_code_id`) REFERENCES `short_codes`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Indexing the child column lets SQLite find the features of one short code
                // without a full table scan, both when a cascade runs and when a query filters on
                // short_code_id.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_short_code_features_short_code_id` ON `short_code_features` (`short_code_id`)");
                // contacts has no foreign key. The four be_* flags are NOT NULL with no DEFAULT,
                // so every insert has to supply them. extension is INTEGER here, while
                // users.extension is TEXT.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_uuid` TEXT NOT NULL, `api_contact_id` TEXT, `name` TEXT, `user_name` TEXT, `extension` INTEGER, `be_picked_up` INTEGER NOT NULL, `be_listened` INTEGER NOT NULL, `be_whispered` INTEGER NOT NULL, `be_barged` INTEGER NOT NULL)");
                // api_contact_id is nullable, so one user_uuid may own several contacts whose
                // api_contact_id is NULL. Two rows with the same non-null pair violate the unique
                // index.
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_contacts_user_uuid_api_contact_id` ON `contacts` (`user_uuid`, `api_contact_id`)");
                // uuid is a TEXT primary key. Four flag columns have defaults (is_private and
                // is_joined 1, is_muted and is_pinned 0), so an insert that leaves them out still
                // meets NOT NULL. created_at falls back to SQLite's CURRENT_TIMESTAMP when no
                // value is given.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_groups` (`is_private` INTEGER NOT NULL DEFAULT 1, `is_joined` INTEGER NOT NULL DEFAULT 1, `is_muted` INTEGER NOT NULL DEFAULT 0, `is_pinned` INTEGER NOT NULL DEFAULT 0, `last_message` TEXT, `last_message_at` INTEGER, `last_message_from` TEXT, `unread_count` INTEGER, `synced_at` INTEGER, `uuid` TEXT NOT NULL, `user_uuid` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `description` TEXT, `created_by` TEXT, `created_at` INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP, `updated_at` INTEGER, PRIMARY KEY(`uuid`))");
                // The index is unique on the same uuid column that already forms the primary key;
                // onValidateSchema() expects both.
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_groups_uuid` ON `chat_groups` (`uuid`)");
                // chat_contacts is keyed by uuid alone, not by (user_uuid, uuid), so one contact
                // uuid can appear only once across all users. active defaults to 1, internal to 0,
                // and avatar declares an explicit DEFAULT NULL.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_contacts` (`uuid` TEXT NOT NULL, `user_uuid` TEXT NOT NULL, `name` TEXT, `avatar` TEXT DEFAULT NULL, `active` INTEGER NOT NULL DEFAULT 1, `internal` INTEGER NOT NULL DEFAULT 0, `extension` INTEGER, `user_name` TEXT, PRIMARY KEY(`uuid`))");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_contacts_uuid` ON `chat_contacts` (`uuid`)");
                // The composite primary key lets a member appear only once in each group, so
                // inserting the same (chat_group_uuid, member_uuid) pair twice conflicts. Only the
                // group side has a foreign key; member_uuid is not checked against any table.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_group_members` (`chat_group_uuid` TEXT NOT NULL, `member_uuid` TEXT NOT NULL, `joined_at` INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP, `invited_by` TEXT, `external` INTEGER NOT NULL, PRIMARY KEY(`chat_group_uuid`, `member_uuid`), FOREIGN KEY(`chat_group_uuid`) REFERENCES `chat_groups`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // A stand-alone index on the group column, separate from the composite primary
                // key; onValidateSchema() lists it as non-unique.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_chat_group_members_chat_group_uuid` ON `chat_group_members` (`chat_group_uuid`)");
                // The primary key starts with chat_group_uuid, so it cannot serve a lookup of all
                // groups for one member_uuid; this index covers that direction.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_chat_group_members_member_uuid` ON `chat_group_members` (`member_uuid`)");
                // from and to are SQL keywords, so they must stay in backquotes in every statement
                // that names them. Deleting a chat_groups row deletes its messages, and through
                // them their receipts, files and reactions, but only while foreign keys are on.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_messages` (`uuid` TEXT NOT NULL, `chat_group_uuid` TEXT NOT NULL, `from` TEXT, `to` TEXT, `to_type` TEXT, `content` TEXT, `time` INTEGER, `updated_at` INTEGER, `deleted_at` INTEGER, `reply_to` TEXT, `reply_count` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`chat_group_uuid`) REFERENCES `chat_groups`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Supports the message lookups by group and the cascade from chat_groups, which
                // otherwise would scan every message.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_chat_messages_chat_group_uuid` ON `chat_messages` (`chat_group_uuid`)");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_messages_uuid` ON `chat_messages` (`uuid`)");
                // id is a surrogate AUTOINCREMENT key. The unique index below limits the table to
                // one delivery receipt for each (message, contact) pair, so a second insert for
                // the same pair violates it.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_message_delivery_receipts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_uuid` TEXT NOT NULL, `contact_uuid` TEXT NOT NULL, `time` INTEGER NOT NULL, FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_message_delivery_receipts_chat_message_uuid_contact_uuid` ON `chat_message_delivery_receipts` (`chat_message_uuid`, `contact_uuid`)");
                // Same shape as the delivery receipts table, kept apart so that read and delivery
                // times are stored independently for each message and contact.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_message_read_receipts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chat_message_uuid` TEXT NOT NULL, `contact_uuid` TEXT NOT NULL, `time` INTEGER NOT NULL, FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_message_read_receipts_chat_message_uuid_contact_uuid` ON `chat_message_read_receipts` (`chat_message_uuid`, `contact_uuid`)");
                // index is a keyword and is backquoted for that reason. size and downloaded are
                // NOT NULL with no default. Rows follow their message through the cascade on
                // chat_message_uuid.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_message_files` (`uuid` TEXT NOT NULL, `chat_message_uuid` TEXT NOT NULL, `index` INTEGER NOT NULL, `name` TEXT, `content_type` TEXT, `size` INTEGER NOT NULL, `metadata` TEXT, `downloaded` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_chat_message_files_chat_message_uuid` ON `chat_message_files` (`chat_message_uuid`)");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_message_files_uuid` ON `chat_message_files` (`uuid`)");
                // Every column is NOT NULL. chat_contact_uuid has no foreign key, so a reaction
                // can outlive the contact it names, but not the message it belongs to.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_message_reactions` (`uuid` TEXT NOT NULL, `chat_message_uuid` TEXT NOT NULL, `chat_contact_uuid` TEXT NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`chat_message_uuid`) REFERENCES `chat_messages`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_chat_message_reactions_chat_message_uuid` ON `chat_message_reactions` (`chat_message_uuid`)");
                db.execSQL(
                        "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_message_reactions_uuid` ON `chat_message_reactions` (`uuid`)");
                // chat_group_uuid is both the primary key and the foreign key, so each group has
                // at most one avatar row, and that row disappears with the group.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `chat_group_avatars` (`chat_group_uuid` TEXT NOT NULL, `has_avatar` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`chat_group_uuid`), FOREIGN KEY(`chat_group_uuid`) REFERENCES `chat_groups`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // The foreign key targets users.uuid, which works because of index_users_uuid.
                // Deleting a user removes its call history, and changing a user's uuid rewrites
                // user_uuid here. A user row with NULL uuid can own no history rows, since NOT
                // NULL user_uuid can never match it.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `call_history` (`uuid` TEXT NOT NULL, `user_uuid` TEXT NOT NULL, `number` TEXT NOT NULL, `contact_name` TEXT, `sip_name` TEXT, `start` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`uuid`), FOREIGN KEY(`user_uuid`) REFERENCES `users`(`uuid`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // Lets the cascade from users and the per-user history queries find rows without
                // scanning the whole table.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_call_history_user_uuid` ON `call_history` (`user_uuid`)");
                // Non-unique: the same number can appear in any number of history rows.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_call_history_number` ON `call_history` (`number`)");
                // An index on start supports ordering or range filtering of history by start time
                // without a full sort.
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_call_history_start` ON `call_history` (`start`)");
                // INSERT OR REPLACE on the fixed id 42 keeps a single row that is overwritten each
                // time createAllTables() runs.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL(
                        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '403907eaf7f5cc2c071dcf4a02ef05aa')");
            }

            // Drops all fourteen tables; the list must stay in step with the tables created in
            // createAllTables().
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                SupportSQLiteDatabase db = _db;
                // IF EXISTS keeps each drop from failing on a file that lacks the table, so a
                // partly built schema can still be cleared. room_master_table is not in this list;
                // createAllTables() overwrites its single row instead.
                db.execSQL("DROP TABLE IF EXISTS `users`");
                db.execSQL("DROP TABLE IF EXISTS `short_codes`");
                db.execSQL("DROP TABLE IF EXISTS `short_code_features`");
                db.execSQL("DROP TABLE IF EXISTS `contacts`");
                db.execSQL("DROP TABLE IF EXISTS `chat_groups`");
                db.execSQL("DROP TABLE IF EXISTS `chat_contacts`");
                db.execSQL("DROP TABLE IF EXISTS `chat_group_members`");
                db.execSQL("DROP TABLE IF EXISTS `chat_messages`");
                db.execSQL("DROP TABLE IF EXISTS `chat_message_delivery_receipts`");
                db.execSQL("DROP TABLE IF EXISTS `chat_message_read_receipts`");
                db.execSQL("DROP TABLE IF EXISTS `chat_message_files`");
                db.execSQL("DROP TABLE IF EXISTS `chat_message_reactions`");
                db.execSQL("DROP TABLE IF EXISTS `chat_group_avatars`");
                db.execSQL("DROP TABLE IF EXISTS `call_history`");

                // mCallbacks is the inherited RoomDatabase field that holds the callbacks
                // registered with the builder. It may be null, which is why the guard comes first.
                List<? extends RoomDatabase.Callback> _dbCallbacks = AppDatabase_Impl.this.mCallbacks;

                if (_dbCallbacks != null) {
                    // The callbacks have nothing to do here; each one must still be non-null.
                    for (int _i = 0, _size = _dbCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_dbCallbacks.get(_i));
                    }
                }
            }

            // Same non-null pass over the callbacks as in dropAllTables(); no method is called on any of them.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                List<? extends RoomDatabase.Callback> _dbCallbacks = AppDatabase_Impl.this.mCallbacks;

                if (_dbCallbacks != null) {
                    for (int _i = 0, _size = _dbCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_dbCallbacks.get(_i));
                    }
                }
            }

            // Runs on each open: stores the handle in mDatabase, turns on foreign keys, starts the invalidation tracker, then the
            // callbacks.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stored first so that mDatabase already points at this connection when the
                // tracker and the callbacks below run.
                AppDatabase_Impl.this.mDatabase = _db;
                SupportSQLiteDatabase db = _db;
                // SQLite keeps foreign_keys per connection and leaves it off by default. Without
                // this statement the REFERENCES and CASCADE clauses in createAllTables() are not
                // enforced; for example, deleting a chat_groups row would leave its messages
                // behind.
                db.execSQL("PRAGMA foreign_keys = ON");

                // Sets up the tracker from createInvalidationTracker() on this connection, so that
                // writes to the fourteen listed tables can be reported to observers.
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);

                List<? extends RoomDatabase.Callback> _dbCallbacks = AppDatabase_Impl.this.mCallbacks;

                if (_dbCallbacks != null) {
                    for (int _i = 0, _size = _dbCallbacks.size(); _i < _size; _i++) {
                        // Callbacks receive the connection with foreign keys already on. Unlike
                        // onCreate(), this loop calls each callback's onOpen, so a null entry here
                        // throws NullPointerException when it is called.
                        _dbCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Nothing needs preparing before migrations run, so the body is empty.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {

            }

            // Removes Room's FTS content-sync triggers once migrations finish. None of the
            // fourteen tables is declared as an FTS table.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares every expected table with the one found in the database.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The initial capacity 23 equals the number of users columns. The third argument
                // mirrors NOT NULL and the fifth the DEFAULT text, e.g. is_app_signup is true and
                // "0" for NOT NULL DEFAULT 0.
                final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<>(23);
                _columnsUsers.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
                _columnsUsers.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
                _columnsUsers.put("is_app_signup", new TableInfo.Column("is_app_signup", "INTEGER", true, 0, "0", 1));
                _columnsUsers.put("account_name", new TableInfo.Column("account_name", "TEXT", true, 0, null, 1));
                _columnsUsers.put("device_uuid", new TableInfo.Column("device_uuid", "TEXT", true, 0, null, 1));
                _columnsUsers.put("global_recording", new TableInfo.Column("global_recording", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("recording", new TableInfo.Column("recording", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("mute_chat", new TableInfo.Column("mute_chat", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("on_platform", new TableInfo.Column("on_platform", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("cli_uuid", new TableInfo.Column("cli_uuid", "TEXT", false, 0, null, 1));
                _columnsUsers.put("show_cli", new TableInfo.Column("show_cli", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("chat_enabled", new TableInfo.Column("chat_enabled", "INTEGER", true, 0, null, 1));
                // The fourth argument is the column's position in the primary key, 0 for columns
                // outside it. id is the only users column with 1.
                _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // notNull is false here to match the nullable uuid column. The unique index on it
                // is described separately below.
                _columnsUsers.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                _columnsUsers.put("host", new TableInfo.Column("host", "TEXT", false, 0, null, 1));
                _columnsUsers.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
                _columnsUsers.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, 1));
                _columnsUsers.put("extension", new TableInfo.Column("extension", "TEXT", false, 0, null, 1));
                _columnsUsers.put("pickup", new TableInfo.Column("pickup", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("listen", new TableInfo.Column("listen", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("whisper", new TableInfo.Column("whisper", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("barge", new TableInfo.Column("barge", "INTEGER", true, 0, null, 1));
                _columnsUsers.put("cli_number", new TableInfo.Column("cli_number", "TEXT", false, 0, null, 1));
                // Capacity 0: users declares no foreign key, so the expected set is empty, and
                // TableInfo.read must also find none.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<>(0);
                // Two unique indexes. Their column lists follow the order of the CREATE INDEX
                // statements, so (username, host) written as (host, username) would no longer
                // match.
                final HashSet<TableInfo.Index> _indicesUsers = new HashSet<>(2);
                _indicesUsers.add(new TableInfo.Index("index_users_uuid", true, Arrays.asList("uuid")));
                _indicesUsers.add(new TableInfo.Index("index_users_username_host", true, Arrays.asList("username", "host")));
                final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
                // TableInfo.read queries the live table's columns, foreign keys and indexes, and
                // that result is compared against the description built above.
                final TableInfo _existingUsers = TableInfo.read(_db, "users");
                // The first table whose description differs from what TableInfo.read returns ends the check
                // with false and a message holding both; later tables are not compared.
                if (!_infoUsers.equals(_existingUsers)) {
                    // The message gives the table name, then the entity class in parentheses, then
                    // both descriptions. RoomOpenHelper turns a false result into an
                    // IllegalStateException that carries this text.
                    return new RoomOpenHelper.ValidationResult(false, "users(com.beldavio.android_app.data.User).\n"
                            + " Expected:\n" + _infoUsers + "\n"
                            + " Found:\n" + _existingUsers);
                }
                // short_codes: three columns, no foreign key, and one unique composite index,
                // matching its CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsShortCodes = new HashMap<>(3);
                _columnsShortCodes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsShortCodes.put("user_uuid", new TableInfo.Column("user_uuid", "TEXT", true, 0, null, 1));
                _columnsShortCodes.put("short_code", new TableInfo.Column("short_code", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShortCodes = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesShortCodes = new HashSet<>(1);
                // true marks the index as unique; the columns follow the CREATE INDEX order
                // (user_uuid, short_code).
                _indicesShortCodes.add(new TableInfo.Index("index_short_codes_user_uuid_short_code", true, Arrays.asList("user_uuid", "short_code")));
                final TableInfo _infoShortCodes = new TableInfo("short_codes", _columnsShortCodes, _foreignKeysShortCodes, _indicesShortCodes);
                final TableInfo _existingShortCodes = TableInfo.read(_db, "short_codes");
                if (!_infoShortCodes.equals(_existingShortCodes)) {
                    return new RoomOpenHelper.ValidationResult(false, "short_codes(com.beldavio.android_app.data.BaseShortCode).\n"
                            + " Expected:\n" + _infoShortCodes + "\n"
                            + " Found:\n" + _existingShortCodes);
                }
                final HashMap<String, TableInfo.Column> _columnsShortCodeFeatures = new HashMap<>(4);
                // Like users.id, the AUTOINCREMENT id is the only column with primary key position
                // 1.
                _columnsShortCodeFeatures.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsShortCodeFeatures.put("short_code_id", new TableInfo.Column("short_code_id", "INTEGER", true, 0, null, 1));
                _columnsShortCodeFeatures.put("feature_key", new TableInfo.Column("feature_key", "TEXT", false, 0, null, 1));
                _columnsShortCodeFeatures.put("feature_value", new TableInfo.Column("feature_value", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysShortCodeFeatures = new HashSet<>(1);
                // The arguments are the referenced table, the ON DELETE action, the ON UPDATE
                // action, the local columns and the referenced columns. Both actions are CASCADE,
                // as in the CREATE statement.
                _foreignKeysShortCodeFeatures.add(new TableInfo.ForeignKey("short_codes", "CASCADE", "CASCADE", Arrays.asList("short_code_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesShortCodeFeatures = new HashSet<>(1);
                // false marks the short_code_id index as non-unique, because one short code may
                // have several features.
                _indicesShortCodeFeatures.add(new TableInfo.Index("index_short_code_features_short_code_id", false, Arrays.asList("short_code_id")));
                final TableInfo _infoShortCodeFeatures = new TableInfo("short_code_features", _columnsShortCodeFeatures, _foreignKeysShortCodeFeatures, _indicesShortCodeFeatures);
                final TableInfo _existingShortCodeFeatures = TableInfo.read(_db, "short_code_features");
                if (!_infoShortCodeFeatures.equals(_existingShortCodeFeatures)) {
                    return new RoomOpenHelper.ValidationResult(false, "short_code_features(com.beldavio.android_app.data.ShortCodeFeature).\n"
                            + " Expected:\n" + _infoShortCodeFeatures + "\n"
                            + " Found:\n" + _existingShortCodeFeatures);
                }
                // contacts: ten columns, no foreign key, one unique index. The capacity passed to
                // each HashMap equals that table's column count.
                final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<>(10);
                _columnsContacts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsContacts.put("user_uuid", new TableInfo.Column("user_uuid", "TEXT", true, 0, null, 1));
                _columnsContacts.put("api_contact_id", new TableInfo.Column("api_contact_id", "TEXT", false, 0, null, 1));
                _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsContacts.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
                // INTEGER and nullable, matching `extension` INTEGER in the contacts DDL.
                _columnsContacts.put("extension", new TableInfo.Column("extension", "INTEGER", false, 0, null, 1));
                _columnsContacts.put("be_picked_up", new TableInfo.Column("be_picked_up", "INTEGER", true, 0, null, 1));
                _columnsContacts.put("be_listened", new TableInfo.Column("be_listened", "INTEGER", true, 0, null, 1));
                _columnsContacts.put("be_whispered", new TableInfo.Column("be_whispered", "INTEGER", true, 0, null, 1));
                _columnsContacts.put("be_barged", new TableInfo.Column("be_barged", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesContacts = new HashSet<>(1);
                _indicesContacts.add(new TableInfo.Index("index_contacts_user_uuid_api_contact_id", true, Arrays.asList("user_uuid", "api_contact_id")));
                final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
                final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
                if (!_infoContacts.equals(_existingContacts)) {
                    return new RoomOpenHelper.ValidationResult(false, "contacts(com.beldavio.android_app.data.Contact).\n"
                            + " Expected:\n" + _infoContacts + "\n"
                            + " Found:\n" + _existingContacts);
                }
                // chat_groups: seventeen columns, a TEXT primary key, no foreign key, and one
                // unique index on that key.
                final HashMap<String, TableInfo.Column> _columnsChatGroups = new HashMap<>(17);
                _columnsChatGroups.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0, "1", 1));
                _columnsChatGroups.put("is_joined", new TableInfo.Column("is_joined", "INTEGER", true, 0, "1", 1));
                _columnsChatGroups.put("is_muted", new TableInfo.Column("is_muted", "INTEGER", true, 0, "0", 1));
                _columnsChatGroups.put("is_pinned", new TableInfo.Column("is_pinned", "INTEGER", true, 0, "0", 1));
                _columnsChatGroups.put("last_message", new TableInfo.Column("last_message", "TEXT", false, 0, null, 1));
                _columnsChatGroups.put("last_message_at", new TableInfo.Column("last_message_at", "INTEGER", false, 0, null, 1));
                _columnsChatGroups.put("last_message_from", new TableInfo.Column("last_message_from", "TEXT", false, 0, null, 1));
                _columnsChatGroups.put("unread_count", new TableInfo.Column("unread_count", "INTEGER", false, 0, null, 1));
                _columnsChatGroups.put("synced_at", new TableInfo.Column("synced_at", "INTEGER", false, 0, null, 1));
                // uuid takes primary key position 1 although its type is TEXT; the key is not a
                // rowid alias.
                _columnsChatGroups.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsChatGroups.put("user_uuid", new TableInfo.Column("user_uuid", "TEXT", true, 0, null, 1));
                _columnsChatGroups.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                _columnsChatGroups.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsChatGroups.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsChatGroups.put("created_by", new TableInfo.Column("created_by", "TEXT", false, 0, null, 1));
                // The default is compared as the text CURRENT_TIMESTAMP exactly as written in the
                // DDL, not as an evaluated time.
                _columnsChatGroups.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, "CURRENT_TIMESTAMP", 1));
                _columnsChatGroups.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatGroups = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesChatGroups = new HashSet<>(1);
                _indicesChatGroups.add(new TableInfo.Index("index_chat_groups_uuid", true, Arrays.asList("uuid")));
                final TableInfo _infoChatGroups = new TableInfo("chat_groups", _columnsChatGroups, _foreignKeysChatGroups, _indicesChatGroups);
                final TableInfo _existingChatGroups = TableInfo.read(_db, "chat_groups");
                if (!_infoChatGroups.equals(_existingChatGroups)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_groups(com.beldavio.android_app.data.chat.ChatGroup).\n"
                            + " Expected:\n" + _infoChatGroups + "\n"
                            + " Found:\n" + _existingChatGroups);
                }
                // chat_contacts: eight columns, no foreign key, one unique index on uuid.
                final HashMap<String, TableInfo.Column> _columnsChatContacts = new HashMap<>(8);
                _columnsChatContacts.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsChatContacts.put("user_uuid", new TableInfo.Column("user_uuid", "TEXT", true, 0, null, 1));
                _columnsChatContacts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                // The DDL's explicit DEFAULT NULL appears here as the string "NULL", unlike the
                // Java null that the other columns pass to mean that no DEFAULT clause exists.
                _columnsChatContacts.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, "NULL", 1));
                _columnsChatContacts.put("active", new TableInfo.Column("active", "INTEGER", true, 0, "1", 1));
                _columnsChatContacts.put("internal", new TableInfo.Column("internal", "INTEGER", true, 0, "0", 1));
                _columnsChatContacts.put("extension", new TableInfo.Column("extension", "INTEGER", false, 0, null, 1));
                _columnsChatContacts.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatContacts = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesChatContacts = new HashSet<>(1);
                _indicesChatContacts.add(new TableInfo.Index("index_chat_contacts_uuid", true, Arrays.asList("uuid")));
                final TableInfo _infoChatContacts = new TableInfo("chat_contacts", _columnsChatContacts, _foreignKeysChatContacts, _indicesChatContacts);
                final TableInfo _existingChatContacts = TableInfo.read(_db, "chat_contacts");
                if (!_infoChatContacts.equals(_existingChatContacts)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_contacts(com.beldavio.android_app.data.chat.ChatContact).\n"
                            + " Expected:\n" + _infoChatContacts + "\n"
                            + " Found:\n" + _existingChatContacts);
                }
                // chat_group_members: five columns, one foreign key to chat_groups, and two
                // non-unique single-column indexes.
                final HashMap<String, TableInfo.Column> _columnsChatGroupMembers = new HashMap<>(5);
                // Positions 1 and 2 on chat_group_uuid and member_uuid follow PRIMARY
                // KEY(`chat_group_uuid`, `member_uuid`); swapping them would no longer match the
                // table.
                _columnsChatGroupMembers.put("chat_group_uuid", new TableInfo.Column("chat_group_uuid", "TEXT", true, 1, null, 1));
                _columnsChatGroupMembers.put("member_uuid", new TableInfo.Column("member_uuid", "TEXT", true, 2, null, 1));
                // NOT NULL with the CURRENT_TIMESTAMP default, mirroring joined_at in the DDL.
                _columnsChatGroupMembers.put("joined_at", new TableInfo.Column("joined_at", "INTEGER", true, 0, "CURRENT_TIMESTAMP", 1));
                _columnsChatGroupMembers.put("invited_by", new TableInfo.Column("invited_by", "TEXT", false, 0, null, 1));
                _columnsChatGroupMembers.put("external", new TableInfo.Column("external", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatGroupMembers = new HashSet<>(1);
                // The members' foreign key points at chat_groups.uuid, with CASCADE for both
                // update and delete.
                _foreignKeysChatGroupMembers.add(new TableInfo.ForeignKey("chat_groups", "CASCADE", "CASCADE", Arrays.asList("chat_group_uuid"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesChatGroupMembers = new HashSet<>(2);
                _indicesChatGroupMembers.add(new TableInfo.Index("index_chat_group_members_chat_group_uuid", false, Arrays.asList("chat_group_uuid")));
                _indicesChatGroupMembers.add(new TableInfo.Index("index_chat_group_members_member_uuid", false, Arrays.asList("member_uuid")));
                final TableInfo _infoChatGroupMembers = new TableInfo("chat_group_members", _columnsChatGroupMembers, _foreignKeysChatGroupMembers, _indicesChatGroupMembers);
                final TableInfo _existingChatGroupMembers = TableInfo.read(_db, "chat_group_members");
                if (!_infoChatGroupMembers.equals(_existingChatGroupMembers)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_group_members(com.beldavio.android_app.data.chat.ChatGroupMember).\n"
                            + " Expected:\n" + _infoChatGroupMembers + "\n"
                            + " Found:\n" + _existingChatGroupMembers);
                }
                // chat_messages: eleven columns, one cascading foreign key to chat_groups, and two
                // indexes, of which only the uuid index is unique.
                final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<>(11);
                _columnsChatMessages.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsChatMessages.put("chat_group_uuid", new TableInfo.Column("chat_group_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessages.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, 1));
                _columnsChatMessages.put("to", new TableInfo.Column("to", "TEXT", false, 0, null, 1));
                _columnsChatMessages.put("to_type", new TableInfo.Column("to_type", "TEXT", false, 0, null, 1));
                _columnsChatMessages.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsChatMessages.put("time", new TableInfo.Column("time", "INTEGER", false, 0, null, 1));
                _columnsChatMessages.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
                _columnsChatMessages.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, 1));
                _columnsChatMessages.put("reply_to", new TableInfo.Column("reply_to", "TEXT", false, 0, null, 1));
                // reply_count is the one non-key column of chat_messages that is NOT NULL.
                _columnsChatMessages.put("reply_count", new TableInfo.Column("reply_count", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<>(1);
                _foreignKeysChatMessages.add(new TableInfo.ForeignKey("chat_groups", "CASCADE", "CASCADE", Arrays.asList("chat_group_uuid"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<>(2);
                _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_chat_group_uuid", false, Arrays.asList("chat_group_uuid")));
                _indicesChatMessages.add(new TableInfo.Index("index_chat_messages_uuid", true, Arrays.asList("uuid")));
                final TableInfo _infoChatMessages = new TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
                final TableInfo _existingChatMessages = TableInfo.read(_db, "chat_messages");
                if (!_infoChatMessages.equals(_existingChatMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_messages(com.beldavio.android_app.data.chat.ChatMessage).\n"
                            + " Expected:\n" + _infoChatMessages + "\n"
                            + " Found:\n" + _existingChatMessages);
                }
                // Delivery receipts: four columns, a cascading foreign key to chat_messages, and
                // one unique index over the (message, contact) pair.
                final HashMap<String, TableInfo.Column> _columnsChatMessageDeliveryReceipts = new HashMap<>(4);
                _columnsChatMessageDeliveryReceipts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsChatMessageDeliveryReceipts.put("chat_message_uuid", new TableInfo.Column("chat_message_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessageDeliveryReceipts.put("contact_uuid", new TableInfo.Column("contact_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessageDeliveryReceipts.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessageDeliveryReceipts = new HashSet<>(1);
                _foreignKeysChatMessageDeliveryReceipts.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "CASCADE", Arrays.asList("chat_message_uuid"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesChatMessageDeliveryReceipts = new HashSet<>(1);
                _indicesChatMessageDeliveryReceipts.add(new TableInfo.Index("index_chat_message_delivery_receipts_chat_message_uuid_contact_uuid", true, Arrays.asList("chat_message_uuid", "contact_uuid")));
                final TableInfo _infoChatMessageDeliveryReceipts = new TableInfo("chat_message_delivery_receipts", _columnsChatMessageDeliveryReceipts, _foreignKeysChatMessageDeliveryReceipts, _indicesChatMessageDeliveryReceipts);
                final TableInfo _existingChatMessageDeliveryReceipts = TableInfo.read(_db, "chat_message_delivery_receipts");
                if (!_infoChatMessageDeliveryReceipts.equals(_existingChatMessageDeliveryReceipts)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_message_delivery_receipts(com.beldavio.android_app.data.chat.ChatMessageDeliveryReceipt).\n"
                            + " Expected:\n" + _infoChatMessageDeliveryReceipts + "\n"
                            + " Found:\n" + _existingChatMessageDeliveryReceipts);
                }
                // Read receipts are described exactly like delivery receipts; only the table,
                // index and class names differ.
                final HashMap<String, TableInfo.Column> _columnsChatMessageReadReceipts = new HashMap<>(4);
                _columnsChatMessageReadReceipts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsChatMessageReadReceipts.put("chat_message_uuid", new TableInfo.Column("chat_message_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessageReadReceipts.put("contact_uuid", new TableInfo.Column("contact_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessageReadReceipts.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessageReadReceipts = new HashSet<>(1);
                _foreignKeysChatMessageReadReceipts.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "CASCADE", Arrays.asList("chat_message_uuid"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesChatMessageReadReceipts = new HashSet<>(1);
                _indicesChatMessageReadReceipts.add(new TableInfo.Index("index_chat_message_read_receipts_chat_message_uuid_contact_uuid", true, Arrays.asList("chat_message_uuid", "contact_uuid")));
                final TableInfo _infoChatMessageReadReceipts = new TableInfo("chat_message_read_receipts", _columnsChatMessageReadReceipts, _foreignKeysChatMessageReadReceipts, _indicesChatMessageReadReceipts);
                final TableInfo _existingChatMessageReadReceipts = TableInfo.read(_db, "chat_message_read_receipts");
                if (!_infoChatMessageReadReceipts.equals(_existingChatMessageReadReceipts)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_message_read_receipts(com.beldavio.android_app.data.chat.ChatMessageReadReceipt).\n"
                            + " Expected:\n" + _infoChatMessageReadReceipts + "\n"
                            + " Found:\n" + _existingChatMessageReadReceipts);
                }
                // chat_message_files: eight columns, one cascading foreign key to chat_messages,
                // one non-unique and one unique index.
                final HashMap<String, TableInfo.Column> _columnsChatMessageFiles = new HashMap<>(8);
                _columnsChatMessageFiles.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsChatMessageFiles.put("chat_message_uuid", new TableInfo.Column("chat_message_uuid", "TEXT", true, 0, null, 1));
                // The map key is the bare word index; the backquotes appear only in the SQL text.
                _columnsChatMessageFiles.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, 1));
                _columnsChatMessageFiles.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsChatMessageFiles.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, 1));
                _columnsChatMessageFiles.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                _columnsChatMessageFiles.put("metadata", new TableInfo.Column("metadata", "TEXT", false, 0, null, 1));
                _columnsChatMessageFiles.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessageFiles = new HashSet<>(1);
                _foreignKeysChatMessageFiles.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "CASCADE", Arrays.asList("chat_message_uuid"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesChatMessageFiles = new HashSet<>(2);
                _indicesChatMessageFiles.add(new TableInfo.Index("index_chat_message_files_chat_message_uuid", false, Arrays.asList("chat_message_uuid")));
                _indicesChatMessageFiles.add(new TableInfo.Index("index_chat_message_files_uuid", true, Arrays.asList("uuid")));
                final TableInfo _infoChatMessageFiles = new TableInfo("chat_message_files", _columnsChatMessageFiles, _foreignKeysChatMessageFiles, _indicesChatMessageFiles);
                final TableInfo _existingChatMessageFiles = TableInfo.read(_db, "chat_message_files");
                if (!_infoChatMessageFiles.equals(_existingChatMessageFiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_message_files(com.beldavio.android_app.data.chat.ChatMessageFile).\n"
                            + " Expected:\n" + _infoChatMessageFiles + "\n"
                            + " Found:\n" + _existingChatMessageFiles);
                }
                // chat_message_reactions: five NOT NULL columns, one cascading foreign key to
                // chat_messages, two indexes.
                final HashMap<String, TableInfo.Column> _columnsChatMessageReactions = new HashMap<>(5);
                _columnsChatMessageReactions.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsChatMessageReactions.put("chat_message_uuid", new TableInfo.Column("chat_message_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessageReactions.put("chat_contact_uuid", new TableInfo.Column("chat_contact_uuid", "TEXT", true, 0, null, 1));
                _columnsChatMessageReactions.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsChatMessageReactions.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessageReactions = new HashSet<>(1);
                _foreignKeysChatMessageReactions.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "CASCADE", Arrays.asList("chat_message_uuid"), Arrays.asList("uuid")));
                final HashSet<TableInfo.Index> _indicesChatMessageReactions = new HashSet<>(2);
                _indicesChatMessageReactions.add(new TableInfo.Index("index_chat_message_reactions_chat_message_uuid", false, Arrays.asList("chat_message_uuid")));
                _indicesChatMessageReactions.add(new TableInfo.Index("index_chat_message_reactions_uuid", true, Arrays.asList("uuid")));
                final TableInfo _infoChatMessageReactions = new TableInfo("chat_message_reactions", _columnsChatMessageReactions, _foreignKeysChatMessageReactions, _indicesChatMessageReactions);
                final TableInfo _existingChatMessageReactions = TableInfo.read(_db, "chat_message_reactions");
                if (!_infoChatMessageReactions.equals(_existingChatMessageReactions)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_message_reactions(com.beldavio.android_app.data.chat.ChatMessageReaction).\n"
                            + " Expected:\n" + _infoChatMessageReactions + "\n"
                            + " Found:\n" + _existingChatMessageReactions);
                }
                // chat_group_avatars: three columns, a primary key that is also its foreign key to
                // chat_groups.
                final HashMap<String, TableInfo.Column> _columnsChatGroupAvatars = new HashMap<>(3);
                _columnsChatGroupAvatars.put("chat_group_uuid", new TableInfo.Column("chat_group_uuid", "TEXT", true, 1, null, 1));
                _columnsChatGroupAvatars.put("has_avatar", new TableInfo.Column("has_avatar", "INTEGER", true, 0, null, 1));
                _columnsChatGroupAvatars.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysChatGroupAvatars = new HashSet<>(1);
                _foreignKeysChatGroupAvatars.add(new TableInfo.ForeignKey("chat_groups", "CASCADE", "CASCADE", Arrays.asList("chat_group_uuid"), Arrays.asList("uuid")));
                // No CREATE INDEX statement exists for chat_group_avatars, so the expected index
                // set is empty.
                final HashSet<TableInfo.Index> _indicesChatGroupAvatars = new HashSet<>(0);
                final TableInfo _infoChatGroupAvatars = new TableInfo("chat_group_avatars", _columnsChatGroupAvatars, _foreignKeysChatGroupAvatars, _indicesChatGroupAvatars);
                final TableInfo _existingChatGroupAvatars = TableInfo.read(_db, "chat_group_avatars");
                if (!_infoChatGroupAvatars.equals(_existingChatGroupAvatars)) {
                    return new RoomOpenHelper.ValidationResult(false, "chat_group_avatars(com.beldavio.android_app.data.chat.ChatGroupAvatar).\n"
                            + " Expected:\n" + _infoChatGroupAvatars + "\n"
                            + " Found:\n" + _existingChatGroupAvatars);
                }
                // call_history: eight NOT NULL or nullable columns as in the DDL, and the only
                // foreign key in the schema that points at users.
                final HashMap<String, TableInfo.Column> _columnsCallHistory = new HashMap<>(8);
                _columnsCallHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
                _columnsCallHistory.put("user_uuid", new TableInfo.Column("user_uuid", "TEXT", true, 0, null, 1));
                _columnsCallHistory.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, 1));
                _columnsCallHistory.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0, null, 1));
                _columnsCallHistory.put("sip_name", new TableInfo.Column("sip_name", "TEXT", false, 0, null, 1));
                _columnsCallHistory.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
                _columnsCallHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                _columnsCallHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallHistory = new HashSet<>(1);
                // References users.uuid and not users.id, matching the REFERENCES clause in
                // createAllTables().
                _foreignKeysCallHistory.add(new TableInfo.ForeignKey("users", "CASCADE", "CASCADE", Arrays.asList("user_uuid"), Arrays.asList("uuid")));
                // Three non-unique indexes, on user_uuid, number and start.
                final HashSet<TableInfo.Index> _indicesCallHistory = new HashSet<>(3);
                _indicesCallHistory.add(new TableInfo.Index("index_call_history_user_uuid", false, Arrays.asList("user_uuid")));
                _indicesCallHistory.add(new TableInfo.Index("index_call_history_number", false, Arrays.asList("number")));
                _indicesCallHistory.add(new TableInfo.Index("index_call_history_start", false, Arrays.asList("start")));
                final TableInfo _infoCallHistory = new TableInfo("call_history", _columnsCallHistory, _foreignKeysCallHistory, _indicesCallHistory);
                final TableInfo _existingCallHistory = TableInfo.read(_db, "call_history");
                if (!_infoCallHistory.equals(_existingCallHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "call_history(com.beldavio.android_app.data.CallHistory).\n"
                            + " Expected:\n" + _infoCallHistory + "\n"
                            + " Found:\n" + _existingCallHistory);
                }
                // Reached only when all fourteen tables matched; a passing result carries no
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "403907eaf7f5cc2c071dcf4a02ef05aa", "40209196596df39d96ec61a3f1566c83");
        final Context _context = config.context;
        // A null name is passed through unchanged; the SQLite open helper treats that as an
        // in-memory database.
        final String _name = config.name;
        // Checked only here, after the delegate and the RoomOpenHelper have been built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The configuration carries the context, the file name and the RoomOpenHelper callback,
        // which the SQLite helper invokes to create, upgrade and open the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
        // The factory from the Room configuration decides which helper class is used; RoomDatabase
        // keeps the returned helper for all later connections.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Builds the tracker that reports writes on the listed tables to observers; onOpen() later
     * starts it on each connection through internalInitInvalidationTracker().
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The list of fourteen table names must match the tables created in createAllTables(); both maps are
        // empty because the schema has no views and nothing to put in _shadowTablesMap.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // The names follow the order used in createAllTables(). A table left out of this list
        // cannot be observed through this tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "short_codes", "short_code_features", "contacts", "chat_groups", "chat_contacts", "chat_group_members", "chat_messages", "chat_message_delivery_receipts", "chat_message_read_receipts", "chat_message_files", "chat_message_reactions", "chat_group_avatars", "call_history");
    }

    // Deletes the rows of every table, then checkpoints and vacuums the database.
    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless the builder allowed main-thread queries,
        // because the deletes and the VACUUM can take a long time.
        super.assertNotMainThread();
        // Opening the writable database may run the whole create or upgrade path and onOpen()
        // first, so foreign keys are already on when the deletes start.
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // Deferred foreign keys are used from API level 21 on; older devices turn foreign keys off
        // for the whole operation instead.
        final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
        try {
            // SQLite ignores a change to foreign_keys while a transaction is open, so this is
            // issued before super.beginTransaction(); it is undone only in the finally block.
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            // The transaction starts through RoomDatabase and not directly on _db, so Room's
            // transaction handling, including the invalidation tracker, stays in step.
            super.beginTransaction();
            if (_supportsDeferForeignKeys) {
                // defer_foreign_keys delays constraint checks until the outer transaction commits,
                // and by then every table is empty. SQLite switches it off again at the commit or
                // rollback, so nothing in the finally block has to undo it.
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // Each DELETE empties one whole table, so the final state does not depend on whether a
            // cascade from an earlier parent table has already removed some child rows.
            _db.execSQL("DELETE FROM `users`");
            _db.execSQL("DELETE FROM `short_codes`");
            _db.execSQL("DELETE FROM `short_code_features`");
            _db.execSQL("DELETE FROM `contacts`");
            _db.execSQL("DELETE FROM `chat_groups`");
            _db.execSQL("DELETE FROM `chat_contacts`");
            _db.execSQL("DELETE FROM `chat_group_members`");
            _db.execSQL("DELETE FROM `chat_messages`");
            _db.execSQL("DELETE FROM `chat_message_delivery_receipts`");
            _db.execSQL("DELETE FROM `chat_message_read_receipts`");
            _db.execSQL("DELETE FROM `chat_message_files`");
            _db.execSQL("DELETE FROM `chat_message_reactions`");
            _db.execSQL("DELETE FROM `chat_group_avatars`");
            _db.execSQL("DELETE FROM `call_history`");
            // Reached only after all fourteen deletes succeed. An exception skips it, and
            // endTransaction() then rolls every delete back.
            super.setTransactionSuccessful();
        } finally {
            // Commits when the transaction was marked successful and rolls back otherwise. The
            // finally block runs on both paths.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                // Restores the per-connection setting that onOpen() relies on, so later cascades
                // work again on older devices.
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // A FULL checkpoint runs first, and its result is closed at once. VACUUM fails inside
            // an open transaction in SQLite and is skipped whenever inTransaction() reports true.
            if (!_db.inTransaction()) {
                // VACUUM rebuilds the file and frees the pages that the deletes left empty.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Double-checked lazy creation. The first null check runs without a lock, so the common path
     * after the first call costs only a volatile read.
     */
    @Override
    public UserDao userDao() {
        // Non-null means another call already built and published the instance, which is returned
        // without locking.
        if (userDao != null) {
            return userDao;
        } else {
            // All six getters lock the same object, so while one DAO is being built, the first
            // call to any other getter waits.
            synchronized(this) {
                // Checked again under the lock, because two threads may both have seen null above;
                // only the first one to get the lock builds a UserDaoImpl.
                if(userDao == null) {
                    userDao = new UserDaoImpl(this);
                }
                // Returns the field as it is under the lock, whether this thread built it or found
                // one already there.
                return userDao;
            }
        }
    }

    /**
     * Same pattern as userDao(), building a ChatContactDaoImpl that receives this database.
     */
    @Override
    public ChatContactDao chatContactDao() {
        if (chatContactDao != null) {
            return chatContactDao;
        } else {
            synchronized(this) {
                // A second thread that waited on the lock finds the field set here and skips
                // creating a duplicate.
                if(chatContactDao == null) {
                    chatContactDao = new ChatContactDaoImpl(this);
                }
                return chatContactDao;
            }
        }
    }

    /**
     * Same pattern, building the ChatDaoImpl through which the chat tables are reached.
     */
    @Override
    public ChatDao chatDao() {
        if (chatDao != null) {
            return chatDao;
        } else {
            synchronized(this) {
                if(chatDao == null) {
                    chatDao = new ChatDaoImpl(this);
                }
                return chatDao;
            }
        }
    }

    /**
     * Same pattern, building a CallHistoryDaoImpl over this database.
     */
    @Override
    public CallHistoryDao callHistoryDao() {
        if (callHistoryDao != null) {
            return callHistoryDao;
        } else {
            synchronized(this) {
                if(callHistoryDao == null) {
                    callHistoryDao = new CallHistoryDaoImpl(this);
                }
                return callHistoryDao;
            }
        }
    }

    /**
     * Same pattern; the cached object is a ContactStore, whatever the interface name suggests.
     */
    @Override
    public ContactDao contactDao() {
        if (contactDao != null) {
            return contactDao;
        } else {
            synchronized(this) {
                if(contactDao == null) {
                    contactDao = new ContactStore(this);
                }
                return contactDao;
            }
        }
    }

    /**
     * Same pattern; the cached object is a ShortCodeStore, built at most once for each database
     * instance.
     */
    @Override
    public ShortCodeDao shortCodeDao() {
        if (shortCodeDao != null) {
            return shortCodeDao;
        } else {
            synchronized(this) {
                if(shortCodeDao == null) {
                    shortCodeDao = new ShortCodeStore(this);
                }
                return shortCodeDao;
            }
        }
    }
}
