/*
 * Holds one alert-settings record as Gson reads it from JSON, each field bound to its key by
 * @SerializedName. There are no setters, so values come only from deserialization through
 * reflection. A missing int key leaves 0, and a missing String or Object key leaves null.
 */
package in.ixtazo.bluesense.model.settings;

import com.google.gson.annotations.SerializedName;

public class SettingsRecordsItem{

	@SerializedName("ignoreHumidity")
	private int ignoreHumidity;

	/**
	 * Typed Object, so Gson picks the Java type from the JSON itself: a number arrives as Double,
	 * a string as String and an object as a map.
	 */
	@SerializedName("alertInterval")
	private Object alertInterval;

	@SerializedName("maxTemp")
	private int maxTemp;

	@SerializedName("minBattery")
	private int minBattery;

	@SerializedName("sleepHours")
	private int sleepHours;

	/**
	 * The flag fields, this one among them, are plain ints, not booleans; nothing here limits
	 * their values.
	 */
	@SerializedName("isMQTT")
	private int isMQTT;

	@SerializedName("isAudioOn")
	private int isAudioOn;

	@SerializedName("userId")
	private int userId;

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("minHumidity")
	private int minHumidity;

	@SerializedName("minTemp")
	private int minTemp;

	@SerializedName("ignoreTemperature")
	private int ignoreTemperature;

	/**
	 * The Java name differs from the key device_mac, so the field can be renamed as long as the
	 * annotation keeps the key.
	 */
	@SerializedName("device_mac")
	private String deviceMac;

	@SerializedName("isSms")
	private int isSms;

	@SerializedName("snoozeTime")
	private int snoozeTime;

	@SerializedName("maxBattery")
	private int maxBattery;

	@SerializedName("isEnabled")
	private int isEnabled;

	@SerializedName("isEmail")
	private int isEmail;

	/**
	 * The one-letter fields are capitalised in Java but read the lowercase keys.
	 */
	@SerializedName("x")
	private int X;

	@SerializedName("y")
	private int Y;

	@SerializedName("z")
	private int Z;

	@SerializedName("id")
	private int id;

	@SerializedName("maxHumidity")
	private int maxHumidity;

	/**
	 * Object for the same reason as alertInterval.
	 */
	@SerializedName("added_timestamp")
	private Object addedTimestamp;

	public int getIgnoreHumidity(){
		return ignoreHumidity;
	}

	public Object getAlertInterval() {
		return alertInterval;
	}

	public int getMaxTemp() {
		return maxTemp;
	}

	public int getMinBattery() {
		return minBattery;
	}

	public int getSleepHours() {
		return sleepHours;
	}

	public int getIsMQTT() {
		return isMQTT;
	}

	public int getIsAudioOn() {
		return isAudioOn;
	}

	public int getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public int getMinHumidity() {
		return minHumidity;
	}

	public int getMinTemp() {
		return minTemp;
	}

	public int getIgnoreTemperature() {
		return ignoreTemperature;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public int getIsSms() {
		return isSms;
	}

	public int getSnoozeTime() {
		return snoozeTime;
	}

	public int getMaxBattery() {
		return maxBattery;
	}

	public int getIsEnabled() {
		return isEnabled;
	}

	public int getIsEmail() {
		return isEmail;
	}

	public int getX() {
		return X;
	}

	public int getY() {
		return Y;
	}

	public int getZ() {
		return Z;
	}

	public int getId() {
		return id;
	}

	public int getMaxHumidity() {
		return maxHumidity;
	}

	public Object getAddedTimestamp() {
		return addedTimestamp;
	}
}
