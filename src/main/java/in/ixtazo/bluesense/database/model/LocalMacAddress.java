/*
 * Room entity for local_mac_table; Room reads and writes each column through the getter and setter
 * pairs, so a renamed accessor must keep matching its field.
 */
package in.ixtazo.bluesense.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A device kept on this phone only (Local Devices), with its alias name.
 */
@Entity(tableName = "local_mac_table")
public class LocalMacAddress {

    /**
     * An id of 0 on insert lets SQLite assign the next number.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "device_mac")
    private String mac;
    @ColumnInfo(name = "device_name")
    private String device_name;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getDevice_name() { return device_name; }
    public void setDevice_name(String device_name) { this.device_name = device_name; }
}
