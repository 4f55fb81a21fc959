/*
 * Gives the whole process one Room database named sensor_database, holding five entity tables and
 * handing out five DAOs through abstract getters that Room implements.
 */
package in.ixtazo.bluesense.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import in.ixtazo.bluesense.database.model.LocalMacAddress;
import in.ixtazo.bluesense.database.model.MacHumiditySettings;
import in.ixtazo.bluesense.database.model.MacSettings;
import in.ixtazo.bluesense.database.model.MacTempSettings;
import in.ixtazo.bluesense.database.model.SensorDataList;

/**
 * With exportSchema false no schema file is written; the version must rise whenever an entity
 * changes.
 */
@Database(entities = {LocalMacAddress.class, SensorDataList.class, MacSettings.class, MacTempSettings.class, MacHumiditySettings.class}, version = 1, exportSchema = false)
public abstract class AppRoomDataBase extends RoomDatabase {
    // Volatile so that a thread which sees a non-null value also sees the fully built database, as
    // the double-checked lock in getDatabase requires.
    private static volatile AppRoomDataBase INSTANCE;


    public static AppRoomDataBase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppRoomDataBase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    // On a version change with no migration, fallbackToDestructiveMigration drops
                    // and rebuilds the tables, losing stored rows.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                    AppRoomDataBase.class, "sensor_database")
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract LocalMacDao localMacDao();

    public abstract SensorListDao sensorListDao();

    public abstract MacSettingsDao macSettingsDao();

    public abstract MacTempSettingsDao macTempSettingsDao();

    public abstract MacHumiditySettingsDao macHumiditySettingsDao();
}
