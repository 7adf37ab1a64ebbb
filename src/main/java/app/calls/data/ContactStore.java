/*
 * Persists Contact2 entities to the contacts table through Room and reads them back, either as one
 * user's list sorted by name or as a single row matched on api_contact_id. Writes go through one
 * insert adapter and one reusable delete statement, and each write opens its own transaction.
 * replaceAll nests deleteByUser and insertAll inside an outer transaction, so the delete and the
 * inserts commit or roll back together. Reads return LiveData whose query Room reruns after each
 * change to the contacts table, and each LiveData keeps its bound query until its callable is
 * finalized.
 */
package app.calls.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stores Contact2 rows in the contacts table. Every write pairs each database.beginTransaction() with exactly
 * one database.endTransaction(), on both the success path and the failure path.
 */
public final class ContactStore extends ContactDao {
  /**
   * The Room database every method here uses for transactions, queries and invalidation tracking.
   */
  public final RoomDatabase database;

  /**
   * Built once in the constructor; it compiles the INSERT OR REPLACE below and fills it through
   * bind() for each Contact2.
   */
  public final EntityInsertionAdapter<Contact2> insertionAdapter;

  /**
   * One compiled DELETE that deleteByUser reuses; each acquire must be matched by a release so the
   * next call can take it again.
   */
  public final SharedSQLiteStatement deleteByUserStatement;

