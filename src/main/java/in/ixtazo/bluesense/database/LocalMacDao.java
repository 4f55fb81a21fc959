/*
 * Room queries for the saved devices: list every stored MAC row, or rename the rows whose MAC
 * matches.
 */
package in.ixtazo.bluesense.database;

import androidx.room.Dao;
import androidx.room.Query;

import in.ixtazo.bluesense.database.model.LocalMacAddress;

import java.util.List;

@Dao
public interface LocalMacDao {

    @Query("SELECT * FROM local_mac_table")
    List<LocalMacAddress> getAllMacList();

    /**
     * SQLite's LIKE ignores ASCII case, so an upper- or lower-case MAC matches.
     */
    @Query("UPDATE local_mac_table SET device_name=:name WHERE device_mac LIKE:macAddress")
    void updateDeviceName(String macAddress, String name);
}
