/*
 * Pairs an integer status flag with the list of calendar entries from a calendar reply.
 */
package in.ixtazo.bluesense.model.calender;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalenderResponse {

	@SerializedName("flag")
	private int flag;

	@SerializedName("records")
	private List<CalenderItem> records;

	public int getFlag(){
		return flag;
	}

	/**
	 * Returns null when the reply has no "records" key.
	 */
	public List<CalenderItem> getRecords(){
		return records;
	}
}
