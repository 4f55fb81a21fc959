/*
 * Room access for per-device humidity ranges, where a range is identified by its device mac plus
 * its min and max values. Each row carries a delete_id that getDeleteId reads and setDeleteId
 * writes, so callers read it before deleteHumidityRange removes the row. Inserts replace a row on
 * conflict.
 */
package in.ixtazo.bluesense.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import in.ixtazo.bluesense.database.model.MacHumiditySettings;

import java.util.List;

@Dao
public interface MacHumiditySettingsDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHumidity(MacHumiditySettings macHumiditySettings);


    /**
     * LIKE without wildcards acts as an equality that ignores ASCII case, so "aa:bb" also matches
     * "AA:BB"; the int bounds are compared as text.
     */
    @Query("DELETE FROM mac_humidity_table WHERE device_mac Like:macAddress AND min_humidity_range Like:minTempRange AND max_humidity_range Like:maxTempRange")
    void deleteHumidityRange(String macAddress, int minTempRange, int maxTempRange);

    @Query("UPDATE mac_humidity_table Set delete_id = :id WHERE device_mac Like:macAddress AND min_humidity_range Like:minTempRange AND max_humidity_range Like:maxTempRange")
    void setDeleteId(String id, String macAddress, int minTempRange, int maxTempRange);


    @Query("SELECT * FROM mac_humidity_table WHERE device_mac LIKE:macAddress")
    List<MacHumiditySettings> getHumidityList(String macAddress);

    @Query("SELECT delete_id FROM mac_humidity_table WHERE device_mac Like:macAddress AND min_humidity_range Like:minTempRange AND max_humidity_range Like:maxTempRange")
    String getDeleteId(String macAddress, int minTempRange, int maxTempRange);

}
