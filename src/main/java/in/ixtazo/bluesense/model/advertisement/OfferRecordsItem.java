/*
 * Holds one advertisement offer record parsed by Gson, with each field mapped from the JSON key
 * named in its @SerializedName annotation. Only getters exist, so the object is read-only once
 * Gson fills it by reflection. Most values are kept as strings, including the numeric-looking rssi
 * and priority and the isActive flag. Callers must parse these themselves.
 */
package in.ixtazo.bluesense.model.advertisement;

import com.google.gson.annotations.SerializedName;

public class OfferRecordsItem {

	@SerializedName("device_mac")
	private String deviceMac;

	@SerializedName("rssi")
	private String rssi;

	@SerializedName("fail_url")
	private String failUrl;

	@SerializedName("added_by")
	private String addedBy;

	@SerializedName("url")
	private String url;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("activateTime")
	private String activateTime;

	/**
	 * Gson leaves int fields at 0 when the key is absent, so a missing id or userId cannot be told
	 * apart from a real 0.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("priority")
	private String priority;

	@SerializedName("isActive")
	private String isActive;

	@SerializedName("userId")
	private int userId;

	@SerializedName("added_timestamp")
	private String addedTimestamp;

	public String getDeviceMac(){
		return deviceMac;
	}

	public String getRssi(){
		return rssi;
	}

	public String getAddedBy(){
		return addedBy;
	}

	public String getImageUrl(){
		return imageUrl;
	}

	public String getActivateTime(){
		return activateTime;
	}

	public int getId(){
		return id;
	}

	public String getPriority(){
		return priority;
	}

	public String getIsActive(){
		return isActive;
	}

	public int getUserId(){
		return userId;
	}

	public String getAddedTimestamp(){
		return addedTimestamp;
	}

	public String getUrl() {
		return url;
	}

	public String getFailUrl() {
		return failUrl;
	}
}
