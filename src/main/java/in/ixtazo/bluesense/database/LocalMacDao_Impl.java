/*
 * Runs LocalMacDao's two queries against the Room database. The rename reuses one prepared
 * statement, binds name and MAC and commits in a transaction; the listing reads every row of
 * local_mac_table into LocalMacAddress objects.
 */
package in.ixtazo.bluesense.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import in.ixtazo.bluesense.database.model.LocalMacAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocalMacDao_Impl implements LocalMacDao {
  private final RoomDatabase __db;

  /**
   * Shared by all rename calls; acquire and release must pair, which the finally block below
   * guarantees.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceName;

  public LocalMacDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE local_mac_table SET device_name=? WHERE device_mac LIKE?";
        return _query;
      }
    };
  }

  @Override
  public void updateDeviceName(final String macAddress, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceName.acquire();
    // Placeholders follow the SQL text, not the Java parameters: name is the first ?, macAddress
    // the second.
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // A null MAC binds NULL, and LIKE NULL is never true in SQL, so no row changes.
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    // Running inside a Room transaction lets observers of local_mac_table be told when it ends.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDeviceName.release(_stmt);
    }
  }

  @Override
  public List<LocalMacAddress> getAllMacList() {
    final String _sql = "SELECT * FROM local_mac_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Columns are found by name, so their order in the table does not matter; a missing one
      // throws.
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "device_mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final List<LocalMacAddress> _result = new ArrayList<LocalMacAddress>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalMacAddress _item;
        _item = new LocalMacAddress();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // NULL text columns become null fields; id is NOT NULL, so it is read directly.
        _item.setMac(_cursor.isNull(_cursorIndexOfMac) ? null : _cursor.getString(_cursorIndexOfMac));
        _item.setDevice_name(_cursor.isNull(_cursorIndexOfDeviceName) ? null : _cursor.getString(_cursorIndexOfDeviceName));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and query object are released even if mapping throws; an empty table returns an
      // empty list.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
