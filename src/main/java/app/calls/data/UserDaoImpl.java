/*
 * Maps User objects to and from rows of the users table in a Room database. Writes use helpers
 * built once in the constructor: an insert that skips conflicting rows, a delete by id, a full-row
 * update by id, and a shared avatar update. A delete-by-uuid statement is also built fresh on each
 * call, and every one of these writes runs inside its own transaction. Reads come in three shapes:
 * blocking calls returning one User or null, RxJava Singles that query on subscription, and
 * LiveData that re-queries when the users table changes. All eight reads decode the same 23
 * columns in the same way, so a column change must be made in both bind methods and in every read
 * block.
 */
package app.calls.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Supplies the bodies of UserDao's query and write methods. It holds no User data of its own, only
 * the database handle and four statement helpers, all final and assigned once in the constructor.
 */
@SuppressWarnings("unchecked")
public final class UserDaoImpl extends UserDao {
    /**
     * The database that every query, statement and transaction here goes through. The adapters and
     * the avatar statement are built on this same instance, so their writes run inside the
     * transactions opened on it.
     */
    public final RoomDatabase __db;

    /**
     * Backs insertUser and insertUsers. It compiles its INSERT once and reuses it for each entity,
     * rebinding all 23 parameters every time through bind.
     */
    public final EntityInsertionAdapter<User> __insertionAdapterOfUser;

    /**
     * Backs deleteUser. Its statement deletes by id alone, so no other User field affects which
     * row goes.
     */
    public final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

    /**
     * Backs updateUser and updateUsers. Each entity is matched by id and has every column
     * rewritten from its fields, so a User read earlier and saved later overwrites any newer
     * column values in that row.
     */
    public final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

    /**
     * This statement is reused by updatePhotoUri between acquire and release.
     */
    public final SharedSQLiteStatement __updateAvatarStatement;

