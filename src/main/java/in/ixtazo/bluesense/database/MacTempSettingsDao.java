/*
 * Declares the reads and writes on mac_temp_table, where one device address can hold several
 * temperature ranges, each picked out by the address plus its min and max bounds.
 */
package in.ixtazo.bluesense.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import in.ixtazo.bluesense.database.model.MacTempSettings;

import java.util.List;

@Dao
public interface MacTempSettingsDao {

    /**
     * REPLACE overwrites a row that clashes on a key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertTemp(MacTempSettings macTempSettings);

    /**
     * The integer bounds are compared through LIKE as text, so 20 matches a stored 20 but not 200.
     */
    @Query("DELETE FROM mac_temp_table WHERE device_mac Like? AND min_temp_range Like? AND max_temp_range Like?")
    void deleteTempRange(String mac,int min_temp_range,int max_temp_range);

    /**
     * Only the given device's row with this min/max pair gets the new id.
     */
    @Query("UPDATE mac_temp_table Set delete_id = ? WHERE device_mac Like? AND min_temp_range Like? AND max_temp_range Like?")
    void setDeleteId(String delete_id,String mac,int min_temp_range,int max_temp_range);

    @Query("SELECT * FROM mac_temp_table WHERE device_mac LIKE?")
    List<MacTempSettings> getTempList(String mac);


    @Query("SELECT delete_id FROM mac_temp_table WHERE device_mac Like? AND min_temp_range Like? AND max_temp_range Like?")
    String getDeleteId(String mac,int min_temp_range,int max_temp_range);
}
