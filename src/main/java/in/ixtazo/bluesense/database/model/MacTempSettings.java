/*
 * Room entity for mac_temp_table, laid out like the humidity ranges but in its own table;
 * device_mac is not unique, so one device can hold several temperature range rows.
 */
package in.ixtazo.bluesense.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One temp threshold range of a device, with its colour and the id the server gave it.
 */
@Entity(tableName = "mac_temp_table")
public class MacTempSettings {

    /**
     * Set to 0 before insert to let SQLite number the row.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Whole numbers only: a fractional bound cannot be stored in these int columns.
     */
    @ColumnInfo(name = "min_temp_range")
    private int min_temp_range;
    @ColumnInfo(name = "max_temp_range")
    private int max_temp_range;
    @ColumnInfo(name = "range_color_code")
    private int range_color_code;
    @ColumnInfo(name = "device_mac")
    private String mac;
    /**
     * Text column, independent of the numeric local id.
     */
    @ColumnInfo(name = "delete_id")
    private String delete_id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getMin_temp_range() { return min_temp_range; }
    public void setMin_temp_range(int min_temp_range) { this.min_temp_range = min_temp_range; }
    public int getMax_temp_range() { return max_temp_range; }
    public void setMax_temp_range(int max_temp_range) { this.max_temp_range = max_temp_range; }
    public int getRange_color_code() { return range_color_code; }
    public void setRange_color_code(int range_color_code) { this.range_color_code = range_color_code; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getDelete_id() { return delete_id; }
    public void setDelete_id(String delete_id) { this.delete_id = delete_id; }
}