    /**
     * Only creates the helper objects and keeps the database handle. Each helper's createQuery is
     * called when its statement is first needed, not here, so a syntax error in one of the SQL
     * strings shows up on first use rather than at construction.
     */
    public UserDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE makes a row that would break a constraint, such as an existing id, be
                // skipped without an exception. insertAndReturnId then yields -1 instead of a row
                // id. For example, inserting a User with id 7 while row 7 exists leaves row 7
                // untouched and returns -1.
                return "INSERT OR IGNORE INTO `users` (`display_name`,`avatar`,`is_app_signup`,`account_name`,`device_uuid`,`global_recording`,`recording`,`mute_chat`,`on_platform`,`cli_uuid`,`show_cli`,`chat_enabled`,`id`,`uuid`,`host`,`username`,`password`,`extension`,`pickup`,`listen`,`whisper`,`barge`,`cli_number`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Parameters are bound by position, 1 to 23, in the column order of the INSERT.
                // Reordering or renaming a column means moving its bind index to match. Several
                // fields map to columns with other names: name goes to display_name, photoUri to
                // avatar, token to cli_uuid, number to cli_number, and domain to host.
                if (value.name == null) {
                    // A null field binds SQL NULL at its position, so the column reads back as
                    // null rather than as some placeholder text.
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.photoUri == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.photoUri);
                }
                final int _tmp;
                // Booleans are stored as INTEGER 1 or 0. The readers turn any nonzero value back
                // into true, so a field saved as true reads back true, and a value written by
                // other code as 2 would read back true as well.
                _tmp = value.isAppSignup ? 1 : 0;
                stmt.bindLong(3, _tmp);
                // getSortName is called once for the null test and again for the bind. The value
                // stored in account_name is whatever the second call returns.
                if (value.getSortName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSortName());
                }
                // getSortKey fills device_uuid, which getByDeviceUuid later matches against. A
                // User whose sort key is null can never be found by that lookup, because a NULL
                // column never equals a bound parameter.
                if (value.getSortKey() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSortKey());
                }
                final int _tmp_1;
                _tmp_1 = value.globalRecording ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.recording ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.muteChat ? 1 : 0;
                stmt.bindLong(8, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.onPlatform ? 1 : 0;
                stmt.bindLong(9, _tmp_4);
                // token is written to cli_uuid, one of the columns whose name differs from its
                // field. Reads restore it from the same column.
                if (value.token == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.token);
                }
                final int _tmp_5;
                _tmp_5 = value.showCli ? 1 : 0;
                stmt.bindLong(11, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.chatEnabled ? 1 : 0;
                stmt.bindLong(12, _tmp_6);
                // This id goes into the nullif(?, 0) slot of the INSERT. An id of 0 is stored as
                // NULL, so a new User can be inserted without choosing an id, while an id of 42 is
                // stored as 42.
                stmt.bindLong(13, value.id);
                if (value.uuid == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.uuid);
                }
                if (value.domain == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.domain);
                }
                if (value.username == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.username);
                }
                // The password string is bound like any other text column, with no transformation,
                // so it reads back exactly as it was saved.
                if (value.password == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.password);
                }
                if (value.extension == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.extension);
                }
                final int _tmp_7;
                _tmp_7 = value.pickup ? 1 : 0;
                stmt.bindLong(19, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.listen ? 1 : 0;
                stmt.bindLong(20, _tmp_8);
                final int _tmp_9;
                _tmp_9 = value.whisper ? 1 : 0;
                stmt.bindLong(21, _tmp_9);
                final int _tmp_10;
                _tmp_10 = value.barge ? 1 : 0;
                stmt.bindLong(22, _tmp_10);
                // number is written to cli_number, the last of the 23 positions. The SET list of
                // the update ends with it too, which is why its position number is the same in
                // both statements.
                if (value.number == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.number);
                }
            }
        };
        // The delete helper's handle returns the number of rows removed: 1 when the id exists, 0
        // otherwise.
        this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // Deletes by the id column only. A User whose id was never stored, for example a
                // fresh object still holding 0, matches no row and deletes nothing.
                return "DELETE FROM `users` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // Only the id is bound, so the other fields of the passed User play no part. A
                // copy with stale names or flags still deletes the right row as long as its id is
                // current.
                stmt.bindLong(1, value.id);
            }
        };
        // Shared by updateUser and updateUsers. Its handle and handleMultiple return the count of
        // rows changed, 1 per User whose id matched and 0 for each that did not.
        this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE finds the row by its id in the WHERE clause and rewrites all
                // 23 columns, including id. If the new values collide with a unique constraint
                // held by a different row, SQLite deletes that other row instead of failing. A
                // user whose id matches no row changes nothing.
                return "UPDATE OR REPLACE `users` SET `display_name` = ?,`avatar` = ?,`is_app_signup` = ?,`account_name` = ?,`device_uuid` = ?,`global_recording` = ?,`recording` = ?,`mute_chat` = ?,`on_platform` = ?,`cli_uuid` = ?,`show_cli` = ?,`chat_enabled` = ?,`id` = ?,`uuid` = ?,`host` = ?,`username` = ?,`password` = ?,`extension` = ?,`pickup` = ?,`listen` = ?,`whisper` = ?,`barge` = ?,`cli_number` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, User value) {
                // The positions 1 to 23 follow the SET order of the UPDATE. The field-to-column
                // mapping is the same as for the insert.
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.photoUri == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.photoUri);
                }
                final int _tmp;
                _tmp = value.isAppSignup ? 1 : 0;
                stmt.bindLong(3, _tmp);
                if (value.getSortName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSortName());
                }
                if (value.getSortKey() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSortKey());
                }
                final int _tmp_1;
                _tmp_1 = value.globalRecording ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.recording ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.muteChat ? 1 : 0;
                stmt.bindLong(8, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.onPlatform ? 1 : 0;
                stmt.bindLong(9, _tmp_4);
                if (value.token == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.token);
                }
                final int _tmp_5;
                _tmp_5 = value.showCli ? 1 : 0;
                stmt.bindLong(11, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.chatEnabled ? 1 : 0;
                stmt.bindLong(12, _tmp_6);
                // Parameter 13 is the SET value for id. Because parameter 24 below takes the same
                // value, this position never changes which id the row ends up with.
                stmt.bindLong(13, value.id);
                if (value.uuid == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.uuid);
                }
                if (value.domain == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.domain);
                }
                if (value.username == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.username);
                }
                if (value.password == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.password);
                }
                if (value.extension == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.extension);
                }
                final int _tmp_7;
                _tmp_7 = value.pickup ? 1 : 0;
                stmt.bindLong(19, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.listen ? 1 : 0;
                stmt.bindLong(20, _tmp_8);
                final int _tmp_9;
                _tmp_9 = value.whisper ? 1 : 0;
                stmt.bindLong(21, _tmp_9);
                final int _tmp_10;
                _tmp_10 = value.barge ? 1 : 0;
                stmt.bindLong(22, _tmp_10);
                if (value.number == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.number);
                }
                // Parameter 24 is the WHERE id, and it takes the same value.id as parameter 13. A
                // row can therefore never be moved to a new id through this statement; the SET id
                // only ever rewrites the id to itself.
                stmt.bindLong(24, value.id);
            }
        };
        // Serves updatePhotoUri only. Unlike the entity helpers, it takes plain strings and has no
        // OR clause, so a constraint violation here raises an exception instead of being ignored
        // or replaced.
        this.__updateAvatarStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Matches rows by uuid rather than id, and every row whose uuid equals the bound
                // value gets the new avatar. A NULL uuid parameter matches nothing, so the update
                // then changes no row.
                final String _query = "UPDATE users SET avatar = ? WHERE uuid = ?";
                return _query;
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    /** Deletes the given user by its id. */
    @Override
    public void deleteUser(final User user) {
        // Room's guard against running this blocking write while a suspending transaction is open
        // on another thread. It throws before anything reaches the database.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Executes the DELETE bound with user.id. The affected-row count it returns is
            // dropped, so a caller cannot tell whether a row existed.
            __deletionAdapterOfUser.handle(user);
            // Marking success before endTransaction is what commits the delete. If handle throws,
            // this line is skipped and endTransaction rolls the change back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes every row whose uuid appears in the collection, in one statement and one
     * transaction. The uuids are matched exactly, and duplicates in the collection change nothing,
     * since a row is deleted at most once.
     */
    @Override
    public void deleteUsers(final Collection<String> uuids) {
        __db.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("DELETE FROM users WHERE uuid IN (");
        final int _inputSize = uuids.size();
        // Writes one comma-separated question mark per element. For three uuids the SQL becomes
        // DELETE FROM users WHERE uuid IN (?,?,?). For an empty collection it becomes IN (), which
        // SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL text depends on the collection size, so the statement is compiled fresh on every
        // call and cannot come from a shared helper.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds values in the collection's iteration order starting at position 1, so the
        // placeholder count from uuids.size() and the number of items bound always agree. If the
        // collection changes size between the two steps, that agreement breaks.
        for (String _item : uuids) {
            if (_item == null) {
                // A null uuid binds NULL, and uuid IN (NULL) is never true in SQL. Null entries
                // therefore delete nothing, while the other uuids in the same call are still
                // deleted.
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        // Binding happens before the transaction opens. Only the execution itself needs to be
        // covered, and a failure during binding leaves no transaction to clean up.
        __db.beginTransaction();
        try {
            // Runs the DELETE. The count of removed rows it returns is discarded, so deleting
            // uuids that do not exist is not reported.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Blocking lookup of one user by uuid. It returns null when no row matches, so callers must
     * handle a null result.
     */
    @Override
    public User findByUuid(final String uuid) {
        // LIMIT 1 stops at the first match. If several rows share a uuid, which one comes back is
        // decided by SQLite, since there is no ORDER BY.
        final String _sql = "SELECT * from users where uuid = ? LIMIT 1";
        // Borrows a query object with room for one argument from Room's shared pool. The finally
        // block releases it, after which it must not be touched.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (uuid == null) {
            // A null uuid binds NULL. Since uuid = NULL is never true, a null argument always
            // produces a null result rather than finding rows whose uuid is NULL.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread. That is why the suspending-transaction guard above
        // runs first and why this method must not be called on the main thread if Room's
        // main-thread check is active.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is looked up by column name, and the lookup throws if the column is
            // missing. A table lacking any of the 23 columns fails here, before any row is read.
            // Column order in SELECT * does not matter.
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
            final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
            final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
            final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
            final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
            final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
            final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
            final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
            final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
            final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
            final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
            final User _result;
            // moveToFirst returns false for an empty result, and that branch sets _result to null.
            // Only the first row is ever read, which LIMIT 1 already ensures.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // The id is read with getInt even though it is bound with bindLong on write, so it
                // comes back as a Java int.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                final String _tmpDomain;
                _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpExtension;
                _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                final boolean _tmpPickup;
                final int _tmp;
                // Decoding is value != 0. A stored 1 gives true, 0 gives false, and any other
                // integer also gives true.
                _tmp = _cursor.getInt(_cursorIndexOfPickup);
                _tmpPickup = _tmp != 0;
                final boolean _tmpListen;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                _tmpListen = _tmp_1 != 0;
                final boolean _tmpWhisper;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                _tmpWhisper = _tmp_2 != 0;
                final boolean _tmpBarge;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                _tmpBarge = _tmp_3 != 0;
                // The ten values read so far are exactly the User constructor's parameters, in the
                // order id, uuid, domain, username, password, extension, pickup, listen, whisper,
                // barge. The domain comes from the host column. Changing that constructor means
                // changing this call in all eight readers.
                _result = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                // Fields outside the constructor are assigned after it returns. Any default the
                // constructor gives name or photoUri is overwritten here by the stored value,
                // including null.
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                final boolean _tmpIsAppSignup;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                _tmpIsAppSignup = _tmp_4 != 0;
                _result.isAppSignup = _tmpIsAppSignup;
                // account_name and device_uuid hold sortName and sortKey: inserts and updates read
                // them through getSortName and getSortKey, reads restore them through setSortName
                // and setSortKey. These must stay in step
                // for a saved row to read back the same.
                _result.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                _result.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                final boolean _tmpGlobalRecording;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                _tmpGlobalRecording = _tmp_5 != 0;
                _result.globalRecording = _tmpGlobalRecording;
                final boolean _tmpRecording;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                _tmpRecording = _tmp_6 != 0;
                _result.recording = _tmpRecording;
                final boolean _tmpMuteChat;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                _tmpMuteChat = _tmp_7 != 0;
                _result.muteChat = _tmpMuteChat;
                final boolean _tmpOnPlatform;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                _tmpOnPlatform = _tmp_8 != 0;
                _result.onPlatform = _tmpOnPlatform;
                // cli_uuid fills token and cli_number fills number, mirroring positions 10 and 23
                // of the insert.
                _result.token = _cursor.getString(_cursorIndexOfToken);
                _result.number = _cursor.getString(_cursorIndexOfNumber);
                final boolean _tmpShowCli;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                _tmpShowCli = _tmp_9 != 0;
                _result.showCli = _tmpShowCli;
                final boolean _tmpChatEnabled;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                _tmpChatEnabled = _tmp_10 != 0;
                _result.chatEnabled = _tmpChatEnabled;
            } else {
                // No matching row yields null, not an exception. This is unlike observeActiveUser,
                // which turns the same situation into an error.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled query both sit in finally, so they
            // happen even when a column lookup throws. The returned User holds no reference to the
            // cursor.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Single that emits every row as a User list. The list is empty when the table has
     * no rows, and its order is whatever SQLite returns, since the SQL has no ORDER BY.
     */
    @Override
    public Single<List<User>> loadAllUsers() {
        final String _sql = "SELECT * FROM users";
        // The query object is borrowed once, when loadAllUsers is called, not per subscription.
        // Every subscription to the returned Single reuses it until the Callable is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom.createSingle runs the Callable when the Single is subscribed, on the subscribing
        // thread unless subscribeOn moves it. Subscribing twice queries twice.
        return RxRoom.createSingle(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                // Unlike the blocking readers, this query has no suspending-transaction guard. It
                // relies on the subscriber's threading instead.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
                    final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
                    final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
                    final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
                    final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
                    final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
                    final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
                    final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
                    final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
                    final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
                    final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
                    final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
                    final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
                    final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
                    final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
                    // The list is sized to the cursor's row count up front, so adding every row
                    // needs no regrowth. With 0 rows it is an empty list, not null.
                    final List<User> _result = new ArrayList<User>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop visits each row exactly
                    // once. For 3 rows it runs 3 times and the list ends with 3 Users in cursor
                    // order.
                    while(_cursor.moveToNext()) {
                        final User _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        final String _tmpDomain;
                        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        final String _tmpExtension;
                        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                        final boolean _tmpPickup;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPickup);
                        _tmpPickup = _tmp != 0;
                        final boolean _tmpListen;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                        _tmpListen = _tmp_1 != 0;
                        final boolean _tmpWhisper;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                        _tmpWhisper = _tmp_2 != 0;
                        final boolean _tmpBarge;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                        _tmpBarge = _tmp_3 != 0;
                        _item = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                        final boolean _tmpIsAppSignup;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                        _tmpIsAppSignup = _tmp_4 != 0;
                        _item.isAppSignup = _tmpIsAppSignup;
                        _item.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                        _item.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                        final boolean _tmpGlobalRecording;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                        _tmpGlobalRecording = _tmp_5 != 0;
                        _item.globalRecording = _tmpGlobalRecording;
                        final boolean _tmpRecording;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                        _tmpRecording = _tmp_6 != 0;
                        _item.recording = _tmpRecording;
                        final boolean _tmpMuteChat;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                        _tmpMuteChat = _tmp_7 != 0;
                        _item.muteChat = _tmpMuteChat;
                        final boolean _tmpOnPlatform;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                        _tmpOnPlatform = _tmp_8 != 0;
                        _item.onPlatform = _tmpOnPlatform;
                        _item.token = _cursor.getString(_cursorIndexOfToken);
                        _item.number = _cursor.getString(_cursorIndexOfNumber);
                        final boolean _tmpShowCli;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                        _tmpShowCli = _tmp_9 != 0;
                        _item.showCli = _tmpShowCli;
                        final boolean _tmpChatEnabled;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                        _tmpChatEnabled = _tmp_10 != 0;
                        _item.chatEnabled = _tmpChatEnabled;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query goes back to Room's pool only when this Callable is garbage
            // collected. Until then the Single keeps it and can be subscribed again.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns LiveData holding all users ordered by id. Room re-runs the query and posts a fresh
     * list whenever the users table is modified while the LiveData is active.
     */
    @Override
    public LiveData<List<User>> observeAllUsers() {
        // ORDER BY id makes the emitted list stable across refreshes, unlike loadAllUsers, whose
        // order is left to SQLite. Ids 3, 1 and 2 come out as 1, 2, 3.
        final String _sql = "SELECT * FROM users ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table array names what triggers a refresh. A write to users through this database
        // invalidates it, and Room then runs the Callable again on its query executor. The false
        // argument means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                // Each refresh opens a new cursor on the same bound query object, so the results
                // always reflect the table as it stands at that refresh.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
                    final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
                    final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
                    final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
                    final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
                    final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
                    final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
                    final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
                    final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
                    final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
                    final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
                    final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
                    final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
                    final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
                    final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
                    // A new list is built on every refresh. Observers receive a different list
                    // instance each time, with newly built User objects.
                    final List<User> _result = new ArrayList<User>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final User _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        final String _tmpDomain;
                        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        final String _tmpExtension;
                        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                        final boolean _tmpPickup;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPickup);
                        _tmpPickup = _tmp != 0;
                        final boolean _tmpListen;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                        _tmpListen = _tmp_1 != 0;
                        final boolean _tmpWhisper;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                        _tmpWhisper = _tmp_2 != 0;
                        final boolean _tmpBarge;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                        _tmpBarge = _tmp_3 != 0;
                        _item = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                        final boolean _tmpIsAppSignup;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                        _tmpIsAppSignup = _tmp_4 != 0;
                        _item.isAppSignup = _tmpIsAppSignup;
                        _item.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                        _item.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                        final boolean _tmpGlobalRecording;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                        _tmpGlobalRecording = _tmp_5 != 0;
                        _item.globalRecording = _tmpGlobalRecording;
                        final boolean _tmpRecording;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                        _tmpRecording = _tmp_6 != 0;
                        _item.recording = _tmpRecording;
                        final boolean _tmpMuteChat;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                        _tmpMuteChat = _tmp_7 != 0;
                        _item.muteChat = _tmpMuteChat;
                        final boolean _tmpOnPlatform;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                        _tmpOnPlatform = _tmp_8 != 0;
                        _item.onPlatform = _tmpOnPlatform;
                        _item.token = _cursor.getString(_cursorIndexOfToken);
                        _item.number = _cursor.getString(_cursorIndexOfNumber);
                        final boolean _tmpShowCli;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                        _tmpShowCli = _tmp_9 != 0;
                        _item.showCli = _tmpShowCli;
                        final boolean _tmpChatEnabled;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                        _tmpChatEnabled = _tmp_10 != 0;
                        _item.chatEnabled = _tmpChatEnabled;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Released only when the Callable is collected, which happens once the LiveData itself
            // is no longer referenced.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking lookup by the device_uuid column, the column filled from getSortKey on write. Null
     * comes back when nothing matches or when deviceUuid is null.
     */
    @Override
    public User getByDeviceUuid(final String deviceUuid) {
        // LIMIT 1 keeps only the first match when several rows share the same device_uuid value.
        final String _sql = "SELECT * from users where device_uuid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (deviceUuid == null) {
            _statement.bindNull(1);
        } else {
            // The argument is compared as text against device_uuid exactly as stored. No trimming
            // or case folding takes place.
            _statement.bindString(1, deviceUuid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
            final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
            final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
            final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
            final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
            final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
            final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
            final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
            final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
            final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
            final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
            final User _result;
            // Same decoding as findByUuid. The row found by device_uuid still has its sort key
            // restored through setSortKey from that same column.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                final String _tmpDomain;
                _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpExtension;
                _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                final boolean _tmpPickup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPickup);
                _tmpPickup = _tmp != 0;
                final boolean _tmpListen;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                _tmpListen = _tmp_1 != 0;
                final boolean _tmpWhisper;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                _tmpWhisper = _tmp_2 != 0;
                final boolean _tmpBarge;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                _tmpBarge = _tmp_3 != 0;
                _result = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                final boolean _tmpIsAppSignup;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                _tmpIsAppSignup = _tmp_4 != 0;
                _result.isAppSignup = _tmpIsAppSignup;
                _result.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                _result.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                final boolean _tmpGlobalRecording;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                _tmpGlobalRecording = _tmp_5 != 0;
                _result.globalRecording = _tmpGlobalRecording;
                final boolean _tmpRecording;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                _tmpRecording = _tmp_6 != 0;
                _result.recording = _tmpRecording;
                final boolean _tmpMuteChat;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                _tmpMuteChat = _tmp_7 != 0;
                _result.muteChat = _tmpMuteChat;
                final boolean _tmpOnPlatform;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                _tmpOnPlatform = _tmp_8 != 0;
                _result.onPlatform = _tmpOnPlatform;
                _result.token = _cursor.getString(_cursorIndexOfToken);
                _result.number = _cursor.getString(_cursorIndexOfNumber);
                final boolean _tmpShowCli;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                _tmpShowCli = _tmp_9 != 0;
                _result.showCli = _tmpShowCli;
                final boolean _tmpChatEnabled;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                _tmpChatEnabled = _tmp_10 != 0;
                _result.chatEnabled = _tmpChatEnabled;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Blocking lookup by username. Null comes back when no row matches or when username is null.
     */
    @Override
    public User findByUsername(final String username) {
        // The equality test uses SQLite's default text comparison, which is case-sensitive for the
        // = operator unless the column was declared with another collation.
        final String _sql = "SELECT * from users where username = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (username == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, username);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
            final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
            final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
            final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
            final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
            final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
            final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
            final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
            final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
            final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
            final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
            final User _result;
            // Only the first matching row is decoded. Other users with the same username are never
            // seen by this method.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                final String _tmpDomain;
                _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpExtension;
                _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                final boolean _tmpPickup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPickup);
                _tmpPickup = _tmp != 0;
                final boolean _tmpListen;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                _tmpListen = _tmp_1 != 0;
                final boolean _tmpWhisper;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                _tmpWhisper = _tmp_2 != 0;
                final boolean _tmpBarge;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                _tmpBarge = _tmp_3 != 0;
                _result = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                final boolean _tmpIsAppSignup;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                _tmpIsAppSignup = _tmp_4 != 0;
                _result.isAppSignup = _tmpIsAppSignup;
                _result.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                _result.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                final boolean _tmpGlobalRecording;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                _tmpGlobalRecording = _tmp_5 != 0;
                _result.globalRecording = _tmpGlobalRecording;
                final boolean _tmpRecording;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                _tmpRecording = _tmp_6 != 0;
                _result.recording = _tmpRecording;
                final boolean _tmpMuteChat;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                _tmpMuteChat = _tmp_7 != 0;
                _result.muteChat = _tmpMuteChat;
                final boolean _tmpOnPlatform;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                _tmpOnPlatform = _tmp_8 != 0;
                _result.onPlatform = _tmpOnPlatform;
                _result.token = _cursor.getString(_cursorIndexOfToken);
                _result.number = _cursor.getString(_cursorIndexOfNumber);
                final boolean _tmpShowCli;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                _tmpShowCli = _tmp_9 != 0;
                _result.showCli = _tmpShowCli;
                final boolean _tmpChatEnabled;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                _tmpChatEnabled = _tmp_10 != 0;
                _result.chatEnabled = _tmpChatEnabled;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * LiveData for one user by uuid. It is re-queried whenever any row of the users table changes,
     * not only the matching row, so observers may receive the same user again.
     */
    @Override
    public LiveData<User> observeByUuid(final String uuid) {
        final String _sql = "SELECT * FROM users WHERE uuid = ? LIMIT 1";
        // The uuid is bound now, once. The LiveData always watches the uuid passed at creation,
        // and a different uuid needs another call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (uuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uuid);
        }
        // As with observeAllUsers, the users table is the invalidation trigger and the query runs
        // outside a transaction on Room's query executor.
        return __db.getInvalidationTracker().createLiveData(new String[]{"users"}, false, new Callable<User>() {
            @Override
            public User call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
                    final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
                    final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
                    final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
                    final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
                    final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
                    final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
                    final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
                    final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
                    final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
                    final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
                    final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
                    final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
                    final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
                    final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
                    final User _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        final String _tmpDomain;
                        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        final String _tmpExtension;
                        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                        final boolean _tmpPickup;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPickup);
                        _tmpPickup = _tmp != 0;
                        final boolean _tmpListen;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                        _tmpListen = _tmp_1 != 0;
                        final boolean _tmpWhisper;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                        _tmpWhisper = _tmp_2 != 0;
                        final boolean _tmpBarge;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                        _tmpBarge = _tmp_3 != 0;
                        _result = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                        final boolean _tmpIsAppSignup;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                        _tmpIsAppSignup = _tmp_4 != 0;
                        _result.isAppSignup = _tmpIsAppSignup;
                        _result.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                        _result.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                        final boolean _tmpGlobalRecording;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                        _tmpGlobalRecording = _tmp_5 != 0;
                        _result.globalRecording = _tmpGlobalRecording;
                        final boolean _tmpRecording;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                        _tmpRecording = _tmp_6 != 0;
                        _result.recording = _tmpRecording;
                        final boolean _tmpMuteChat;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                        _tmpMuteChat = _tmp_7 != 0;
                        _result.muteChat = _tmpMuteChat;
                        final boolean _tmpOnPlatform;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                        _tmpOnPlatform = _tmp_8 != 0;
                        _result.onPlatform = _tmpOnPlatform;
                        _result.token = _cursor.getString(_cursorIndexOfToken);
                        _result.number = _cursor.getString(_cursorIndexOfNumber);
                        final boolean _tmpShowCli;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                        _tmpShowCli = _tmp_9 != 0;
                        _result.showCli = _tmpShowCli;
                        final boolean _tmpChatEnabled;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                        _tmpChatEnabled = _tmp_10 != 0;
                        _result.chatEnabled = _tmpChatEnabled;
                    } else {
                        // When no row matches, including after the user is deleted, the LiveData
                        // value becomes null. Observers must accept null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking read of the first row in users, or null when the table is empty. There is no WHERE
     * clause, so any row can be returned.
     */
    @Override
    public User getActiveUser() {
        // With no ORDER BY, the row returned is whichever SQLite produces first. When the table
        // holds a single row, that row is always the one returned.
        final String _sql = "SELECT * FROM users LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
            final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
            final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
            final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
            final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
            final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
            final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
            final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
            final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
            final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
            final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
            final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
            final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
            final User _result;
            // An empty table falls through to null here. The Single version below turns the same
            // case into an error.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUuid;
                _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                final String _tmpDomain;
                _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                final String _tmpUsername;
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                final String _tmpExtension;
                _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                final boolean _tmpPickup;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfPickup);
                _tmpPickup = _tmp != 0;
                final boolean _tmpListen;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                _tmpListen = _tmp_1 != 0;
                final boolean _tmpWhisper;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                _tmpWhisper = _tmp_2 != 0;
                final boolean _tmpBarge;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                _tmpBarge = _tmp_3 != 0;
                _result = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                final boolean _tmpIsAppSignup;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                _tmpIsAppSignup = _tmp_4 != 0;
                _result.isAppSignup = _tmpIsAppSignup;
                _result.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                _result.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                final boolean _tmpGlobalRecording;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                _tmpGlobalRecording = _tmp_5 != 0;
                _result.globalRecording = _tmpGlobalRecording;
                final boolean _tmpRecording;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                _tmpRecording = _tmp_6 != 0;
                _result.recording = _tmpRecording;
                final boolean _tmpMuteChat;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                _tmpMuteChat = _tmp_7 != 0;
                _result.muteChat = _tmpMuteChat;
                final boolean _tmpOnPlatform;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                _tmpOnPlatform = _tmp_8 != 0;
                _result.onPlatform = _tmpOnPlatform;
                _result.token = _cursor.getString(_cursorIndexOfToken);
                _result.number = _cursor.getString(_cursorIndexOfNumber);
                final boolean _tmpShowCli;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                _tmpShowCli = _tmp_9 != 0;
                _result.showCli = _tmpShowCli;
                final boolean _tmpChatEnabled;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                _tmpChatEnabled = _tmp_10 != 0;
                _result.chatEnabled = _tmpChatEnabled;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns a Single that emits the first row of users once per subscription. It does not watch
     * for changes, so a later insert is not pushed to existing subscribers.
     */
    @Override
    public Single<User> observeActiveUser() {
        final String _sql = "SELECT * FROM users LIMIT 1";
        // Borrowed once per call and shared by every subscription to this Single, like the query
        // in loadAllUsers.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<User>() {
            @Override
            public User call() throws Exception {
                // Runs on the subscribing thread, without the suspending-transaction guard that
                // the blocking version uses.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
                    final int _cursorIndexOfIsAppSignup = CursorUtil.getColumnIndexOrThrow(_cursor, "is_app_signup");
                    final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "account_name");
                    final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "device_uuid");
                    final int _cursorIndexOfGlobalRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "global_recording");
                    final int _cursorIndexOfRecording = CursorUtil.getColumnIndexOrThrow(_cursor, "recording");
                    final int _cursorIndexOfMuteChat = CursorUtil.getColumnIndexOrThrow(_cursor, "mute_chat");
                    final int _cursorIndexOfOnPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "on_platform");
                    final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_uuid");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cli_number");
                    final int _cursorIndexOfShowCli = CursorUtil.getColumnIndexOrThrow(_cursor, "show_cli");
                    final int _cursorIndexOfChatEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_enabled");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
                    final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
                    final int _cursorIndexOfPickup = CursorUtil.getColumnIndexOrThrow(_cursor, "pickup");
                    final int _cursorIndexOfListen = CursorUtil.getColumnIndexOrThrow(_cursor, "listen");
                    final int _cursorIndexOfWhisper = CursorUtil.getColumnIndexOrThrow(_cursor, "whisper");
                    final int _cursorIndexOfBarge = CursorUtil.getColumnIndexOrThrow(_cursor, "barge");
                    final User _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpUuid;
                        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        final String _tmpDomain;
                        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        final String _tmpExtension;
                        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
                        final boolean _tmpPickup;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfPickup);
                        _tmpPickup = _tmp != 0;
                        final boolean _tmpListen;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfListen);
                        _tmpListen = _tmp_1 != 0;
                        final boolean _tmpWhisper;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfWhisper);
                        _tmpWhisper = _tmp_2 != 0;
                        final boolean _tmpBarge;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfBarge);
                        _tmpBarge = _tmp_3 != 0;
                        _result = new User(_tmpId,_tmpUuid,_tmpDomain,_tmpUsername,_tmpPassword,_tmpExtension,_tmpPickup,_tmpListen,_tmpWhisper,_tmpBarge);
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.photoUri = _cursor.getString(_cursorIndexOfPhotoUri);
                        final boolean _tmpIsAppSignup;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsAppSignup);
                        _tmpIsAppSignup = _tmp_4 != 0;
                        _result.isAppSignup = _tmpIsAppSignup;
                        _result.setSortName(_cursor.getString(_cursorIndexOfAccountName));
                        _result.setSortKey(_cursor.getString(_cursorIndexOfDeviceUuid));
                        final boolean _tmpGlobalRecording;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfGlobalRecording);
                        _tmpGlobalRecording = _tmp_5 != 0;
                        _result.globalRecording = _tmpGlobalRecording;
                        final boolean _tmpRecording;
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfRecording);
                        _tmpRecording = _tmp_6 != 0;
                        _result.recording = _tmpRecording;
                        final boolean _tmpMuteChat;
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfMuteChat);
                        _tmpMuteChat = _tmp_7 != 0;
                        _result.muteChat = _tmpMuteChat;
                        final boolean _tmpOnPlatform;
                        final int _tmp_8;
                        _tmp_8 = _cursor.getInt(_cursorIndexOfOnPlatform);
                        _tmpOnPlatform = _tmp_8 != 0;
                        _result.onPlatform = _tmpOnPlatform;
                        _result.token = _cursor.getString(_cursorIndexOfToken);
                        _result.number = _cursor.getString(_cursorIndexOfNumber);
                        final boolean _tmpShowCli;
                        final int _tmp_9;
                        _tmp_9 = _cursor.getInt(_cursorIndexOfShowCli);
                        _tmpShowCli = _tmp_9 != 0;
                        _result.showCli = _tmpShowCli;
                        final boolean _tmpChatEnabled;
                        final int _tmp_10;
                        _tmp_10 = _cursor.getInt(_cursorIndexOfChatEnabled);
                        _tmpChatEnabled = _tmp_10 != 0;
                        _result.chatEnabled = _tmpChatEnabled;
                    } else {
                        _result = null;
                    }
                    // An empty table makes the Single fail with EmptyResultSetException instead of
                    // emitting null, because a Single cannot emit null. Subscribers need an error
                    // handler for the no-user case.
                    if(_result == null) {
                        // The message includes the SQL text, SELECT * FROM users LIMIT 1, taken
                        // from the pooled query.
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled query to Room's pool when the Callable is collected.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Inserts one user and returns the new row id. It returns -1 when OR IGNORE skipped the row
     * because of a conflict, so a -1 result means nothing was written.
     */
    @Override
    public long insertUser(final User user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The id used for the row comes from the nullif slot. An input id of 0 lets the
            // database choose, and an input id of 5 asks for exactly 5.
            long _result = __insertionAdapterOfUser.insertAndReturnId(user);
            // Marks the insert for commit. A throw from the adapter skips this line, and the
            // finally block then rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts a list of users in a single transaction and returns one id per input, in input
     * order. A skipped conflict shows up as -1 at its position.
     */
    @Override
    public List<Long> insertUsers(final List<User> users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // For users with ids 0, 0 and an existing 4 in an empty-id table, the result could be
            // [1, 2, -1]. The third entry is ignored, not an error, and the other two still
            // commit.
            List<Long> _result = __insertionAdapterOfUser.insertAndReturnIdsList(users);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates each user by id in one transaction and returns how many rows changed in total.
     */
    @Override
    public int updateUsers(final List<User> users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The total starts at zero and receives the sum from handleMultiple. For three users
            // of which two ids exist, it returns 2.
            int _total = 0;
            // handleMultiple runs the UPDATE once per list element. An exception on any element
            // skips setTransactionSuccessful, so none of the list's updates persist.
            _total += __updateAdapterOfUser.handleMultiple(users);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates one user by id. A User whose id matches no row changes nothing, and no error or
     * count reports that.
     */
    @Override
    public void updateUser(final User user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which this void method discards.
            __updateAdapterOfUser.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets the avatar column of every row with the given uuid. A null avatar stores NULL, clearing
     * the stored value.
     */
    @Override
    public void updatePhotoUri(final String uuid, final String avatar) {
        __db.assertNotSuspendingTransaction();
        // Acquire hands out the shared statement when it is free and a separate one otherwise.
        // Each acquire must be matched by the release in the finally block.
        final SupportSQLiteStatement _stmt = __updateAvatarStatement.acquire();
        int _argIndex = 1;
        // Position 1 is the avatar, the first placeholder in the SQL's SET clause, even though
        // uuid is the method's first parameter. Swapping these binds would write the uuid into
        // avatar.
        if (avatar == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, avatar);
        }
        // Position 2 is the uuid in the WHERE clause.
        _argIndex = 2;
        if (uuid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, uuid);
        }
        // As in deleteUsers, binding precedes the transaction, and only execution runs inside it.
        __db.beginTransaction();
        try {
            // The count of updated rows is discarded, so an unknown uuid silently updates nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The release comes after endTransaction and inside finally, so the shared statement
            // is handed back even if execution or the commit throws.
            __updateAvatarStatement.release(_stmt);
        }
    }

    /** Runs the base implementation inside a transaction. */
    @Override
    public void saveUser(final User user) {
        // Opens an outer transaction around the base-class logic. Any writes from this class that
        // it calls open their own transactions, which join this one, so they commit together or
        // roll back together.
        __db.beginTransaction();
        try {
            // If the base logic throws, setTransactionSuccessful is skipped and every write it
            // made in this transaction is rolled back.
            super.saveUser(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** Runs the base implementation inside a transaction. */
    @Override
    public void saveUsers(final List<User> users) {
        // Wraps the base-class logic for a list in a single transaction. A failure partway through
        // leaves none of the list's writes in the table.
        __db.beginTransaction();
        try {
            // Users processed before a failure are rolled back along with the rest, because
            // success is marked only after super.saveUsers returns.
            super.saveUsers(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
