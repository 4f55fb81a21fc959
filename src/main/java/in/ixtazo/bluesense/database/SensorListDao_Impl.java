/*
 * Stores sensor readings in the Room table sensor_table and reads them back through three
 * operations: inserting one SensorDataList row, deleting rows whose upload_time matches a LIKE
 * pattern, and loading every row. All three run on the RoomDatabase passed to the constructor. The
 * insert and the delete each run in their own transaction, which commits only if the statement
 * finishes without throwing. The insert and delete statements are built once in the constructor
 * and reused across calls. Every column other than id is a string that may be null, both when
 * written and when read back.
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

import in.ixtazo.bluesense.database.model.SensorDataList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SensorListDao_Impl implements SensorListDao {
  /**
   * Database used by both prepared statements and by the select query; every transaction here
   * begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT for one entity; Room compiles the statement once and reuses it for
   * later inserts.
   */
  private final EntityInsertionAdapter<SensorDataList> __insertionAdapterOfSensorDataList;

  /**
   * Pooled DELETE statement: each call takes it with acquire and must give it back with release,
   * or later calls end up compiling a new statement each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSensorUploadedData;

  public SensorListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSensorDataList = new EntityInsertionAdapter<SensorDataList>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that breaks a table constraint, such as an id already
        // present, instead of throwing. nullif(?, 0) turns an id of 0 into NULL, so on an integer
        // primary key an entity whose id was never set gets a key chosen by SQLite; any nonzero id
        // is stored as given.
        return "INSERT OR IGNORE INTO `sensor_table` (`id`,`device_name`,`upload_time`,`latitude`,`longitude`,`mac`,`rssi`,`eddy_tml`,`eddy_tml_temp`,`battery`,`device_temperature`,`device_humidity`,`device_xx`,`device_yx`,`device_zx`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SensorDataList value) {
        // Placeholders are numbered from 1 in the same order as the column list in the SQL, so
        // inserting a column means shifting every later index. The id is always bound as a long,
        // and nullif in the SQL decides whether it becomes NULL.
        stmt.bindLong(1, value.getId());
        // bindString does not take null, so each nullable string is bound with bindNull instead;
        // the same pattern repeats for positions 2 to 15.
        if (value.getDevice_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDevice_name());
        }
        if (value.getUpload_time() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUpload_time());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLongitude());
        }
        if (value.getMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMac());
        }
        if (value.getRssi() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRssi());
        }
        if (value.getEddy_tml() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEddy_tml());
        }
        if (value.getEddy_tml_temp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEddy_tml_temp());
        }
        if (value.getBattery() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBattery());
        }
        if (value.getDevice_temperature() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDevice_temperature());
        }
        if (value.getDevice_humidity() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDevice_humidity());
        }
        if (value.getDevice_xx() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDevice_xx());
        }
        if (value.getDevice_yx() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDevice_yx());
        }
        if (value.getDevice_zx() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDevice_zx());
        }
      }
    };
    this.__preparedStmtOfDeleteSensorUploadedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without % or _ in the argument, LIKE matches the whole upload_time value, ignoring ASCII
        // case; a caller can pass wildcards to match many values, such as a prefix followed by %.
        // A comparison with NULL never matches, so a null argument deletes nothing.
        String _query = "DELETE FROM sensor_table where upload_time Like?";
        return _query;
      }
    };
  }

  /**
   * Inserts exactly one entity; a row skipped by the OR IGNORE clause still returns normally, with
   * no sign that nothing was written.
   */
  @Override
  public void insertAll(final SensorDataList sensorDataList) {
    // Room's check that this blocking call is not made from the coroutine context of a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSensorDataList.insert(sensorDataList);
      // Marking success before endTransaction is what commits; if insert throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows the DELETE removed, or 0 when nothing matched.
   */
  @Override
  public int deleteSensorUploadedData(final String upload_time) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction begins; the statement stays checked out until
    // the finally block releases it, including when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSensorUploadedData.acquire();
    int _argIndex = 1;
    if (upload_time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, upload_time);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released only after the transaction has ended, so the next delete can reuse the pooled
      // statement.
      __preparedStmtOfDeleteSensorUploadedData.release(_stmt);
    }
  }

  /**
   * Returns every row as a new list, in no guaranteed order because the query has no ORDER BY; an
   * empty table gives an empty list, not null.
   */
  @Override
  public List<SensorDataList> getAllSensorList() {
    final String _sql = "SELECT * FROM sensor_table";
    // Takes a pooled query object with zero bind arguments; it goes back to the pool through
    // release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
      final int _cursorIndexOfEddyTml = CursorUtil.getColumnIndexOrThrow(_cursor, "eddy_tml");
      final int _cursorIndexOfEddyTmlTemp = CursorUtil.getColumnIndexOrThrow(_cursor, "eddy_tml_temp");
      final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
      final int _cursorIndexOfDeviceTemperature = CursorUtil.getColumnIndexOrThrow(_cursor, "device_temperature");
      final int _cursorIndexOfDeviceHumidity = CursorUtil.getColumnIndexOrThrow(_cursor, "device_humidity");
      final int _cursorIndexOfDeviceXx = CursorUtil.getColumnIndexOrThrow(_cursor, "device_xx");
      final int _cursorIndexOfDeviceYx = CursorUtil.getColumnIndexOrThrow(_cursor, "device_yx");
      final int _cursorIndexOfDeviceZx = CursorUtil.getColumnIndexOrThrow(_cursor, "device_zx");
      // getCount sizes the list up front, so adding every row needs no regrowth.
      final List<SensorDataList> _result = new ArrayList<SensorDataList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SensorDataList _item;
        _item = new SensorDataList();
        final int _tmpId;
        // id is read without a null check, unlike every string column below.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDevice_name;
        // Each string column is checked with isNull so that a NULL cell reaches the entity as
        // null; the same check repeats for every remaining column.
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDevice_name = null;
        } else {
          _tmpDevice_name = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDevice_name(_tmpDevice_name);
        final String _tmpUpload_time;
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _tmpUpload_time = null;
        } else {
          _tmpUpload_time = _cursor.getString(_cursorIndexOfUploadTime);
        }
        _item.setUpload_time(_tmpUpload_time);
        final String _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final String _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _item.setMac(_tmpMac);
        final String _tmpRssi;
        if (_cursor.isNull(_cursorIndexOfRssi)) {
          _tmpRssi = null;
        } else {
          _tmpRssi = _cursor.getString(_cursorIndexOfRssi);
        }
        _item.setRssi(_tmpRssi);
        final String _tmpEddy_tml;
        if (_cursor.isNull(_cursorIndexOfEddyTml)) {
          _tmpEddy_tml = null;
        } else {
          _tmpEddy_tml = _cursor.getString(_cursorIndexOfEddyTml);
        }
        _item.setEddy_tml(_tmpEddy_tml);
        final String _tmpEddy_tml_temp;
        if (_cursor.isNull(_cursorIndexOfEddyTmlTemp)) {
          _tmpEddy_tml_temp = null;
        } else {
          _tmpEddy_tml_temp = _cursor.getString(_cursorIndexOfEddyTmlTemp);
        }
        _item.setEddy_tml_temp(_tmpEddy_tml_temp);
        final String _tmpBattery;
        if (_cursor.isNull(_cursorIndexOfBattery)) {
          _tmpBattery = null;
        } else {
          _tmpBattery = _cursor.getString(_cursorIndexOfBattery);
        }
        _item.setBattery(_tmpBattery);
        final String _tmpDevice_temperature;
        if (_cursor.isNull(_cursorIndexOfDeviceTemperature)) {
          _tmpDevice_temperature = null;
        } else {
          _tmpDevice_temperature = _cursor.getString(_cursorIndexOfDeviceTemperature);
        }
        _item.setDevice_temperature(_tmpDevice_temperature);
        final String _tmpDevice_humidity;
        if (_cursor.isNull(_cursorIndexOfDeviceHumidity)) {
          _tmpDevice_humidity = null;
        } else {
          _tmpDevice_humidity = _cursor.getString(_cursorIndexOfDeviceHumidity);
        }
        _item.setDevice_humidity(_tmpDevice_humidity);
        final String _tmpDevice_xx;
        if (_cursor.isNull(_cursorIndexOfDeviceXx)) {
          _tmpDevice_xx = null;
        } else {
          _tmpDevice_xx = _cursor.getString(_cursorIndexOfDeviceXx);
        }
        _item.setDevice_xx(_tmpDevice_xx);
        final String _tmpDevice_yx;
        if (_cursor.isNull(_cursorIndexOfDeviceYx)) {
          _tmpDevice_yx = null;
        } else {
          _tmpDevice_yx = _cursor.getString(_cursorIndexOfDeviceYx);
        }
        _item.setDevice_yx(_tmpDevice_yx);
        final String _tmpDevice_zx;
        if (_cursor.isNull(_cursorIndexOfDeviceZx)) {
          _tmpDevice_zx = null;
        } else {
          _tmpDevice_zx = _cursor.getString(_cursorIndexOfDeviceZx);
        }
        _item.setDevice_zx(_tmpDevice_zx);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping a row throws, so neither is
      // left open.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list, because every column maps directly to a String or int without
   * a TypeConverter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
