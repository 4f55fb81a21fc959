/*
 * Holds one device record that Gson decodes from the JSON keys named in the @SerializedName
 * annotations, and lets it be passed between Android components as a Parcelable. writeToParcel,
 * readFromParcel and the Parcel constructor all handle the same twelve fields in the same fixed
 * order, so a parcel can be read back only by following that sequence. Fields have getters only;
 * Gson, the constructors and readFromParcel are the only code here that sets them.
 */
package in.ixtazo.bluesense.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecordsItem implements Parcelable {

    @SerializedName("device_mac")
    private String deviceMac;

    @SerializedName("device_name")
    private String deviceName;

    /**
     * A key missing from the JSON leaves an int field at 0, since Gson builds the object through
     * the no-arg constructor.
     */
    @SerializedName("device_max_temp")
    private int deviceMaxTemp;

    @SerializedName("device_min_temp")
    private int deviceMinTemp;

    @SerializedName("groupId")
    private int groupId;

    @SerializedName("device_max_humidity")
    private int deviceMaxHumidity;

    @SerializedName("device_min_humidity")
    private int deviceMinHumidity;

    @SerializedName("device_audit_trail")
    private int deviceAuditTrail;

    @SerializedName("isActive")
    private int isActive;

    @SerializedName("device_alias")
    private String deviceAlias;

    @SerializedName("userId")
    private int userId;

    @SerializedName("device_userlink")
    private int deviceUserlink;

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceMaxTemp() {
        return deviceMaxTemp;
    }

    public int getDeviceMinTemp() {
        return deviceMinTemp;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getDeviceMaxHumidity() {
        return deviceMaxHumidity;
    }

    public int getDeviceMinHumidity() {
        return deviceMinHumidity;
    }

    public int getDeviceAuditTrail() {
        return deviceAuditTrail;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public int getUserId() {
        return userId;
    }

    public int getDeviceUserlink() {
        return deviceUserlink;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: the Parcel constructor and readFromParcel read in exactly
     * this order, with strings and ints interleaved. Adding or moving a field therefore means
     * changing all three together; a mismatch reads an int where a string was written and shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceMac);
        dest.writeString(this.deviceName);
        dest.writeInt(this.deviceMaxTemp);
        dest.writeInt(this.deviceMinTemp);
        dest.writeInt(this.groupId);
        dest.writeInt(this.deviceMaxHumidity);
        dest.writeInt(this.deviceMinHumidity);
        dest.writeInt(this.deviceAuditTrail);
        dest.writeInt(this.isActive);
        dest.writeString(this.deviceAlias);
        dest.writeInt(this.userId);
        dest.writeInt(this.deviceUserlink);
    }

    /**
     * Refills an existing object using the same sequence as the Parcel constructor; the parcel's
     * read position must be at the start of a record written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.deviceMac = source.readString();
        this.deviceName = source.readString();
        this.deviceMaxTemp = source.readInt();
        this.deviceMinTemp = source.readInt();
        this.groupId = source.readInt();
        this.deviceMaxHumidity = source.readInt();
        this.deviceMinHumidity = source.readInt();
        this.deviceAuditTrail = source.readInt();
        this.isActive = source.readInt();
        this.deviceAlias = source.readString();
        this.userId = source.readInt();
        this.deviceUserlink = source.readInt();
    }

    /**
     * Gson calls this before filling the fields by reflection.
     */
    public RecordsItem() {
    }

    /**
     * Called by CREATOR to rebuild an object written by writeToParcel.
     */
    protected RecordsItem(Parcel in) {
        this.deviceMac = in.readString();
        this.deviceName = in.readString();
        this.deviceMaxTemp = in.readInt();
        this.deviceMinTemp = in.readInt();
        this.groupId = in.readInt();
        this.deviceMaxHumidity = in.readInt();
        this.deviceMinHumidity = in.readInt();
        this.deviceAuditTrail = in.readInt();
        this.isActive = in.readInt();
        this.deviceAlias = in.readString();
        this.userId = in.readInt();
        this.deviceUserlink = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparcelling RecordsItem objects or arrays;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<RecordsItem> CREATOR = new Parcelable.Creator<RecordsItem>() {
        @Override
        public RecordsItem createFromParcel(Parcel source) {
            return new RecordsItem(source);
        }

        @Override
        public RecordsItem[] newArray(int size) {
            return new RecordsItem[size];
        }
    };
}
