/*
 * Holds one app-version record read from JSON through @SerializedName, with a getter and setter
 * per field. It implements Serializable, so it can go through Java serialization together with
 * VersionResponse, which holds a list of these.
 */
package in.ixtazo.bluesense.model.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionRecordsItem implements Serializable {

	@SerializedName("app_extension")
	private String appExtension;

	@SerializedName("app_path")
	private String appPath;

	@SerializedName("app_upload_time")
	private String appUploadTime;

	@SerializedName("id")
	private int id;

	/**
	 * The active flag and the upload time are kept as raw strings; nothing here parses them.
	 */
	@SerializedName("is_active")
	private String isActive;

	/**
	 * An int, so Gson rejects a fractional JSON number here.
	 */
	@SerializedName("versions")
	private int versions;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setVersions(int versions) {
		this.versions = versions;
	}

	public int getVersions() {
		return versions;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getAppPath() {
		return appPath;
	}

	public void setAppExtension(String appExtension) {
		this.appExtension = appExtension;
	}

	public String getAppExtension() {
		return appExtension;
	}

	public void setAppUploadTime(String appUploadTime) {
		this.appUploadTime = appUploadTime;
	}

	public String getAppUploadTime() {
		return appUploadTime;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getIsActive() {
		return isActive;
	}

}
