/*
 * Wraps the records array of a settings reply; getRecords returns null when the key is absent.
 */
package in.ixtazo.bluesense.model.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSettingsResponse{

	@SerializedName("records")
	private List<SettingsRecordsItem> records;

	public List<SettingsRecordsItem> getRecords() {
		return records;
	}
}
