/*
 * Stores one settings row per device address in mac_settings and reads it back by that address.
 * The constructor builds the insertion adapter and four shared update statements once against the
 * same database, and every later call reuses them. Each write binds its arguments, runs inside a
 * transaction that rolls back if the statement throws, then hands the statement back. The reader
 * maps the first matching row into a MacSettings or returns null. Flags go in as 1 or 0, and any
 * nonzero value reads back as true.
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

import in.ixtazo.bluesense.database.model.MacSettings;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MacSettingsDao_Impl implements MacSettingsDao {
  /**
   * Shared by the adapter, the four update statements and the query, so every write and read opens
   * its transaction or cursor on this one handle.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MacSettings> __insertionAdapterOfMacSettings;

  /**
   * One reusable compiled statement per update method: acquire hands it out and release returns it
   * for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMacSms;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMacEmail;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMacAudible;

  public MacSettingsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMacSettings = new EntityInsertionAdapter<MacSettings>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object still holding the default id isn't
        // stored under key 0. A nonzero id that clashes with an existing row makes OR REPLACE
        // delete that row before inserting.
        return "INSERT OR REPLACE INTO `mac_settings` (`id`,`device_name`,`device_mac`,`email`,`sms`,`audible`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final MacSettings value) {
        // Placeholders are bound in the column order of the query: id, name, address, then the
        // three flags.
        stmt.bindLong(1, value.getId());
        if (value.getDevice_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDevice_name());
        }
        if (value.getMac() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMac());
        }
        final int _tmp;
        // SQLite has no boolean column, so each flag is stored as 1 for true and 0 for false, and
        // getMacSettings reverses this.
        _tmp = value.isEmail() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isSms() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isAudible() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
      }
    };
    this.__preparedStmtOfUpdateDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE compares the address case-insensitively for ASCII letters, so an argument of AA:BB
        // matches a stored aa:bb.
        final String _query = "UPDATE mac_settings SET device_name = ? WHERE device_mac LIKE?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMacSms = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mac_settings SET sms = ? WHERE device_mac LIKE?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMacEmail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mac_settings SET email = ? WHERE device_mac LIKE?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMacAudible = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE mac_settings SET audible = ? WHERE device_mac LIKE?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final MacSettings localMacDao) {
    // Room's guard against running this blocking call while a suspending transaction holds the
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMacSettings.insert(localMacDao);
      // Skipped if insert throws, so endTransaction then rolls the insert back instead of
      // committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeviceName(final String macAddress, final String name) {
    __db.assertNotSuspendingTransaction();
    // The name binds to placeholder 1 and the address to 2, matching the query even though the
    // method takes the address first.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceName.acquire();
    int _argIndex = 1;
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    _argIndex = 2;
    // A null address binds NULL, which LIKE never matches, so no row is updated.
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement goes back for reuse even when the update
      // throws.
      __preparedStmtOfUpdateDeviceName.release(_stmt);
    }
  }

  @Override
  public void updateMacSms(final String macAddress, final boolean value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMacSms.acquire();
    int _argIndex = 1;
    final int _tmp;
    // true binds 1 and false binds 0, the same encoding the insertion adapter uses.
    _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is ignored, so an address with no saved row is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMacSms.release(_stmt);
    }
  }

  @Override
  public void updateMacEmail(final String macAddress, final boolean value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMacEmail.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMacEmail.release(_stmt);
    }
  }

  @Override
  public void updateMacAudible(final String macAddress, final boolean value) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMacAudible.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = value ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (macAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, macAddress);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMacAudible.release(_stmt);
    }
  }

  @Override
  public MacSettings getMacSettings(final String macAddress) {
    final String _sql = "SELECT * FROM mac_settings WHERE device_mac LIKE?";
    // Pooled query object sized for one argument; it is released in finally together with the
    // cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (macAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, macAddress);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the live cursor rather than a copied one, and null means the query can't be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the order in which SELECT * returns them doesn't matter;
      // a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "device_mac");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "sms");
      final int _cursorIndexOfAudible = CursorUtil.getColumnIndexOrThrow(_cursor, "audible");
      final MacSettings _result;
      // Only the first matching row is read; if LIKE matches several rows the rest are ignored,
      // and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new MacSettings();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDevice_name;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDevice_name = null;
        } else {
          _tmpDevice_name = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDevice_name(_tmpDevice_name);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final boolean _tmpEmail;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEmail);
        // Any nonzero value reads as true, so a stored 2 would come back as true.
        _tmpEmail = _tmp != 0;
        _result.setEmail(_tmpEmail);
        final boolean _tmpSms;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSms);
        _tmpSms = _tmp_1 != 0;
        _result.setSms(_tmpSms);
        final boolean _tmpAudible;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAudible);
        _tmpAudible = _tmp_2 != 0;
        _result.setAudible(_tmpAudible);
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
   * No type converters are involved, since every field is bound and read with the built-in int,
   * long and String calls above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
