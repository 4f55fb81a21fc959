/*
 * Backs the temperature-range DAO against mac_temp_table. An insertion adapter and two shared
 * statements are built once in the constructor and reused, while the two reads compile a pooled
 * query on each call. Every write binds its arguments, runs in a transaction that rolls back if
 * the statement throws, and releases the statement in finally. Queries pick rows by device address
 * and by min and max bounds, all compared with LIKE. Apart from the address, delete_id is the only
 * text value a row carries.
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

import in.ixtazo.bluesense.database.model.MacTempSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MacTempSettingsDao_Impl implements MacTempSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MacTempSettings> __insertionAdapterOfMacTempSettings;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTempRange;

  private final SharedSQLiteStatement __preparedStmtOfSetDeleteId;

  public MacTempSettingsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMacTempSettings = new EntityInsertionAdapter<MacTempSettings>(__db) {
      @Override
      public String createQuery() {
        // nullif maps an id of 0 to NULL, so an object with the default id isn't stored under key
        // 0. With OR REPLACE, a clashing row is deleted before the insert.
        return "INSERT OR REPLACE INTO `mac_temp_table` (`id`,`min_temp_range`,`max_temp_range`,`range_color_code`,`device_mac`,`delete_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final MacTempSettings value) {
        // Binding follows the column list: id, min, max, colour code, address, delete id. The four
        // int getters go in as longs.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMin_temp_range());
        stmt.bindLong(3, value.getMax_temp_range());
        stmt.bindLong(4, value.getRange_color_code());
        if (value.getMac() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMac());
        }
        // A null delete id stores NULL, which getDeleteId later returns the same way it reports a
        // missing row.
        if (value.getDelete_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDelete_id());
        }
      }
    };
    this.__preparedStmtOfDeleteTempRange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The bounds are bound as integers, but LIKE compares them as text, so a min of 20 matches
        // a stored 20 and not 200 or 2.
        final String _query = "DELETE FROM mac_temp_table WHERE device_mac Like? AND min_temp_range Like? AND max_temp_range Like?";
        return _query;
      }
    };
    this.__preparedStmtOfSetDeleteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mac_temp_table Set delete_id = ? WHERE device_mac Like? AND min_temp_range Like? AND max_temp_range Like?";
        return _query;
      }
    };
  }

  @Override
  public void insertTemp(final MacTempSettings macTempSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMacTempSettings.insert(macTempSettings);
      // Skipped if insert throws, so endTransaction rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTempRange(final String mac, final int min_temp_range, final int max_temp_range) {
    __db.assertNotSuspendingTransaction();
    // The address binds to placeholder 1, then min and max to 2 and 3, matching the three
    // placeholders in order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTempRange.acquire();
    int _argIndex = 1;
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, min_temp_range);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, max_temp_range);
    __db.beginTransaction();
    try {
      // Deletes every row that meets all three conditions; zero matches is a silent no-op, since
      // the count is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement stays reusable even after a failed delete.
      __preparedStmtOfDeleteTempRange.release(_stmt);
    }
  }

  @Override
  public void setDeleteId(final String delete_id, final String mac, final int min_temp_range,
      final int max_temp_range) {
    __db.assertNotSuspendingTransaction();
    // Only the given device's row with this min/max pair takes the id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDeleteId.acquire();
    // The SET value takes placeholder 1 and the row selectors take 2 through 4, so this argument
    // order differs from deleteTempRange's.
    int _argIndex = 1;
    // A null delete_id clears the column to NULL on the matched rows.
    if (delete_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, delete_id);
    }
    _argIndex = 2;
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, min_temp_range);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, max_temp_range);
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
  public List<MacTempSettings> getTempList(final String mac) {
    final String _sql = "SELECT * FROM mac_temp_table WHERE device_mac LIKE?";
    // Pooled query for one argument; a null address binds NULL, which LIKE never matches, so the
    // result is an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMinTempRange = CursorUtil.getColumnIndexOrThrow(_cursor, "min_temp_range");
      final int _cursorIndexOfMaxTempRange = CursorUtil.getColumnIndexOrThrow(_cursor, "max_temp_range");
      final int _cursorIndexOfRangeColorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "range_color_code");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "device_mac");
      final int _cursorIndexOfDeleteId = CursorUtil.getColumnIndexOrThrow(_cursor, "delete_id");
      // Presized to the row count; with no match, the method returns this empty list rather than
      // null.
      final List<MacTempSettings> _result = new ArrayList<MacTempSettings>(_cursor.getCount());
      // Starting before the first row, moveToNext visits every row once in the order the query
      // returns them.
      while(_cursor.moveToNext()) {
        final MacTempSettings _item;
        _item = new MacTempSettings();
        final int _tmpId;
        // Each row becomes a fresh object. Address and delete id keep NULL as null, while the int
        // columns are read with getInt and no null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpMin_temp_range;
        _tmpMin_temp_range = _cursor.getInt(_cursorIndexOfMinTempRange);
        _item.setMin_temp_range(_tmpMin_temp_range);
        final int _tmpMax_temp_range;
        _tmpMax_temp_range = _cursor.getInt(_cursorIndexOfMaxTempRange);
        _item.setMax_temp_range(_tmpMax_temp_range);
        final int _tmpRange_color_code;
        _tmpRange_color_code = _cursor.getInt(_cursorIndexOfRangeColorCode);
        _item.setRange_color_code(_tmpRange_color_code);
        final String _tmpMac;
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
  public String getDeleteId(final String mac, final int min_temp_range, final int max_temp_range) {
    // Only delete_id is selected, which is why the cursor is read at column index 0.
    final String _sql = "SELECT delete_id FROM mac_temp_table WHERE device_mac Like? AND min_temp_range Like? AND max_temp_range Like?";
    // Binds the device and both bounds, so another device's pair is never read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, min_temp_range);
    _argIndex = 3;
    _statement.bindLong(_argIndex, max_temp_range);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Both an unmatched key and a stored NULL yield null, so callers can't tell them apart. If
      // several rows match, only the first is read.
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

  /**
   * No type converters are involved, since every field maps directly through int, long and String
   * calls.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
