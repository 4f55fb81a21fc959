/*
 * Gson target for a history row: each field is filled from the JSON key named in its annotation,
 * and only temperature and upload time can be rewritten afterwards.
 */
package in.ixtazo.bluesense.model;

import com.google.gson.annotations.SerializedName;

/**
 * One history row of fileUpload/getIntervalMAC.php.
 */
public class DataItem {

    @SerializedName("device_mac")
    private String deviceMac;

    @SerializedName("device_temperature")
    private String deviceTemperature;

    @SerializedName("device_humidity")
    private String deviceHumidity;

    /**
     * Capital U: Gson matches keys case-sensitively, so a row sent as upload_time would leave this
     * field null.
     */
    @SerializedName("Upload_time")
    private String uploadTime;

    @SerializedName("battery")
    private String battery;

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceTemperature() {
        return deviceTemperature;
    }

    public void setDeviceTemperature(String deviceTemperature) {
        this.deviceTemperature = deviceTemperature;
    }

    public String getDeviceHumidity() {
        return deviceHumidity;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getBattery() {
        return battery;
    }
}
