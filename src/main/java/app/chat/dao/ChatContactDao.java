/*
 * Room-style data access for the chat_contacts table, mapping each row to a UserInfo and writing
 * either whole rows from UserInfo or only name and avatar from AccountProfile. The constructor
 * builds three prepared-statement adapters once, and the write methods reuse them inside a begin,
 * mark-successful, end transaction block on the shared RoomDatabase. Reads map rows to UserInfo
 * with the same eight-column pattern, one way for each result shape: a Single of Optional for a
 * one-off lookup, a plain List for a synchronous batch lookup, and LiveData that re-runs its query
 * whenever the chat_contacts table is invalidated.
 */
package app.chat.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.group.AccountProfile;
import app.chat.group.UserInfo;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

/**
 * Every method goes through the one RoomDatabase passed to the constructor, and every adapter is
 * bound to that same database.
 */
public class ChatContactDao extends ContactDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<UserInfo> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<UserInfo> updateAdapter;
    public final EntityDeletionOrUpdateAdapter<AccountProfile> partialUpdateAdapter;

    public ChatContactDao(RoomDatabase database) {
        this.database = database;
        // Binds the eight columns in the order listed in the INSERT, positions 1 to 8. Because of
        // OR IGNORE, a row that conflicts with a stored row is skipped rather than replacing it.
        this.insertAdapter = new EntityInsertionAdapter<UserInfo>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `chat_contacts` (`uuid`,`user_uuid`,`name`,`avatar`,`active`,`internal`,`extension`,`user_name`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, UserInfo userInfo) {
                String str = userInfo.uuid;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = userInfo.userUuid;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                String str3 = userInfo.name;
                if (str3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str3);
                }
                String str4 = userInfo.avatar;
                if (str4 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, str4);
                }
                // Booleans are stored as 1 or 0, and the readers turn them back with getInt(...)
                // != 0, so active=true goes in as 1 and comes back as true.
                statement.bindLong(5, userInfo.active ? 1L : 0L);
                statement.bindLong(6, userInfo.internal ? 1L : 0L);
                // A null extension is bound as SQL NULL rather than 0, and the readers check
                // isNull before getInt, so null survives the round trip instead of turning into 0.
                Integer num = userInfo.extension;
                if (num == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, num.intValue());
                }
                String str5 = userInfo.userName;
                if (str5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str5);
                }
            }
        };
        // Replaces all eight columns of the row whose uuid equals the element's uuid. If no stored
        // row has that uuid, nothing changes and no row is added.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<UserInfo>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `chat_contacts` SET `uuid` = ?,`user_uuid` = ?,`name` = ?,`avatar` = ?,`active` = ?,`internal` = ?,`extension` = ?,`user_name` = ? WHERE `uuid` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, UserInfo userInfo) {
                UserInfo userInfo2 = userInfo;
                String str = userInfo2.uuid;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = userInfo2.userUuid;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                String str3 = userInfo2.name;
                if (str3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str3);
                }
                String str4 = userInfo2.avatar;
                if (str4 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, str4);
                }
                statement.bindLong(5, userInfo2.active ? 1L : 0L);
                statement.bindLong(6, userInfo2.internal ? 1L : 0L);
                Integer num = userInfo2.extension;
                if (num == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, num.intValue());
                }
                String str5 = userInfo2.userName;
                if (str5 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str5);
                }
                // Position 9 feeds the WHERE clause with the same uuid bound at position 1, so the
                // key column keeps its value. A null uuid binds NULL here, and `uuid = NULL`
                // matches no row.
                String str6 = userInfo2.uuid;
                if (str6 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, str6);
                }
            }
        };
        // Touches only uuid, name and avatar, so user_uuid, active, internal, extension and
        // user_name of the matched row stay as stored.
        this.partialUpdateAdapter = new EntityDeletionOrUpdateAdapter<AccountProfile>(database) {
            @Override
            @NonNull
            protected String createQuery() {
                return "UPDATE OR ABORT `chat_contacts` SET `uuid` = ?,`name` = ?,`avatar` = ? WHERE `uuid` = ?";
            }

            @Override
            protected void bind(@NonNull SupportSQLiteStatement statement, AccountProfile accountProfile) {
                AccountProfile accountProfile2 = accountProfile;
                if (accountProfile2.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, accountProfile2.uuid);
                }
                if (accountProfile2.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, accountProfile2.name);
                }
                if (accountProfile2.avatar == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, accountProfile2.avatar);
                }
                // The WHERE clause reuses uuid, the same value bound at position 1, so `uuid` is
                // rewritten to the value it already has. Only name and avatar actually change, and
                // every other column keeps its stored value.
                if (accountProfile2.uuid == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, accountProfile2.uuid);
                }
            }
        };
    }

    @Override
    public Single<Optional<UserInfo>> findContactByUuid(String str) {
        // The query is acquired and bound once, when the method is called, but it only runs when
        // the returned Single is subscribed, and it runs again on each subscription.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM chat_contacts WHERE uuid = ? LIMIT 1", 1);
        query.bindString(1, str);
        return Single.fromCallable(new Callable<Optional<UserInfo>>() {
            @Override
            public Optional<UserInfo> call() {
                Cursor cursor = DBUtil.query(ChatContactDao.this.database, query, false, null);
                try {
                    int m = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int m2 = CursorUtil.getColumnIndexOrThrow(cursor, "user_uuid");
                    int m3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int m4 = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
                    int m5 = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int m6 = CursorUtil.getColumnIndexOrThrow(cursor, "internal");
                    int m7 = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
                    int m8 = CursorUtil.getColumnIndexOrThrow(cursor, "user_name");
                    // userInfo stays null when the cursor is empty, so the Single emits
                    // Optional.empty() rather than failing when no contact has this uuid.
                    UserInfo userInfo = null;
                    if (cursor.moveToFirst()) {
                        // The constructor takes the first seven columns, and user_name is assigned
                        // on the next line. Any new column has to be added to both the mapping and
                        // the two binding adapters.
                        userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                        userInfo.userName = cursor.getString(m8);
                    }
                    return Optional.ofNullable(userInfo);
                } finally {
                    cursor.close();
                }
            }

            // query.release() runs only when this callable is collected, not after each call(). The same
            // bound query therefore serves every run of call().
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public List<UserInfo> findContactsByUuids(Collection<String> collection) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("*");
        builder.append(" FROM chat_contacts WHERE uuid IN (");
        int size = collection.size();
        // Adds one placeholder per element, so a collection of three uuids gives "IN (?,?,?)" and
        // the query is acquired with three binding slots.
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        String sb = builder.toString();
        int i = 0 + size;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sb, i);
        Iterator<String> it = collection.iterator();
        // Binding indexes are 1-based and follow the collection's iteration order, so the first
        // element fills slot 1 and a null element binds SQL NULL.
        int i2 = 1;
        while (it.hasNext()) {
            String next = it.next();
            if (next == null) {
                query.bindNull(i2);
            } else {
                query.bindString(i2, next);
            }
            i2++;
        }
        // Room checks this before running the blocking query on the current thread.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int m = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int m2 = CursorUtil.getColumnIndexOrThrow(cursor, "user_uuid");
            int m3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int m4 = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            int m5 = CursorUtil.getColumnIndexOrThrow(cursor, "active");
            int m6 = CursorUtil.getColumnIndexOrThrow(cursor, "internal");
            int m7 = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
            int m8 = CursorUtil.getColumnIndexOrThrow(cursor, "user_name");
            // cursor.getCount() only pre-sizes the list; the loop below still decides how many
            // elements it holds.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                userInfo.userName = cursor.getString(m8);
                arrayList.add(userInfo);
            }
            return arrayList;
        } finally {
            cursor.close();
            // This query runs once, synchronously, so query.release() runs right after the cursor
            // closes. The callable-based readers instead wait for finalize.
            query.release();
        }
    }

    @Override
    public List<Long> insertContactsReturningIds(final List<UserInfo> list) {
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful() is reached only after the adapter has handled the whole list.
        // If any row throws, endTransaction() still runs in finally without it.
        this.database.beginTransaction();
        try {
            List<Long> i = this.insertAdapter.insertAndReturnIdsList(list);
            this.database.setTransactionSuccessful();
            return i;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertContactArray(final UserInfo... userInfoArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            List<Long> j = this.insertAdapter.insertAndReturnIdsList(userInfoArr);
            this.database.setTransactionSuccessful();
            return j;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<UserInfo>> observeContacts(String str) {
        // Only rows whose user_uuid matches and whose active column is non-zero are returned,
        // sorted by name. A null argument binds NULL, and `user_uuid = NULL` matches nothing, so
        // the list is empty.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM chat_contacts WHERE user_uuid = ? and active ORDER BY name", 1);
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        // The tracker watches chat_contacts and re-runs call() after each write to that table, so
        // observers get a freshly read list rather than an edited one. The false argument means
        // the read is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"chat_contacts"}, false, new Callable<List<UserInfo>>() {
            @Override
            public List<UserInfo> call() {
                Cursor cursor = DBUtil.query(ChatContactDao.this.database, query, false, null);
                try {
                    int m = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int m2 = CursorUtil.getColumnIndexOrThrow(cursor, "user_uuid");
                    int m3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int m4 = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
                    int m5 = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int m6 = CursorUtil.getColumnIndexOrThrow(cursor, "internal");
                    int m7 = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
                    int m8 = CursorUtil.getColumnIndexOrThrow(cursor, "user_name");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UserInfo userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                        userInfo.userName = cursor.getString(m8);
                        arrayList.add(userInfo);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void insertContacts(final List<UserInfo> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // An empty list reaches setTransactionSuccessful() and endTransaction() as usual, with no statement run in between.
            this.updateAdapter.handleMultiple(list);
            // If any element's update throws, this line is skipped, and endTransaction() rolls
            // back the updates already applied to earlier elements.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateContacts(final List<AccountProfile> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.partialUpdateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<UserInfo> observeContactByUuid(String str) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM chat_contacts WHERE uuid = ? LIMIT 1", 1);
        query.bindString(1, str);
        return this.database.getInvalidationTracker().createLiveData(new String[]{"chat_contacts"}, false, new Callable<UserInfo>() {
            @Override
            public UserInfo call() {
                UserInfo userInfo;
                Cursor cursor = DBUtil.query(ChatContactDao.this.database, query, false, null);
                try {
                    int m = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int m2 = CursorUtil.getColumnIndexOrThrow(cursor, "user_uuid");
                    int m3 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int m4 = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
                    int m5 = CursorUtil.getColumnIndexOrThrow(cursor, "active");
                    int m6 = CursorUtil.getColumnIndexOrThrow(cursor, "internal");
                    int m7 = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
                    int m8 = CursorUtil.getColumnIndexOrThrow(cursor, "user_name");
                    // With no matching row, the LiveData emits null rather than an empty value, so
                    // observers have to handle null.
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                        userInfo.userName = cursor.getString(m8);
                    } else {
                        userInfo = null;
                    }
                    return userInfo;
                } finally {
                    cursor.close();
                }
            }

            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public void insertMissingContacts(List<UserInfo> list) {
        // super.insertMissingContacts runs between beginTransaction() and endTransaction(), so every
        // write it makes falls inside the same transaction. It is marked successful only if
        // super.insertMissingContacts returns normally.
        this.database.beginTransaction();
        try {
            super.insertMissingContacts(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Wraps updateContacts in an outer transaction. With nested transactions, the changes are
     * committed only when this outermost endTransaction runs after both levels were marked
     * successful.
     */
    @Override
    public void saveContacts(List<AccountProfile> list) {
        this.database.beginTransaction();
        try {
            // updateContacts opens its own transaction, which is nested inside the one opened here.
            updateContacts(list);
            // Reached only if updateContacts returned normally. An exception from it skips this
            // line, and the finally block ends the outer transaction without success.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
