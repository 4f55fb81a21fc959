/*
 * One history reading of a device, filled by Gson from the JSON keys named on its fields and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the ten fields in the same order and with the same types, because a Parcel carries no
 * field names. CREATOR is how the platform reaches that constructor when it rebuilds an item. The
 * setters let callers change the selection flag and timestamp after parsing.
 */
package in.ixtazo.bluesense.model.macHistory;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MacHistoryItem implements Parcelable {

    @SerializedName("device_temperature")
    private String deviceTemperature;

    @SerializedName("device_mac")
    private String deviceMac;

    /**
     * Numeric fields keep their defaults when the key is missing from the JSON, so rssi reads 0
     * and the coordinates read 0.0.
     */
    @SerializedName("rssi")
    private int rssi;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("vbatt")
    private String vbatt;

    @SerializedName("device_humidity")
    private String deviceHumidity;

    /**
     * This key starts with an uppercase U, unlike the others, and Gson matches names
     * case-sensitively, so lowercasing it would leave the field null.
     */
    @SerializedName("Upload_time")
    private String uploadTime;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Heat view state: whether the card is selected for export, and the full reading time.
     */
    private boolean selected;

    private String timeStamp;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceTemperature);
        dest.writeString(this.deviceMac);
        dest.writeInt(this.rssi);
        dest.writeDouble(this.latitude);
        dest.writeString(this.vbatt);
        dest.writeString(this.deviceHumidity);
        dest.writeString(this.uploadTime);
        dest.writeDouble(this.longitude);
        // The flag travels as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.timeStamp);
    }

    /**
     * No-argument constructor for building an item by hand; every field starts at null, 0 or
     * false.
     */
    public MacHistoryItem() {
    }

    /**
     * Reads the fields back in exactly the order they were written. A field added in only one of
     * the two methods shifts every later value, for example a string landing where a double was
     * expected.
     */
    protected MacHistoryItem(Parcel in) {
        this.deviceTemperature = in.readString();
        this.deviceMac = in.readString();
        this.rssi = in.readInt();
        this.latitude = in.readDouble();
        this.vbatt = in.readString();
        this.deviceHumidity = in.readString();
        this.uploadTime = in.readString();
        this.longitude = in.readDouble();
        this.selected = in.readByte() != 0;
        this.timeStamp = in.readString();
    }

    public static final Parcelable.Creator<MacHistoryItem> CREATOR = new Parcelable.Creator<MacHistoryItem>() {
        @Override
        public MacHistoryItem createFromParcel(Parcel source) {
            return new MacHistoryItem(source);
        }

        @Override
        public MacHistoryItem[] newArray(int size) {
            return new MacHistoryItem[size];
        }
    };

    public String getDeviceTemperature() {
        return deviceTemperature;
    }

    public void setDeviceTemperature(String deviceTemperature) {
        this.deviceTemperature = deviceTemperature;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getVbatt() {
        return vbatt;
    }

    public void setVbatt(String vbatt) {
        this.vbatt = vbatt;
    }

    public String getDeviceHumidity() {
        return deviceHumidity;
    }

    public void setDeviceHumidity(String deviceHumidity) {
        this.deviceHumidity = deviceHumidity;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
