package app.chat.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;

import app.chat.group.AccountProfile;
import app.chat.group.UserInfo;

import j$.util.Optional;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import o.a0.a.f.f;
import o.w.m_2;
import o.y.d;
import o.y.e_2;
import o.y.j;
import o.y.l;
import o.y.n_2;

import s.a.p_2;

public final class ChatContactDao extends ContactDao {
    public final j database;
    public final e_2<UserInfo> insertAdapter;
    public final d<UserInfo> updateAdapter;
    public final d<AccountProfile> partialUpdateAdapter;

    public ChatContactDao(j database) {
        this.database = database;
        this.insertAdapter = new e_2<UserInfo>(database) {
            @Override
            public String b() {
                // With INSERT OR IGNORE, SQLite skips a row that breaks a table constraint instead
                // of failing. An existing row is never overwritten by this adapter; changes go
                // through the update adapters.
                return "INSERT OR IGNORE INTO `chat_contacts` (`uuid`,`user_uuid`,`name`,`avatar`,`active`,`internal`,`extension`,`user_name`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(f statement, UserInfo userInfo) {
                // Positions 1 to 8 must follow the column order in the SQL above. The update
                // adapter below uses the same order plus a ninth position.
                String str = userInfo.f;
                if (str == null) {
                    statement.f.bindNull(1);
                } else {
                    statement.f.bindString(1, str);
                }
                String str2 = userInfo.g;
                if (str2 == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, str2);
                }
                String str3 = userInfo.h;
                if (str3 == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, str3);
                }
                String str4 = userInfo.i;
                if (str4 == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, str4);
                }
                // Booleans are stored as 1 or 0. The readers treat any nonzero value as true.
                statement.f.bindLong(5, userInfo.j ? 1L : 0L);
                statement.f.bindLong(6, userInfo.k ? 1L : 0L);
                // A null extension is stored as NULL, not 0. The readers check isNull first, so
                // null survives the round trip.
                Integer num = userInfo.l;
                if (num == null) {
                    statement.f.bindNull(7);
                } else {
                    statement.f.bindLong(7, num.intValue());
                }
                String str5 = userInfo.m;
                if (str5 == null) {
                    statement.f.bindNull(8);
                } else {
                    statement.f.bindString(8, str5);
                }
            }
        };
        this.updateAdapter = new d<UserInfo>(database) {
            @Override
            public String b() {
                // If the update breaks a table constraint, UPDATE OR ABORT stops the statement
                // with an error instead of skipping the row.
                return "UPDATE OR ABORT `chat_contacts` SET `uuid` = ?,`user_uuid` = ?,`name` = ?,`avatar` = ?,`active` = ?,`internal` = ?,`extension` = ?,`user_name` = ? WHERE `uuid` = ?";
            }

            @Override
            public void d(f statement, UserInfo userInfo) {
                UserInfo userInfo2 = userInfo;
                String str = userInfo2.f;
                if (str == null) {
                    statement.f.bindNull(1);
                } else {
                    statement.f.bindString(1, str);
                }
                String str2 = userInfo2.g;
                if (str2 == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, str2);
                }
                String str3 = userInfo2.h;
                if (str3 == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, str3);
                }
                String str4 = userInfo2.i;
                if (str4 == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, str4);
                }
                statement.f.bindLong(5, userInfo2.j ? 1L : 0L);
                statement.f.bindLong(6, userInfo2.k ? 1L : 0L);
                Integer num = userInfo2.l;
                if (num == null) {
                    statement.f.bindNull(7);
                } else {
                    statement.f.bindLong(7, num.intValue());
                }
                String str5 = userInfo2.m;
                if (str5 == null) {
                    statement.f.bindNull(8);
                } else {
                    statement.f.bindString(8, str5);
                }
                // Position 9 binds the same field as position 1, so the WHERE clause matches the
                // row by the object's own uuid. A UserInfo whose uuid has no row changes nothing.
                String str6 = userInfo2.f;
                if (str6 == null) {
                    statement.f.bindNull(9);
                } else {
                    statement.f.bindString(9, str6);
                }
            }
        };
        this.partialUpdateAdapter = new d<AccountProfile>(database) {
            @Override
            public String b() {
                // Only uuid, name and avatar are written; user_uuid, active, internal, extension
                // and user_name are left untouched.
                return "UPDATE OR ABORT `chat_contacts` SET `uuid` = ?,`name` = ?,`avatar` = ? WHERE `uuid` = ?";
            }

            @Override
            public void d(f statement, AccountProfile accountProfile) {
                AccountProfile accountProfile2 = accountProfile;
                if (accountProfile2.c() == null) {
                    statement.f.bindNull(1);
                } else {
                    statement.f.bindString(1, accountProfile2.c());
                }
                if (accountProfile2.b() == null) {
                    statement.f.bindNull(2);
                } else {
                    statement.f.bindString(2, accountProfile2.b());
                }
                if (accountProfile2.a() == null) {
                    statement.f.bindNull(3);
                } else {
                    statement.f.bindString(3, accountProfile2.a());
                }
                // The WHERE clause reuses c(), the same value bound at position 1, so `uuid` is
                // rewritten to the value it already has. Only name and avatar actually change, and
                // every other column keeps its stored value.
                if (accountProfile2.c() == null) {
                    statement.f.bindNull(4);
                } else {
                    statement.f.bindString(4, accountProfile2.c());
                }
            }
        };
        new AtomicBoolean(false);
    }

    @Override
    public p_2<Optional<UserInfo>> b(String str) {
        final l query = l.g("SELECT * FROM chat_contacts WHERE uuid = ? LIMIT 1", 1);
        query.m(1, str);
        return n_2.a(new Callable<Optional<UserInfo>>() {
            @Override
            public Optional<UserInfo> call() {
                Cursor cursor = o.y.t.b.b(ChatContactDao.this.database, query, false, null);
                try {
                    int m = m_2.m(cursor, "uuid");
                    int m2 = m_2.m(cursor, "user_uuid");
                    int m3 = m_2.m(cursor, "name");
                    int m4 = m_2.m(cursor, "avatar");
                    int m5 = m_2.m(cursor, "active");
                    int m6 = m_2.m(cursor, "internal");
                    int m7 = m_2.m(cursor, "extension");
                    int m8 = m_2.m(cursor, "user_name");
                    UserInfo userInfo = null;
                    // When no row matches, userInfo stays null and the Optional below is empty.
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                        // user_name is not a constructor argument, so it is set after
                        // construction. Any new reader has to do the same, or the field stays
                        // unset.
                        userInfo.m = cursor.getString(m8);
                    }
                    Optional<UserInfo> optional = Optional.ofNullable(userInfo);
                    if (optional == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + query.f);
                    }
                    return optional;
                } finally {
                    cursor.close();
                }
            }

            // query.o() runs only when this callable is collected, not after each call(). The same
            // bound query therefore serves every run of call().
            public void finalize() {
                query.o();
            }
        });
    }

    @Override
    public List<UserInfo> c(Collection<String> collection) {
        // There is one placeholder per element. The parameter count given to l.g and the binding
        // positions 1..size must agree; for example, three uuids bind at positions 1, 2 and 3.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("*");
        builder.append(" FROM chat_contacts WHERE uuid IN (");
        int size = collection.size();
        o.y.t.c.a(builder, size);
        builder.append(")");
        String sb = builder.toString();
        int i = 0 + size;
        final l query = l.g(sb, i);
        Iterator<String> it = collection.iterator();
        int i2 = 1;
        while (it.hasNext()) {
            String next = it.next();
            // A null element is bound as SQL NULL. `uuid IN (NULL)` is never true in SQL, so null
            // entries add no rows to the result.
            if (next == null) {
                query.k(i2);
            } else {
                query.m(i2, next);
            }
            i2++;
        }
        this.database.b();
        Cursor cursor = o.y.t.b.b(this.database, query, false, null);
        try {
            int m = m_2.m(cursor, "uuid");
            int m2 = m_2.m(cursor, "user_uuid");
            int m3 = m_2.m(cursor, "name");
            int m4 = m_2.m(cursor, "avatar");
            int m5 = m_2.m(cursor, "active");
            int m6 = m_2.m(cursor, "internal");
            int m7 = m_2.m(cursor, "extension");
            int m8 = m_2.m(cursor, "user_name");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                userInfo.m = cursor.getString(m8);
                arrayList.add(userInfo);
            }
            return arrayList;
        } finally {
            cursor.close();
            // This query runs once, synchronously, so query.o() runs right after the cursor
            // closes. The callable-based readers instead wait for finalize.
            query.o();
        }
    }

    @Override
    public List<Long> d(final List<? extends UserInfo> list) {
        this.database.b();
        // m() is reached only after the adapter has handled the whole list. If any row throws, h()
        // still runs in finally without m() having run.
        this.database.c();
        try {
            List<Long> i = this.insertAdapter.i(list);
            this.database.m();
            return i;
        } finally {
            this.database.h();
        }
    }

    @Override
    public List<Long> e(final UserInfo... userInfoArr) {
        this.database.b();
        this.database.c();
        try {
            List<Long> j = this.insertAdapter.j(userInfoArr);
            this.database.m();
            return j;
        } finally {
            this.database.h();
        }
    }

    @Override
    public LiveData<List<UserInfo>> a(String str) {
        // The bare `active` condition keeps only rows whose active value is nonzero. A null user
        // uuid is bound as NULL, and `user_uuid = NULL` matches no row.
        final l query = l.g("SELECT * FROM chat_contacts WHERE user_uuid = ? and active ORDER BY name", 1);
        if (str == null) {
            query.k(1);
        } else {
            query.m(1, str);
        }
        return this.database.e_4.b(new String[]{"chat_contacts"}, false, new Callable<List<UserInfo>>() {
            @Override
            public List<UserInfo> call() {
                Cursor cursor = o.y.t.b.b(ChatContactDao.this.database, query, false, null);
                try {
                    int m = m_2.m(cursor, "uuid");
                    int m2 = m_2.m(cursor, "user_uuid");
                    int m3 = m_2.m(cursor, "name");
                    int m4 = m_2.m(cursor, "avatar");
                    int m5 = m_2.m(cursor, "active");
                    int m6 = m_2.m(cursor, "internal");
                    int m7 = m_2.m(cursor, "extension");
                    int m8 = m_2.m(cursor, "user_name");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        UserInfo userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                        userInfo.m = cursor.getString(m8);
                        arrayList.add(userInfo);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            public void finalize() {
                query.o();
            }
        });
    }

    @Override
    public void g(final List<? extends UserInfo> list) {
        this.database.b();
        this.database.c();
        try {
            // An empty list reaches m() and h() as usual, with no statement run in between.
            this.updateAdapter.f(list);
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void h(final List<? extends AccountProfile> list) {
        this.database.b();
        this.database.c();
        try {
            this.partialUpdateAdapter.f(list);
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    @Override
    public LiveData<UserInfo> f(String str) {
        final l query = l.g("SELECT * FROM chat_contacts WHERE uuid = ? LIMIT 1", 1);
        query.m(1, str);
        return this.database.e_4.b(new String[]{"chat_contacts"}, false, new Callable<UserInfo>() {
            @Override
            public UserInfo call() {
                UserInfo userInfo;
                Cursor cursor = o.y.t.b.b(ChatContactDao.this.database, query, false, null);
                try {
                    int m = m_2.m(cursor, "uuid");
                    int m2 = m_2.m(cursor, "user_uuid");
                    int m3 = m_2.m(cursor, "name");
                    int m4 = m_2.m(cursor, "avatar");
                    int m5 = m_2.m(cursor, "active");
                    int m6 = m_2.m(cursor, "internal");
                    int m7 = m_2.m(cursor, "extension");
                    int m8 = m_2.m(cursor, "user_name");
                    // When no row matches, this reader yields null, unlike b(), which returns an
                    // empty Optional for the same case.
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo(cursor.getString(m), cursor.getString(m2), cursor.getString(m3), cursor.getString(m4), cursor.getInt(m5) != 0, cursor.getInt(m6) != 0, cursor.isNull(m7) ? null : Integer.valueOf(cursor.getInt(m7)));
                        userInfo.m = cursor.getString(m8);
                    } else {
                        userInfo = null;
                    }
                    return userInfo;
                } finally {
                    cursor.close();
                }
            }

            public void finalize() {
                query.o();
            }
        });
    }

    @Override
    public void i(List<? extends UserInfo> list) {
        // super.i runs between c() and h(), so every write it makes falls inside the same bracket.
        // m() runs only if super.i returns normally.
        this.database.c();
        try {
            super.i(list);
            this.database.m();
        } finally {
            this.database.h();
        }
    }

    @Override
    public void j(List<? extends AccountProfile> list) {
        this.database.c();
        try {
            u.n.c.j.e(list, "contacts");
            // h() opens its own c()/h() bracket, which is nested inside the one opened here.
            h(list);
            this.database.m();
        } finally {
            this.database.h();
        }
    }
}
