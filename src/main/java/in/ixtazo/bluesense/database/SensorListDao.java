/*
 * Room access to sensor_table: readings are inserted one at a time, read back all at once, and
 * deleted by their upload_time text.
 */
package in.ixtazo.bluesense.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import in.ixtazo.bluesense.database.model.SensorDataList;

import java.util.List;

@Dao
public interface SensorListDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(SensorDataList sensorDataList);

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM sensor_table where upload_time Like:upload_time")
    int deleteSensorUploadedData(String upload_time);

    @Query("SELECT * FROM sensor_table")
    List<SensorDataList> getAllSensorList();
}
