package app.calls.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Short codes live in short_codes and their features in short_code_features, linked by
 * short_code_id. Reads load the features in a separate query rather than a join.
 */
public final class ShortCodeStore extends ShortCodeDao {
  public final o.y.j database;

  public final o.y.e_2<ShortCode> insertShortCodeAdapter;

  public final o.y.e_2<ShortCodeFeature> insertFeatureAdapter;

  public final o.y.p_2 deleteByUserStatement;

  public ShortCodeStore(final o.y.j database) {
    this.database = database;
    this.insertShortCodeAdapter = new o.y.e_2<ShortCode>(database) {
      @Override
      public String b() {
        // As in ContactStore, nullif sends NULL instead of 0 for the id.
        return "INSERT OR REPLACE INTO `short_codes` (`id`,`user_uuid`,`short_code`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void d(final o.a0.a.f.f statement, final ShortCode entity) {
        statement.f.bindLong(1, entity.id);
        if (entity.userUuid == null) {
          statement.f.bindNull(2);
        } else {
          statement.f.bindString(2, entity.userUuid);
        }
        if (entity.shortCode == null) {
          statement.f.bindNull(3);
        } else {
          statement.f.bindString(3, entity.shortCode);
        }
      }
    };
    this.insertFeatureAdapter = new o.y.e_2<ShortCodeFeature>(database) {
      @Override
      public String b() {
        return "INSERT OR REPLACE INTO `short_code_features` (`id`,`short_code_id`,`feature_key`,`feature_value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void d(final o.a0.a.f.f statement, final ShortCodeFeature entity) {
        statement.f.bindLong(1, entity.id);
        // shortCodeId is bound as given. It must hold the parent short code's id, or fetchFeatures
        // will not attach the feature.
        statement.f.bindLong(2, entity.shortCodeId);
        if (entity.getFeatureKey() == null) {
          statement.f.bindNull(3);
        } else {
          statement.f.bindString(3, entity.getFeatureKey());
        }
        if (entity.getFeatureValue() == null) {
          statement.f.bindNull(4);
        } else {
          statement.f.bindString(4, entity.getFeatureValue());
        }
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.deleteByUserStatement = new o.y.p_2(database) {
      @Override
      public String b() {
        final String _query = "DELETE FROM short_codes WHERE user_uuid = ?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public void deleteForUser(final String userId) {
    this.database.b();
    final o.a0.a.f.f _stmt = this.deleteByUserStatement.a();
    if (userId == null) {
      _stmt.f.bindNull(1);
    } else {
      _stmt.f.bindString(1, userId);
    }
    this.database.c();
    try {
      _stmt.b();
      this.database.m();
    } catch (Throwable e) {
      this.database.h();
      this.deleteByUserStatement.c(_stmt);
      throw e;
    }
    this.database.h();
    o.y.p_2 _tmp = this.deleteByUserStatement;
    if (_stmt == _tmp.c) {
      _tmp.a.set(false);
    }
  }

  @Override
  public LiveData<List<ShortCode2>> getShortCodesForUser(final String userId) {
    final String _sql = "SELECT * FROM short_codes WHERE user_uuid = ?";
    final o.y.l _statement = o.y.l.g(_sql, 1);
    if (userId == null) {
      _statement.k(1);
    } else {
      _statement.m(1, userId);
    }
    // Both tables are named because the result is built from short_codes and short_code_features.
    return this.database.e_4.b(new String[]{"short_code_features","short_codes"}, true, new Callable<List<ShortCode2>>() {
      @Override
      public List<ShortCode2> call() {
        database.c();
        try {
          final Cursor _cursor = o.y.t.b.b(database, _statement, true, null);
          try {
            final int _cursorIndexOfId = o.w.m_2.m(_cursor, "id");
            final int _cursorIndexOfUserUuid = o.w.m_2.m(_cursor, "user_uuid");
            final int _cursorIndexOfShortCode = o.w.m_2.m(_cursor, "short_code");
            // First pass: one empty list per short code id. Rows with the same id share one list.
            final o.f.e_2<ArrayList<ShortCodeFeature>> _collectionShortCodeFeature = new o.f.e_2<ArrayList<ShortCodeFeature>>(10);
            while (_cursor.moveToNext()) {
              final long _tmpKey;
              _tmpKey = _cursor.getLong(_cursorIndexOfId);
              ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection = _collectionShortCodeFeature.j(_tmpKey);
              if (_tmpShortCodeFeaturesCollection == null) {
                _tmpShortCodeFeaturesCollection = new ArrayList<ShortCodeFeature>();
                _collectionShortCodeFeature.p(_tmpKey, _tmpShortCodeFeaturesCollection);
              }
            }
            // Rewinds to before the first row so the second pass's moveToNext starts again at row
            // one.
            _cursor.moveToPosition(-1);
            // Fills the lists in place before any item is built, so the second pass only reads
            // from the map.
            fetchFeatures(_collectionShortCodeFeature);
            final List<ShortCode2> _result = new ArrayList<ShortCode2>(_cursor.getCount());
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
              ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection_1 = _collectionShortCodeFeature.j(_tmpKey_1);
              // Every returned ShortCode2 gets a non-null features list, empty when it has no
              // features.
              if (_tmpShortCodeFeaturesCollection_1 == null) {
                _tmpShortCodeFeaturesCollection_1 = new ArrayList<ShortCodeFeature>();
              }
              _item.setFeatures(_tmpShortCodeFeaturesCollection_1);
              _result.add(_item);
            }
            // m() runs only after all rows and features were read. h() runs in the outer finally
            // either way.
            database.m();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.h();
        }
      }

      @Override
      public void finalize() {
        _statement.o();
      }
    });
  }

  @Override
  public ShortCode2 getShortCode(final String userId, final String code) {
    final String _sql = "SELECT * FROM short_codes WHERE user_uuid = ? and short_code = ? LIMIT 1";
    final o.y.l _statement = o.y.l.g(_sql, 2);
    if (userId == null) {
      _statement.k(1);
    } else {
      _statement.m(1, userId);
    }
    if (code == null) {
      _statement.k(2);
    } else {
      _statement.m(2, code);
    }
    database.b();
    database.c();
    try {
      final Cursor _cursor = o.y.t.b.b(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = o.w.m_2.m(_cursor, "id");
        final int _cursorIndexOfUserUuid = o.w.m_2.m(_cursor, "user_uuid");
        final int _cursorIndexOfShortCode = o.w.m_2.m(_cursor, "short_code");
        final o.f.e_2<ArrayList<ShortCodeFeature>> _collectionShortCodeFeature = new o.f.e_2<ArrayList<ShortCodeFeature>>(10);
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfId);
          ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection = _collectionShortCodeFeature.j(_tmpKey);
          if (_tmpShortCodeFeaturesCollection == null) {
            _tmpShortCodeFeaturesCollection = new ArrayList<ShortCodeFeature>();
            _collectionShortCodeFeature.p(_tmpKey, _tmpShortCodeFeaturesCollection);
          }
        }
        _cursor.moveToPosition(-1);
        fetchFeatures(_collectionShortCodeFeature);
        final ShortCode2 _result;
        // Only the first row becomes the result, and no match gives null.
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
          ArrayList<ShortCodeFeature> _tmpShortCodeFeaturesCollection_1 = _collectionShortCodeFeature.j(_tmpKey_1);
          if (_tmpShortCodeFeaturesCollection_1 == null) {
            _tmpShortCodeFeaturesCollection_1 = new ArrayList<ShortCodeFeature>();
          }
          _result.setFeatures(_tmpShortCodeFeaturesCollection_1);
        } else {
          _result = null;
        }
        database.m();
        return _result;
      } finally {
        _cursor.close();
        // _statement.o() runs here, next to the cursor close, because this statement serves one
        // query. The LiveData queries defer it to finalize instead.
        _statement.o();
      }
    } finally {
      database.h();
    }
  }

  @Override
  public long insertShortCode(final ShortCode code) {
    this.database.b();
    this.database.c();
    try {
      final long _result;
      _result = this.insertShortCodeAdapter.g(code);
      this.database.m();
      return _result;
    } finally {
      this.database.h();
    }
  }

  @Override
  public void insertFeatures(final List<? extends ShortCodeFeature> list) {
    this.database.b();
    this.database.c();
    try {
      this.insertFeatureAdapter.e(list);
      this.database.m();
    } finally {
      this.database.h();
    }
  }

  /**
   * Adds to each list in _map the features whose short_code_id equals that list's key. An empty
   * map runs no query.
   */
  public final void fetchFeatures(final o.f.e_2<ArrayList<ShortCodeFeature>> _map) {
    if (_map.n()) {
      return;
    }
    // Keys go in batches of at most 999 so each IN list stays within SQLite's long-standing
    // default of 999 bound parameters. For example, 2500 keys run as 999, 999, then 502.
    if (_map.r() > 999) {
      // split into batches of 999 keys
      o.f.e_2<ArrayList<ShortCodeFeature>> _tmpInnerMap = new o.f.e_2<ArrayList<ShortCodeFeature>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.r();
      while (_mapIndex < _limit) {
        _tmpInnerMap.p(_map.o(_mapIndex), _map.s(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchFeatures(_tmpInnerMap);
          _tmpInnerMap = new o.f.e_2<ArrayList<ShortCodeFeature>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial batch. When the key count is an exact multiple of 999 it is empty
      // and skipped.
      if (_tmpIndex > 0) {
        fetchFeatures(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT `id`,`short_code_id`,`feature_key`,`feature_value` FROM `short_code_features` WHERE `short_code_id` IN (");
    final int _inputSize = _map.r();
    o.y.t.c.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Must equal the number of placeholders appended for the IN list, one per key.
    final int _argCount = 0 + _inputSize;
    final o.y.l _stmt = o.y.l.g(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.r(); i++) {
      final long _item = _map.o(i);
      _stmt.h(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = o.y.t.b.b(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = o.w.m_2.l(_cursor, "short_code_id");
      // Without a short_code_id column no row can be matched to a list, so nothing is added.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = o.w.m_2.l(_cursor, "id");
      final int _cursorIndexOfShortCodeId = o.w.m_2.l(_cursor, "short_code_id");
      final int _cursorIndexOfFeatureKey = o.w.m_2.l(_cursor, "feature_key");
      final int _cursorIndexOfFeatureValue = o.w.m_2.l(_cursor, "feature_value");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        final ArrayList<ShortCodeFeature> _tmpRelation = _map.j(_tmpKey);
        // Rows whose short_code_id is not a key in _map are skipped.
        if (_tmpRelation != null) {
          final ShortCodeFeature _item_1;
          final int _tmpId;
          // A missing column leaves the default: id 0, key and value null, and shortCodeId at 0
          // from the constructor.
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
  public void saveShortCodes(final String userId, final List<? extends ShortCode2> shortCodeList) {
    // m() runs only if the superclass save returns normally. h() runs on both paths.
    this.database.c();
    try {
      super.saveShortCodes(userId, shortCodeList);
      this.database.m();
    } finally {
      this.database.h();
    }
  }

  @Override
  public void saveShortCode(final String userId, final ShortCode2 shortCode) {
    this.database.c();
    try {
      super.saveShortCode(userId, shortCode);
      this.database.m();
    } finally {
      this.database.h();
    }
  }

  @Override
  public void replaceShortCodes(final String userId, final List<? extends ShortCode2> shortCodes) {
    // The delete comes before the save so the user's short codes end up exactly as shortCodes.
    // This statement deletes only short_codes rows and does not touch feature rows.
    this.database.c();
    try {
      deleteForUser(userId);
      saveShortCodes(userId, shortCodes);
      this.database.m();
    } finally {
      this.database.h();
    }
  }
}
