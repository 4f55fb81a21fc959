/*
 * Implements the humidity-range DAO on a Room database. Writes use statements built once in the
 * constructor, while reads bind their arguments to pooled queries and map cursor rows to
 * MacHumiditySettings objects. Each write runs inside its own transaction, and statements and
 * cursors are returned in finally blocks so that an exception does not leak them. Arguments are
 * bound by 1-based index in the order the SQL placeholders appear, and null strings are bound as
 * SQL NULL.
 */
package in.ixtazo.bluesense.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.ixtazo.bluesense.database.model.MacHumiditySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MacHumiditySettingsDao_Impl implements MacHumiditySettingsDao {
  private final RoomDatabase __db;

  // Inserts whole entities with INSERT OR REPLACE, so a row that clashes on a unique key is
  // replaced rather than rejected.
  private final EntityInsertionAdapter<MacHumiditySettings> __insertionAdapterOfMacHumiditySettings;

  // Compiled once and reused across calls through acquire and release; each caller must release
  // the statement after use so the next caller can take it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHumidityRange;

  private final SharedSQLiteStatement __preparedStmtOfSetDeleteId;

  public MacHumiditySettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMacHumiditySettings = new EntityInsertionAdapter<MacHumiditySettings>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity whose id was never set is not
        // inserted with an explicit id of 0.
        return "INSERT OR REPLACE INTO `mac_humidity_table` (`id`,`min_humidity_range`,`max_humidity_range`,`range_color_code`,`device_mac`,`delete_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MacHumiditySettings value) {
        // Indices follow the column list above: 1 id, 2 min, 3 max, 4 color, 5 device_mac, 6
        // delete_id.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMin_humidity_range());
        stmt.bindLong(3, value.getMax_humidity_range());
        stmt.bindLong(4, value.getRange_color_code());
        if (value.getMac() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMac());
        }
        if (value.getDelete_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDelete_id());
        }
      }
    };
    this.__preparedStmtOfDeleteHumidityRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mac_humidity_table WHERE device_mac Like? AND min_humidity_range Like? AND max_humidity_range Like?";
        return _query;
      }
    };
    this.__preparedStmtOfSetDeleteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mac_humidity_table Set delete_id = ? WHERE device_mac Like? AND min_humidity_range Like? AND max_humidity_range Like?";
        return _query;
      }
    };
  }

  @Override
  public void insertHumidity(final MacHumiditySettings macHumiditySettings) {
    // Throws if called while a suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMacHumiditySettings.insert(macHumiditySettings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHumidityRange(final String macAddress, final int minTempRange,
      final int maxTempRange) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; all three arguments are rebound below, so values from an earlier
    // call do not carry over.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHumidityRange.acquire();
    int _argIndex = 1;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, minTempRange);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, maxTempRange);
    __db.beginTransaction();
    try {
      // Deletes every row that matches all three values; when nothing matches, nothing is deleted
      // and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement returns to the pool whether or not the
      // delete succeeded.
      __preparedStmtOfDeleteHumidityRange.release(_stmt);
    }
  }

  @Override
  public void setDeleteId(final String id, final String macAddress, final int minTempRange,
      final int maxTempRange) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeleteId.acquire();
    int _argIndex = 1;
    // A null id binds SQL NULL, which clears delete_id on the matching rows.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, minTempRange);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, maxTempRange);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetDeleteId.release(_stmt);
    }
  }

  @Override
  public List<MacHumiditySettings> getHumidityList(final String macAddress) {
    final String _sql = "SELECT * FROM mac_humidity_table WHERE device_mac LIKE?";
    // Borrows a pooled query sized for one argument; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws here
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMinHumidityRange = CursorUtil.getColumnIndexOrThrow(_cursor, "min_humidity_range");
      final int _cursorIndexOfMaxHumidityRange = CursorUtil.getColumnIndexOrThrow(_cursor, "max_humidity_range");
      final int _cursorIndexOfRangeColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "range_color_code");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "device_mac");
      final int _cursorIndexOfDeleteId = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_id");
      // Presized to the row count, so an empty result gives an empty list, never null.
      final List<MacHumiditySettings> _result = new ArrayList<MacHumiditySettings>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MacHumiditySettings _item;
        _item = new MacHumiditySettings();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpMin_humidity_range;
        _tmpMin_humidity_range = _cursor.getInt(_cursorIndexOfMinHumidityRange);
        _item.setMin_humidity_range(_tmpMin_humidity_range);
        final int _tmpMax_humidity_range;
        _tmpMax_humidity_range = _cursor.getInt(_cursorIndexOfMaxHumidityRange);
        _item.setMax_humidity_range(_tmpMax_humidity_range);
        final int _tmpRange_color_code;
        _tmpRange_color_code = _cursor.getInt(_cursorIndexOfRangeColorCode);
        _item.setRange_color_code(_tmpRange_color_code);
        final String _tmpMac;
        // Text columns are checked for NULL first, so a missing mac or delete id reaches the
        // entity as null.
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _item.setMac(_tmpMac);
        final String _tmpDelete_id;
        if (_cursor.isNull(_cursorIndexOfDeleteId)) {
          _tmpDelete_id = null;
        } else {
          _tmpDelete_id = _cursor.getString(_cursorIndexOfDeleteId);
        }
        _item.setDelete_id(_tmpDelete_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getDeleteId(final String macAddress, final int minTempRange, final int maxTempRange) {
    final String _sql = "SELECT delete_id FROM mac_humidity_table WHERE device_mac Like? AND min_humidity_range Like? AND max_humidity_range Like?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, minTempRange);
    _argIndex = 3;
    _statement.bindLong(_argIndex, maxTempRange);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first matching row is read, so if one mac has duplicate ranges the others are
      // ignored; no match and a NULL column both return null.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column here is an int or a String that SQLite stores directly, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