  public ContactStore(final RoomDatabase database) {
    this.database = database;
    // With OR REPLACE, a row that conflicts with an existing one on the id is replaced, so writing
    // a contact whose rowId is already stored overwrites that row instead of failing.
    this.insertionAdapter = new EntityInsertionAdapter<Contact2>(database) {
      @Override
      public String createQuery() {
        // nullif sends NULL instead of 0 for the id, so an entity whose rowId is still 0 does not
        // supply its own id value. The column order here fixes the bind indexes used in bind().
        return "INSERT OR REPLACE INTO `contacts` (`id`,`user_uuid`,`api_contact_id`,`name`,`user_name`,`extension`,`be_picked_up`,`be_listened`,`be_whispered`,`be_barged`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Contact2 entity) {
        // Field names and column names differ, as in the reads: displayName (the API uuid) goes to
        // api_contact_id, sortName to name, rawName to user_name and rawVersion to extension. starred, deleted, favorite and hidden go to be_picked_up, be_listened,
        // be_whispered and be_barged. Reads must use the same mapping.
        statement.bindLong(1, entity.rowId);
        // A null string is bound as SQL NULL rather than passed to bindString.
        if (entity.userUuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.userUuid);
        }
        if (entity.displayName == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.displayName);
        }
        if (entity.sortName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.sortName);
        }
        if (entity.getRawName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRawName());
        }
        // rawVersion is boxed: null is stored as NULL, and the reads turn a NULL extension back
        // into null rather than 0.
        if (entity.rawVersion == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.rawVersion);
        }
        // The four flags are stored as 0 or 1; the reads treat any nonzero value as true.
        final int _tmp;
        _tmp = (entity.starred ? 1 : 0);
        statement.bindLong(7, _tmp);
        final int _tmp_1;
        _tmp_1 = (entity.deleted ? 1 : 0);
        statement.bindLong(8, _tmp_1);
        final int _tmp_2;
        _tmp_2 = (entity.favorite ? 1 : 0);
        statement.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = (entity.hidden ? 1 : 0);
        statement.bindLong(10, _tmp_3);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    // Parameter 1 is the user uuid; deleteByUser binds it anew on each call.
    this.deleteByUserStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM contacts WHERE user_uuid = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void deleteByUser(final String userId) {
    // Room check that throws if this blocking call is made inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByUserStatement.acquire();
    // In SQL, user_uuid = NULL is never true, so a null userId deletes nothing.
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    // When reached from replaceAll, this begins a nested level; in Android SQLite, an inner level
    // that ends without setTransactionSuccessful makes the whole outer transaction roll back.
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } catch (Throwable e) {
      this.database.endTransaction();
      this.deleteByUserStatement.release(_stmt);
      throw e;
    }
    this.database.endTransaction();
    this.deleteByUserStatement.release(_stmt);
  }

  /**
   * Returns LiveData rather than a list: the query runs when observed and again after each change
   * to contacts, each time building a fresh list ordered by name with ASCII case ignored.
   */
  @Override
  public LiveData<List<Contact2>> getContacts(final String userId) {
    final String _sql = "SELECT * FROM contacts WHERE user_uuid = ? ORDER BY name COLLATE NOCASE";
    // A pooled query object for one argument; it is released in finalize, not after the first run,
    // because every rerun needs the same binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // As in deleteByUser, a null userId matches no row and gives an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // The false argument lets the callable run outside a transaction, since it issues a single
    // SELECT.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"contacts"}, false, new Callable<List<Contact2>>() {
      @Override
      public List<Contact2> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name, so SELECT * column order does not matter; a missing column
          // throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uuid");
          final int _cursorIndexOfPhoneContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_contact_id");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfRawVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "be_picked_up");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "be_listened");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "be_whispered");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "be_barged");
          // Presized to the row count; no matching rows give an empty list, never null.
          final List<Contact2> _result = new ArrayList<Contact2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Contact2 _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUserUuid;
            _tmpUserUuid = _cursor.getString(_cursorIndexOfUserUuid);
            final String _tmpPhoneContactId;
            _tmpPhoneContactId = _cursor.getString(_cursorIndexOfPhoneContactId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSortName;
            _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            final Integer _tmpRawVersion;
            // isNull is checked first because getInt alone would turn a NULL extension into 0.
            if (_cursor.isNull(_cursorIndexOfRawVersion)) {
              _tmpRawVersion = null;
            } else {
              _tmpRawVersion = _cursor.getInt(_cursorIndexOfRawVersion);
            }
            final boolean _tmpStarred;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStarred);
            _tmpStarred = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_2 != 0;
            final boolean _tmpHidden;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_3 != 0;
            // The read values go to the Contact2 constructor in the order of its parameters; the
            // api_contact_id, name and user_name values fill its third to fifth arguments.
            _item = new Contact2(_tmpId,_tmpUserUuid,_tmpPhoneContactId,_tmpDisplayName,_tmpSortName,_tmpRawVersion,_tmpStarred,_tmpDeleted,_tmpFavorite,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected, so the query goes back to Room's pool only
      // when no rerun can still use it.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Matches on api_contact_id, not on the row id; LIMIT 1 takes one row if several share the
   * value, and the LiveData emits null when none matches.
   */
  @Override
  public LiveData<Contact2> getContact(final String id) {
    final String _sql = "SELECT * FROM contacts WHERE api_contact_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    return this.database.getInvalidationTracker().createLiveData(new String[]{"contacts"}, false, new Callable<Contact2>() {
      @Override
      public Contact2 call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uuid");
          final int _cursorIndexOfPhoneContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "api_contact_id");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSortName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfRawVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfStarred = CursorUtil.getColumnIndexOrThrow(_cursor, "be_picked_up");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "be_listened");
          final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "be_whispered");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "be_barged");
          final Contact2 _result;
          // moveToFirst is false on an empty cursor, which gives the null result.
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpUserUuid;
            _tmpUserUuid = _cursor.getString(_cursorIndexOfUserUuid);
            final String _tmpPhoneContactId;
            _tmpPhoneContactId = _cursor.getString(_cursorIndexOfPhoneContactId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpSortName;
            _tmpSortName = _cursor.getString(_cursorIndexOfSortName);
            final Integer _tmpRawVersion;
            if (_cursor.isNull(_cursorIndexOfRawVersion)) {
              _tmpRawVersion = null;
            } else {
              _tmpRawVersion = _cursor.getInt(_cursorIndexOfRawVersion);
            }
            final boolean _tmpStarred;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStarred);
            _tmpStarred = _tmp != 0;
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpFavorite;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_2 != 0;
            final boolean _tmpHidden;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_3 != 0;
            _result = new Contact2(_tmpId,_tmpUserUuid,_tmpPhoneContactId,_tmpDisplayName,_tmpSortName,_tmpRawVersion,_tmpStarred,_tmpDeleted,_tmpFavorite,_tmpHidden);
          } else {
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

  @Override
  public void insertAll(final List<Contact2> list) {
    // setTransactionSuccessful() is reached only when every insert in the list succeeded. The
    // finally makes endTransaction() run either way.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Runs the statement once per element, in list order; with OR REPLACE, a rowId repeated in
      // the list keeps the last entry, e.g. first and third entries with rowId 5 leave row 5
      // holding the third.
      this.insertionAdapter.insert(list);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void replaceAll(final String userUuid, final List<Contact2> contacts) {
    // The delete comes before the insert so the user's rows end up exactly as the new list.
    // Reversed, the delete would also remove the rows just inserted for that user. The nested
    // calls open their own begin/end pairs inside this one.
    this.database.beginTransaction();
    try {
      deleteByUser(userUuid);
      insertAll(contacts);
      // Reached only if both nested calls returned; an exception from either skips it, so
      // endTransaction rolls back the delete together with any inserts.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
