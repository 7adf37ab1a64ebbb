/*
 * Stores and reads call history rows through Room: it inserts one call, deletes every row for a
 * user, and exposes a user's calls as a Flow that re-queries whenever the call_history table
 * changes. The constructor builds a reusable insert adapter and a shared delete statement on the
 * given database. insertCall runs synchronously in its own transaction. clearCallHistory runs
 * through Room's coroutine executor, or directly on the caller's thread when a transaction is
 * already open.
 */
package app.calls.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CallHistoryDaoImpl implements CallHistoryDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<CallHistory> insertAdapter;

    public final SharedSQLiteStatement deleteAdapter;

    public CallHistoryDaoImpl(RoomDatabase database) {
        this.database = database;

        // On a conflict on a unique key the old row is replaced rather than rejected, and
        // insertAndReturnId yields the row ID of the written row.
        insertAdapter = new EntityInsertionAdapter<CallHistory>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `call_history` (`uuid`,`user_uuid`,`number`,`contact_name`,`sip_name`,`start`,`duration`,`type`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CallHistory entity) {
                // Placeholders 1 to 8 follow the column list of the query above. Nullable text
                // fields bind SQL NULL, so a CallHistory with no contact name stores NULL in
                // contact_name, while start, duration and type always bind as integers.
                if (entity.uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.uuid);
                }
                if (entity.userUuid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.userUuid);
                }
                if (entity.number == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.number);
                }
                if (entity.contactName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.contactName);
                }
                if (entity.sipName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.sipName);
                }
                statement.bindLong(6, entity.start);
                statement.bindLong(7, entity.duration);
                statement.bindLong(8, entity.type);
            }
        };
        new AtomicBoolean(false);

        // A single compiled DELETE is reused across calls, so each use must pair acquire with
        // release before the next caller can take it.
        deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM call_history WHERE user_uuid = ?";
            }
        };
        new AtomicBoolean(false);
    }

    @Override
    public Flow<List<CallHistory>> observeCallHistory(String userId) {
        // Newest calls come first because start sorts descending. The statement lives as long as
        // the callable and is released in its finalize.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM call_history WHERE user_uuid = ? ORDER BY start DESC", 1);
        statement.bindString(1, userId);
        final RoomDatabase db = database;
        final String[] tableNames = {"call_history"};
        // createFlow reruns this whenever a table listed above is invalidated, so each emission is
        // a freshly built list.
        Callable<List<CallHistory>> callable = new Callable<List<CallHistory>>() {
            @Override
            public List<CallHistory> call() {
                Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // CallHistory columns
                    int uuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    // getColumnIndexOrThrow throws when a column is absent from the result, so a
                    // schema mismatch fails before any row is read.
                    int userUuid = CursorUtil.getColumnIndexOrThrow(cursor, "user_uuid");
                    int number = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                    int contactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
                    int sipName = CursorUtil.getColumnIndexOrThrow(cursor, "sip_name");
                    int start = CursorUtil.getColumnIndexOrThrow(cursor, "start");
                    int duration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
                    int type = CursorUtil.getColumnIndexOrThrow(cursor, "type");

                    // The list is sized to the row count, and an empty result gives an empty list
                    // rather than null.
                    List<CallHistory> list = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        String uuid2 = cursor.getString(uuid);
                        String userUuid2 = cursor.getString(userUuid);
                        String number2 = cursor.getString(number);
                        String contact2 = cursor.getString(contactName);
                        String sip2 = cursor.getString(sipName);
                        long start2 = cursor.getLong(start);
                        // duration and type are read as int while start is read as long, matching
                        // the constructor's parameter order.
                        int duration2 = cursor.getInt(duration);
                        int type2 = cursor.getInt(type);
                        CallHistory callHistory = new CallHistory(uuid2, userUuid2, number2, contact2, sip2, start2, duration2, type2);
                        list.add(callHistory);
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.release();
            }
        };

        return CoroutinesRoom.createFlow(db, false, tableNames, callable);
    }

    @Override
    public long insertCall(CallHistory callHistory) {
        // Room fails fast here when called from inside a suspending transaction. The insert then
        // commits only if setTransactionSuccessful runs before endTransaction; otherwise it rolls
        // back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long insertResult = insertAdapter.insertAndReturnId(callHistory);
            database.setTransactionSuccessful();
            return insertResult;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Object clearCallHistory(final String userId, Continuation<? super Unit> continuation) {
        final RoomDatabase db = database;
        Callable<Unit> callable = new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement stmt = deleteAdapter.acquire();
                // A null id binds SQL NULL, and user_uuid = NULL matches no row in SQL, so nothing
                // is deleted.
                if (userId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, userId);
                }
                database.beginTransaction();
                Unit result;
                try {
                    stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    database.endTransaction();
                    deleteAdapter.release(stmt);
                    throw e;
                }
                database.endTransaction();
                // Hands the shared statement back for reuse
                deleteAdapter.release(stmt);
                return result;
            }
        };
        Object result;
        // Runs directly when already inside an open transaction
        if (db.isOpen() && db.inTransaction()) {
            try {
                // Runs on the caller's thread as part of the outer transaction. Checked exceptions
                // are wrapped in RuntimeException, and runtime ones pass through unchanged.
                callable.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            result = Unit.INSTANCE;
        } else {
            // Otherwise Room runs the callable for this continuation, with true asking for it to
            // be wrapped in a transaction.
            result = CoroutinesRoom.execute(db, true, callable, continuation);
        }
        return result;
    }
}
