/*
 * Implements the Room database of five tables: it creates or drops their schema when the file is
 * opened, tracks changes to them, clears them on request and hands out one DAO of each kind.
 * Opening goes through createOpenHelper, whose RoomOpenHelper checks the stored identity hash
 * against the one passed in. It then calls createAllTables on a fresh file or dropAllTables on a
 * destructive migration, and calls onOpen, which starts the invalidation tracker. Each DAO getter
 * builds its object on first call and shares it afterwards.
 */
package in.ixtazo.bluesense.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's generated database for AppRoomDataBase (the build runs no annotation processor, so it is
 * kept as source like the *Dao_Impl files).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppRoomDataBase_Impl extends AppRoomDataBase {
  // Volatile, so the unlocked first check in the getter sees a DAO fully built by another thread;
  // the same holds for the four fields below.
  private volatile LocalMacDao _localMacDao;

  private volatile SensorListDao _sensorListDao;

  private volatile MacSettingsDao _macSettingsDao;

  private volatile MacTempSettingsDao _macTempSettingsDao;

  private volatile MacHumiditySettingsDao _macHumiditySettingsDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1; a file opened at another version needs a migration, or Room's destructive
    // fallback if enabled, which runs dropAllTables and then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `local_mac_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_mac` TEXT, `device_name` TEXT)");
        // Every sensor reading column is TEXT, so numbers come back as strings and readers must
        // parse them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sensor_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_name` TEXT, `upload_time` TEXT, `latitude` TEXT, `longitude` TEXT, `mac` TEXT, `rssi` TEXT, `eddy_tml` TEXT, `eddy_tml_temp` TEXT, `battery` TEXT, `device_temperature` TEXT, `device_humidity` TEXT, `device_xx` TEXT, `device_yx` TEXT, `device_zx` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mac_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_name` TEXT, `device_mac` TEXT, `email` INTEGER NOT NULL, `sms` INTEGER NOT NULL, `audible` INTEGER NOT NULL)");
        // The temperature and humidity range tables share one shape: integer min, max and
        // range_color_code, plus device_mac and delete_id as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `mac_temp_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `min_temp_range` INTEGER NOT NULL, `max_temp_range` INTEGER NOT NULL, `range_color_code` INTEGER NOT NULL, `device_mac` TEXT, `delete_id` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `mac_humidity_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `min_humidity_range` INTEGER NOT NULL, `max_humidity_range` INTEGER NOT NULL, `range_color_code` INTEGER NOT NULL, `device_mac` TEXT, `delete_id` TEXT)");
        // room_master_table keeps a single row holding the identity hash, which Room reads on
        // later opens to notice a schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5f1c6a0e2b7d4c3a9e8f1b2c3d4e5f60')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `local_mac_table`");
        db.execSQL("DROP TABLE IF EXISTS `sensor_table`");
        db.execSQL("DROP TABLE IF EXISTS `mac_settings`");
        db.execSQL("DROP TABLE IF EXISTS `mac_temp_table`");
        db.execSQL("DROP TABLE IF EXISTS `mac_humidity_table`");
        // Callbacks hear of the destructive migration after the five tables are dropped and before
        // they are created again.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the open connection and starts change tracking on it before any user callback
        // runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Only FTS tables have sync triggers; none of the five tables here is one, so nothing
        // matching is found.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5f1c6a0e2b7d4c3a9e8f1b2c3d4e5f60", "a3b9c7d1e5f2a4b6c8d0e2f4a6b8c0d2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The configured factory opens the file named in config; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these five names are watched; a write to any of them notifies observers of that table,
    // and no shadow tables or views take part.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_mac_table","sensor_table","mac_settings","mac_temp_table","mac_humidity_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting from and vacuuming every table can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `local_mac_table`");
      _db.execSQL("DELETE FROM `sensor_table`");
      _db.execSQL("DELETE FROM `mac_settings`");
      _db.execSQL("DELETE FROM `mac_temp_table`");
      _db.execSQL("DELETE FROM `mac_humidity_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL checkpoint moves the deletions into the main file, and
      // VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction is
      // still open, shrinking the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO to the converters it requires; LocalMacDao_Impl's list is empty.
    _typeConvertersMap.put(LocalMacDao.class, LocalMacDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SensorListDao.class, SensorListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MacSettingsDao.class, MacSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MacTempSettingsDao.class, MacTempSettingsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MacHumiditySettingsDao.class, MacHumiditySettingsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // Empty: no auto-migration specs and, below, no auto-migrations, so any version change needs a
    // manual migration or the destructive fallback.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LocalMacDao localMacDao() {
    // Double-checked creation: the fast path reads the volatile field without locking, and the
    // locked check stops two threads from each building a DAO; the other four getters follow the
    // same pattern.
    if (_localMacDao != null) {
      return _localMacDao;
    } else {
      synchronized(this) {
        if(_localMacDao == null) {
          _localMacDao = new LocalMacDao_Impl(this);
        }
        return _localMacDao;
      }
    }
  }

  @Override
  public SensorListDao sensorListDao() {
    if (_sensorListDao != null) {
      return _sensorListDao;
    } else {
      synchronized(this) {
        if(_sensorListDao == null) {
          _sensorListDao = new SensorListDao_Impl(this);
        }
        return _sensorListDao;
      }
    }
  }

  @Override
  public MacSettingsDao macSettingsDao() {
    if (_macSettingsDao != null) {
      return _macSettingsDao;
    } else {
      synchronized(this) {
        if(_macSettingsDao == null) {
          _macSettingsDao = new MacSettingsDao_Impl(this);
        }
        return _macSettingsDao;
      }
    }
  }

  @Override
  public MacTempSettingsDao macTempSettingsDao() {
    if (_macTempSettingsDao != null) {
      return _macTempSettingsDao;
    } else {
      synchronized(this) {
        if(_macTempSettingsDao == null) {
          _macTempSettingsDao = new MacTempSettingsDao_Impl(this);
        }
        return _macTempSettingsDao;
      }
    }
  }

  @Override
  public MacHumiditySettingsDao macHumiditySettingsDao() {
    if (_macHumiditySettingsDao != null) {
      return _macHumiditySettingsDao;
    } else {
      synchronized(this) {
        if(_macHumiditySettingsDao == null) {
          _macHumiditySettingsDao = new MacHumiditySettingsDao_Impl(this);
        }
        return _macHumiditySettingsDao;
      }
    }
  }
}
