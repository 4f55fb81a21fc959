/*
 * Room entity for mac_settings: each insert adds one auto-numbered row naming a device by MAC and
 * display name, plus three alert flags.
 */
package in.ixtazo.bluesense.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Alert switches of one device, as MacSettingsDao_Impl reads and writes them.
 */
@Entity(tableName = "mac_settings")
public class MacSettings {

    /**
     * Left at 0 on insert, the id comes from SQLite.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "device_name")
    private String device_name;
    @ColumnInfo(name = "device_mac")
    private String mac;
    /**
     * Room stores each of the three boolean columns as an INTEGER, 1 for true and 0 for false, so
     * raw queries must compare against numbers.
     */
    @ColumnInfo(name = "email")
    private boolean email;
    @ColumnInfo(name = "sms")
    private boolean sms;
    @ColumnInfo(name = "audible")
    private boolean audible;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDevice_name() { return device_name; }
    public void setDevice_name(String device_name) { this.device_name = device_name; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public boolean isEmail() { return email; }
    public void setEmail(boolean email) { this.email = email; }
    public boolean isSms() { return sms; }
    public void setSms(boolean sms) { this.sms = sms; }
    public boolean isAudible() { return audible; }
    public void setAudible(boolean audible) { this.audible = audible; }
}
