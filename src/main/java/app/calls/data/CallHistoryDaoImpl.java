package app.calls.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room-style access to the call_history table: a replacing insert, a per-user delete and a
 * per-user query ordered by start.
 */
public final class CallHistoryDaoImpl implements CallHistoryDao {

    public final o.y.j database;

    public final o.y.e_2<CallHistory> insertAdapter;

    public final o.y.p_2 deleteAdapter;

    public CallHistoryDaoImpl(o.y.j database) {
        this.database = database;

        insertAdapter = new o.y.e_2<CallHistory>(database) {
            @Override
            public String b() {
                // OR REPLACE means a row that clashes with an existing unique key replaces that
                // row instead of failing.
                return "INSERT OR REPLACE INTO `call_history` (`uuid`,`user_uuid`,`number`,`contact_name`,`sip_name`,`start`,`duration`,`type`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(o.a0.a.f.f statement, CallHistory entity) {
                // Placeholders are 1-based and follow the column list order. Null strings bind as
                // SQL NULL.
                if (entity.uuid == null) {
                    statement.f.bindNull(1);
                } else {
                    statement.f.bindString(1, entity.uuid);
                }
                if (entity.userUuid == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, entity.userUuid);
                }
                if (entity.number == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, entity.number);
                }
                if (entity.contactName == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, entity.contactName);
                }
                if (entity.sipName == null) {
                    statement.f.bindNull(5);
                } else {
                    statement.f.bindString(5, entity.sipName);
                }
                // start, duration and type are bound as integers with no null branch.
                statement.f.bindLong(6, entity.start);
                statement.f.bindLong(7, entity.duration);
                statement.f.bindLong(8, entity.type);
            }
        };
        new AtomicBoolean(false);

        deleteAdapter = new o.y.p_2(database) {
            @Override
            public String b() {
                // Removes every row for one user; clearCallHistory binds the single placeholder.
                return "DELETE FROM call_history WHERE user_uuid = ?";
            }
        };
        new AtomicBoolean(false);
    }

    @Override
    public m.a.b2.d<List<CallHistory>> observeCallHistory(String userId) {
        // Newest calls come first. The one argument is the user id.
        final o.y.l statement = o.y.l.g("SELECT * FROM call_history WHERE user_uuid = ? ORDER BY start DESC", 1);
        statement.m(1, userId);
        final o.y.j db = database;
        final String[] tableNames = {"call_history"};
        Callable<List<CallHistory>> callable = new Callable<List<CallHistory>>() {
            @Override
            public List<CallHistory> call() {
                Cursor cursor = o.y.t.b.b(database, statement, false, null);
                try {
                    // CallHistory columns
                    int uuid = o.w.m_2.m(cursor, "uuid");
                    int userUuid = o.w.m_2.m(cursor, "user_uuid");
                    int number = o.w.m_2.m(cursor, "number");
                    int contactName = o.w.m_2.m(cursor, "contact_name");
                    int sipName = o.w.m_2.m(cursor, "sip_name");
                    int start = o.w.m_2.m(cursor, "start");
                    int duration = o.w.m_2.m(cursor, "duration");
                    int type = o.w.m_2.m(cursor, "type");

                    // Presized to the row count. No rows gives an empty list, never null.
                    List<CallHistory> list = new ArrayList<>(cursor.getCount());
                    while(cursor.moveToNext()) {
                        String uuid2 = cursor.getString(uuid);
                        String userUuid2 = cursor.getString(userUuid);
                        String number2 = cursor.getString(number);
                        String contact2 = cursor.getString(contactName);
                        String sip2 = cursor.getString(sipName);
                        long start2 = cursor.getLong(start);
                        int duration2 = cursor.getInt(duration);
                        int type2 = cursor.getInt(type);
                        CallHistory callHistory = new CallHistory(uuid2, userUuid2, number2, contact2, sip2, start2, duration2, type2);
                        list.add(callHistory);
                    }
                    return list;
                } finally {
                    // The cursor closes even if reading a row throws.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                statement.o();
            }
        };

        o.y.a_2 tracker = new o.y.a_2(tableNames, false, db, callable, null);
        return new m.a.b2.j<>(tracker);
    }

    @Override
    public long insertCall(CallHistory callHistory) {
        database.b();
        database.c();
        try {
            long insertResult = insertAdapter.g(callHistory);
            database.m();
            return insertResult;
        } finally {
            database.h();
        }
    }

    @Override
    public Object clearCallHistory(final String userId, u.k.d<? super u.h> continuation) {
        final o.y.j db = database;
        Callable<u.h> callable = new Callable<u.h>() {
            @Override
            public u.h call() {
                o.a0.a.f.f stmt = deleteAdapter.a();
                // A null userId binds NULL, and user_uuid = NULL matches no row, so nothing is
                // deleted.
                if (userId == null) {
                    stmt.f.bindNull(1);
                } else {
                    stmt.f.bindString(1, userId);
                }
                database.c();
                u.h result;
                try {
                    stmt.b();
                    database.m();
                    result = u.h.a;
                } catch (Throwable e) {
                    database.h();
                    deleteAdapter.c(stmt);
                    throw e;
                }
                database.h();
                // Hands the shared statement back for reuse
                if (stmt == deleteAdapter.c) {
                    deleteAdapter.a.set(false);
                }
                return result;
            }
        };
        Object result;
        // Runs directly when already inside an open transaction
        if (db.k() && db.i()) {
            // Checked exceptions from the callable are wrapped in RuntimeException; runtime
            // exceptions pass through unchanged.
            try {
                callable.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            result = u.h.a;
        } else {
            o.y.q_2 transactionElement = continuation.c().get(o.y.q_2.f_3);
            result = s.a.z.a_2.D0(o.w.m_2.r(db), new o.y.b(callable, null), continuation);
        }
        return result;
    }
}
