/*
 * Room entity for sensor_table, the local queue of readings: every measured value, including
 * position, signal strength and battery, is kept as text, so the table does no numeric checking
 * and a reading is stored exactly as the string it was given.
 */
package in.ixtazo.bluesense.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One beacon reading waiting for upload, as BeaconService stores it and SensorListDao_Impl binds it.
 */
@Entity(tableName = "sensor_table")
public class SensorDataList {

    /**
     * Auto-numbered when left at 0, so SensorListDao.insertAll's IGNORE strategy only skips a row
     * that already carries an existing id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "device_name")
    private String device_name;
    /**
     * SensorListDao deletes uploaded readings by matching this text with LIKE, so rows saved with
     * the same upload_time string are removed together.
     */
    @ColumnInfo(name = "upload_time")
    private String upload_time;
    /**
     * Coordinates as text keep whatever digits and format the caller wrote, with no rounding by
     * SQLite.
     */
    @ColumnInfo(name = "latitude")
    private String latitude;
    @ColumnInfo(name = "longitude")
    private String longitude;
    /**
     * Named mac here, whereas the settings tables name their MAC column device_mac; a query over
     * both kinds of table must use each name.
     */
    @ColumnInfo(name = "mac")
    private String mac;
    @ColumnInfo(name = "rssi")
    private String rssi;
    @ColumnInfo(name = "eddy_tml")
    private String eddy_tml;
    @ColumnInfo(name = "eddy_tml_temp")
    private String eddy_tml_temp;
    @ColumnInfo(name = "battery")
    private String battery;
    /**
     * As text, "9.5" sorts after "10.0", so numeric ordering or comparison needs a cast.
     */
    @ColumnInfo(name = "device_temperature")
    private String device_temperature;
    @ColumnInfo(name = "device_humidity")
    private String device_humidity;
    @ColumnInfo(name = "device_xx")
    private String device_xx;
    @ColumnInfo(name = "device_yx")
    private String device_yx;
    @ColumnInfo(name = "device_zx")
    private String device_zx;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getDevice_name() { return device_name; }
    public void setDevice_name(String device_name) { this.device_name = device_name; }
    public String getUpload_time() { return upload_time; }
    public void setUpload_time(String upload_time) { this.upload_time = upload_time; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getRssi() { return rssi; }
    public void setRssi(String rssi) { this.rssi = rssi; }
    public String getEddy_tml() { return eddy_tml; }
    public void setEddy_tml(String eddy_tml) { this.eddy_tml = eddy_tml; }
    public String getEddy_tml_temp() { return eddy_tml_temp; }
    public void setEddy_tml_temp(String eddy_tml_temp) { this.eddy_tml_temp = eddy_tml_temp; }
    public String getBattery() { return battery; }
    public void setBattery(String battery) { this.battery = battery; }
    public String getDevice_temperature() { return device_temperature; }
    public void setDevice_temperature(String device_temperature) { this.device_temperature = device_temperature; }
    public String getDevice_humidity() { return device_humidity; }
    public void setDevice_humidity(String device_humidity) { this.device_humidity = device_humidity; }
    public String getDevice_xx() { return device_xx; }
    public void setDevice_xx(String device_xx) { this.device_xx = device_xx; }
    public String getDevice_yx() { return device_yx; }
    public void setDevice_yx(String device_yx) { this.device_yx = device_yx; }
    public String getDevice_zx() { return device_zx; }
    public void setDevice_zx(String device_zx) { this.device_zx = device_zx; }
}
