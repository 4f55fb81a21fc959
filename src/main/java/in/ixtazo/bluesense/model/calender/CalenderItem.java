/*
 * Holds one calendar entry parsed by Gson from the JSON keys named in each @SerializedName
 * annotation. Every field is a string, including times, colours and flags such as isEnabled,
 * mAllDay and is_Visible, so callers must parse or compare text themselves. Only getters exist, so
 * the object is read-only after parsing. Absent keys leave their fields null.
 */
package in.ixtazo.bluesense.model.calender;

import com.google.gson.annotations.SerializedName;

public class CalenderItem {

	@SerializedName("userId")
	private String userId;

	@SerializedName("url")
	private String url;

	@SerializedName("mStartTime")
	private String mStartTime;

	@SerializedName("tags")
	private String tags;

	@SerializedName("mLocation")
	private String mLocation;

	@SerializedName("mColor")
	private String mColor;

	@SerializedName("current_date")
	private String currentDate;

	@SerializedName("mEndTime")
	private String mEndTime;

	@SerializedName("priority")
	private String priority;

	@SerializedName("isEnabled")
	private String isEnabled;

	@SerializedName("reminder_interval")
	private String reminderInterval;

	/**
	 * "mId" and "id" are separate JSON keys held in separate fields, so one must not be used in
	 * place of the other.
	 */
	@SerializedName("mId")
	private String mId;

	@SerializedName("id")
	private String id;

	@SerializedName("description")
	private String description;

	@SerializedName("mName")
	private String mName;

	@SerializedName("value")
	private String value;

	/**
	 * This key mixes an underscore with a capital letter, unlike the other keys, so it must be
	 * matched exactly or Gson leaves the field null.
	 */
	@SerializedName("is_Visible")
	private String isVisible;

	@SerializedName("title")
	private String title;

	@SerializedName("added_time")
	private String addedTime;

	@SerializedName("mAllDay")
	private String mAllDay;

	@SerializedName("color_code")
	private String colorCode;

	public String getAddedTime() {
		return addedTime;
	}

	public String getReminderInterval() {
		return reminderInterval;
	}

	public String getDescription(){
		return description;
	}

	public String getIsVisible() {
		return isVisible;
	}

	public String getTitle() {
		return title;
	}

	public String getPriority() {
		return priority;
	}

	public String getUserId(){
		return userId;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Getters for the "m"-prefixed keys capitalise that prefix, so the key "mStartTime" is read
	 * through getMStartTime.
	 */
	public String getMStartTime(){
		return mStartTime;
	}

	public String getTags(){
		return tags;
	}

	public String getMLocation(){
		return mLocation;
	}

	public String getMColor(){
		return mColor;
	}

	public String getCurrentDate(){
		return currentDate;
	}

	public String getMEndTime(){
		return mEndTime;
	}

	public String getIsEnabled(){
		return isEnabled;
	}

	public String getMId(){
		return mId;
	}

	public String getId(){
		return id;
	}

	public String getMName(){
		return mName;
	}

	public String getValue(){
		return value;
	}

	public String getMAllDay(){
		return mAllDay;
	}

	public String getColorCode() {
		return colorCode;
	}
}
