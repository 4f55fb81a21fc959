/*
 * Room access to a settings row per device mac: insertAll saves or replaces the row,
 * getMacSettings reads it, and each update method changes a single column on the rows whose mac
 * matches.
 */
package in.ixtazo.bluesense.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import in.ixtazo.bluesense.database.model.MacSettings;

@Dao
public interface MacSettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(MacSettings macSettings);

    /**
     * Room returns the first matching row, or null when none matches, so callers must handle a
     * device that has no saved settings.
     */
    @Query("SELECT * FROM mac_settings WHERE device_mac LIKE:macAddress")
    MacSettings getMacSettings(String macAddress);

    @Query("UPDATE mac_settings SET audible=:isAudible WHERE device_mac LIKE:macAddress")
    void updateMacAudible(String macAddress, boolean isAudible);

    @Query("UPDATE mac_settings SET email=:isEmail WHERE device_mac LIKE:macAddress")
    void updateMacEmail(String macAddress, boolean isEmail);

    @Query("UPDATE mac_settings SET sms=:isSms WHERE device_mac LIKE:macAddress")
    void updateMacSms(String macAddress, boolean isSms);


    @Query("UPDATE mac_settings SET device_name=:name WHERE device_mac LIKE:macAddress")
    void updateDeviceName(String macAddress, String name);
}
