/*
 * Wraps the JSON "records" array as a list of offer items.
 */
package in.ixtazo.bluesense.model.advertisement;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferResponse {

	@SerializedName("records")
	private List<OfferRecordsItem> records;

	/**
	 * Returns null if the reply has no "records" key.
	 */
	public List<OfferRecordsItem> getRecords(){
		return records;
	}
}
