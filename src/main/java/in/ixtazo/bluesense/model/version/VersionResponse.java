/*
 * Wraps the version reply's records array; it is Serializable like its VersionRecordsItem entries.
 * A missing key leaves the list null.
 */
package in.ixtazo.bluesense.model.version;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VersionResponse implements Serializable {

	@SerializedName("records")
	private List<VersionRecordsItem> records;

	public void setRecords(List<VersionRecordsItem> records) {
		this.records = records;
	}

	public List<VersionRecordsItem> getRecords() {
		return records;
	}

}
