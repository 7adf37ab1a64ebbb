/*
 * Persists short codes and their features in two Room tables, short_codes and short_code_features,
 * linked by short_code_id. Reads load the matching short_codes rows, gather their ids into a
 * LongSparseArray of empty lists, fill those lists with a batched IN query in fetchFeatures, and
 * build ShortCode2 objects that carry the filled lists, with both queries inside one transaction.
 * Writes use two insertion adapters and a shared delete statement. The inherited save methods are
 * wrapped in transactions, so replaceShortCodes commits its delete and insert together.
 */
package app.calls.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.collection.LongSparseArray;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShortCodeStore extends ShortCodeDao {
  public final RoomDatabase database;

  /**
   * Writes ShortCode rows; insertShortCodeRow uses it to get the written row's id back.
   */
  public final EntityInsertionAdapter<ShortCode> insertShortCodeAdapter;

  /**
   * Writes ShortCodeFeature rows; shortCodeId is bound as it stands, so it must already hold the
   * id of the short code the feature belongs to.
   */
  public final EntityInsertionAdapter<ShortCodeFeature> insertFeatureAdapter;

  public final SharedSQLiteStatement deleteByUserStatement;

  public ShortCodeStore(final RoomDatabase database) {
    this.database = database;
    this.insertShortCodeAdapter = new EntityInsertionAdapter<ShortCode>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `short_codes` (`id`,`user_uuid`,`short_code`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ShortCode entity) {
        // nullif in the query turns id 0 into NULL, so a new ShortCode gets a fresh id, and a
        // nonzero id replaces that row.
        statement.bindLong(1, entity.id);
        if (entity.userUuid == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.userUuid);
        }
        if (entity.shortCode == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.shortCode);
        }
      }
    };
    this.insertFeatureAdapter = new EntityInsertionAdapter<ShortCodeFeature>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `short_code_features` (`id`,`short_code_id`,`feature_key`,`feature_value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ShortCodeFeature entity) {
        statement.bindLong(1, entity.id);
        // shortCodeId is a primitive and always bound, so 0 is stored as 0; nullif applies only to
        // the id.
        statement.bindLong(2, entity.shortCodeId);
        if (entity.getFeatureKey() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFeatureKey());
        }
        if (entity.getFeatureValue() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFeatureValue());
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteByUserStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM short_codes WHERE user_uuid = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void deleteByUser(final String userId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByUserStatement.acquire();
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    // When called from replaceShortCodes this is a nested level, and a failure here rolls back the
    // whole replacement.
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

  @Override
  public LiveData<List<ShortCode2>> getShortCodes(final String userId) {
    final String _sql = "SELECT * FROM short_codes WHERE user_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userId binds NULL, which matches no row, so the LiveData emits an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // Watching both tables reruns the query after a change to either short_codes or
    // short_code_features; true makes Room run the callable on its transaction executor.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"short_code_features","short_codes"}, true, new Callable<List<ShortCode2>>() {
      @Override
      public List<ShortCode2> call() {
        // The short code query and fetchFeatures run in one transaction, so the features read
        // belong to the same state as the short code rows.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUserUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uuid");
            final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "short_code");
            // Maps each short code id to the list its features are added to; 10 is only the
            // initial capacity.
            final LongSparseArray<ArrayList<ShortCodeFeature>> _collectionShortCodeFeature = new LongSparseArray<ArrayList<ShortCodeFeature>>(10);
            // First pass: records each distinct id with an empty list; a repeated id keeps its
            // existing list.
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection = _collectionShortCodeFeature.get(_tmpKey);
              if (_tmpShortCodeFeaturesCollection == null) {
                _tmpShortCodeFeaturesCollection = new ArrayList<ShortCodeFeature>();
                _collectionShortCodeFeature.put(_tmpKey, _tmpShortCodeFeaturesCollection);
              }
            }
            // Rewinds so the second pass's moveToNext lands on the first row again.
            _cursor.moveToPosition(-1);
            // Fills the lists in place and returns nothing; the items built below get the same
            // list objects, so they carry those features.
            fetchFeatures(_collectionShortCodeFeature);
            final List<ShortCode2> _result = new ArrayList<ShortCode2>(_cursor.getCount());
            // Second pass: one ShortCode2 per row, in cursor order, with the list gathered for its
            // id.
            while (_cursor.moveToNext()) {
              final ShortCode2 _item;
              _item = new ShortCode2();
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final String _tmpUserUuid;
              _tmpUserUuid = _cursor.getString(_cursorIndexOfUserUuid);
              final String _tmpShortCode;
              _tmpShortCode = _cursor.getString(_cursorIndexOfShortCode);
              _item.setShortCode(_tmpShortCode);
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection_1 = _collectionShortCodeFeature.get(_tmpKey_1);
              // The first pass put every id, so this only guards against a missed lookup by giving
              // an empty list instead of null.
              if (_tmpShortCodeFeaturesCollection_1 == null) {
                _tmpShortCodeFeaturesCollection_1 = new ArrayList<ShortCodeFeature>();
              }
              _item.setFeatures(_tmpShortCodeFeaturesCollection_1);
              _result.add(_item);
            }
            // setTransactionSuccessful() runs only after all rows and features were read.
            // endTransaction() runs in the outer finally either way.
            database.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      // Releases the pooled query once the callable is garbage collected, since every rerun reuses
      // its bindings.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking lookup by user and code. It returns null when no row matches, including when either
   * argument is null. A matching code with no features gets an empty list, not null.
   */
  @Override
  public ShortCode2 getShortCode(final String userId, final String code) {
    final String _sql = "SELECT * FROM short_codes WHERE user_uuid = ? and short_code = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    if (code == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, code);
    }
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_uuid");
        final int _cursorIndexOfShortCode = CursorUtil.getColumnIndexOrThrow(_cursor, "short_code");
        final LongSparseArray<ArrayList<ShortCodeFeature>> _collectionShortCodeFeature = new LongSparseArray<ArrayList<ShortCodeFeature>>(10);
        // With LIMIT 1 at most one id is recorded, so fetchFeatures queries with a single
        // placeholder, or not at all when nothing matched.
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection = _collectionShortCodeFeature.get(_tmpKey);
          if (_tmpShortCodeFeaturesCollection == null) {
            _tmpShortCodeFeaturesCollection = new ArrayList<ShortCodeFeature>();
            _collectionShortCodeFeature.put(_tmpKey, _tmpShortCodeFeaturesCollection);
          }
        }
        _cursor.moveToPosition(-1);
        fetchFeatures(_collectionShortCodeFeature);
        final ShortCode2 _result;
        // moveToFirst is false when nothing matched, giving null.
        if (_cursor.moveToFirst()) {
          _result = new ShortCode2();
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpUserUuid;
          _tmpUserUuid = _cursor.getString(_cursorIndexOfUserUuid);
          final String _tmpShortCode;
          _tmpShortCode = _cursor.getString(_cursorIndexOfShortCode);
          _result.setShortCode(_tmpShortCode);
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
          ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection_1 = _collectionShortCodeFeature.get(_tmpKey_1);
          if (_tmpShortCodeFeaturesCollection_1 == null) {
            _tmpShortCodeFeaturesCollection_1 = new ArrayList<ShortCodeFeature>();
          }
          _result.setFeatures(_tmpShortCodeFeaturesCollection_1);
        } else {
          _result = null;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // _statement.release() runs here, next to the cursor close, because this statement serves one
        // query. The LiveData queries defer it to finalize instead.
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the rowid that insertAndReturnId reports for the written row, so a caller inserting
   * with id 0 learns the id the database chose.
   */
  @Override
  public long insertShortCodeRow(final ShortCode code) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      final long _result;
      _result = this.insertShortCodeAdapter.insertAndReturnId(code);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Every feature in the list is written in one transaction, so an exception on any element rolls
   * back the ones before it.
   */
  @Override
  public void insertFeatures(final List<? extends ShortCodeFeature> list) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertFeatureAdapter.insert(list);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Adds to each list in _map the short_code_features rows whose short_code_id equals that list's
   * key; it works in place, returns nothing, and an empty map returns at once without querying.
   */
  public final void fetchFeatures(final LongSparseArray<ArrayList<ShortCodeFeature>> _map) {
    if (_map.isEmpty()) {
      return;
    }
    // SQLite's default limit on bound parameters is 999, so bigger maps are split into inner maps
    // of up to 999 keys that hold the same list objects, each fetched recursively; 2500 keys
    // become calls with 999, 999 and 502 keys.
    if (_map.size() > 999) {
      // split into batches of 999 keys
      LongSparseArray<ArrayList<ShortCodeFeature>> _tmpInnerMap = new LongSparseArray<ArrayList<ShortCodeFeature>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchFeatures(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<ShortCodeFeature>>(999);
          _tmpIndex = 0;
        }
      }
      // Fetches the last partial batch; when the size is a multiple of 999 the counter is 0 here
      // and no extra query runs.
      if (_tmpIndex > 0) {
        fetchFeatures(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`short_code_id`,`feature_key`,`feature_value` FROM `short_code_features` WHERE `short_code_id` IN (");
    final int _inputSize = _map.size();
    // Writes one ? per key, comma-separated, e.g. ?,?,? for three keys; the keys are then bound in
    // map order from index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "short_code_id");
      // getColumnIndex returns -1 instead of throwing; without the key column no row can be
      // matched to a list, so nothing is added.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfShortCodeId = CursorUtil.getColumnIndex(_cursor, "short_code_id");
      final int _cursorIndexOfFeatureKey = CursorUtil.getColumnIndex(_cursor, "feature_key");
      final int _cursorIndexOfFeatureValue = CursorUtil.getColumnIndex(_cursor, "feature_value");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows whose key is in this map are added; the IN list limits the query to these
        // keys.
        final ArrayList<ShortCodeFeature> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ShortCodeFeature _item_1;
          final int _tmpId;
          // A missing column falls back to 0 or null instead of failing the read.
          if (_cursorIndexOfId == -1) {
            _tmpId = 0;
          } else {
            _tmpId = _cursor.getInt(_cursorIndexOfId);
          }
          final String _tmpFeatureKey;
          if (_cursorIndexOfFeatureKey == -1) {
            _tmpFeatureKey = null;
          } else {
            _tmpFeatureKey = _cursor.getString(_cursorIndexOfFeatureKey);
          }
          final String _tmpFeatureValue;
          if (_cursorIndexOfFeatureValue == -1) {
            _tmpFeatureValue = null;
          } else {
            _tmpFeatureValue = _cursor.getString(_cursorIndexOfFeatureValue);
          }
          _item_1 = new ShortCodeFeature(_tmpId,_tmpFeatureKey,_tmpFeatureValue);
          // shortCodeId is not a constructor parameter, so it is set afterwards and stays 0 if the
          // column is absent.
          if (_cursorIndexOfShortCodeId != -1) {
            final int _tmpShortCodeId;
            _tmpShortCodeId = _cursor.getInt(_cursorIndexOfShortCodeId);
            _item_1.shortCodeId = _tmpShortCodeId;
          }
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void insertShortCodes(final String userId, final List<? extends ShortCode2> shortCodeList) {
    // setTransactionSuccessful() runs only if the superclass save returns normally.
    // endTransaction() runs on both paths.
    this.database.beginTransaction();
    try {
      super.insertShortCodes(userId, shortCodeList);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void insertShortCode(final String userId, final ShortCode2 shortCode) {
    this.database.beginTransaction();
    try {
      super.insertShortCode(userId, shortCode);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Deletes the user's short_codes rows, then saves the new list, all in one transaction. The
   * nested deleteByUser and insertShortCodes each open an inner level, and a failure in either
   * rolls back both. In the reverse order, the delete would remove what was just inserted.
   */
  @Override
  public void replaceShortCodes(final String userId, final List<? extends ShortCode2> shortCodes) {
    this.database.beginTransaction();
    try {
      deleteByUser(userId);
      insertShortCodes(userId, shortCodes);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
