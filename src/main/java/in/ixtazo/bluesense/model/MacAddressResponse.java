/*
 * Gson target for a JSON reply whose "records" array becomes a list of RecordsItem, null when that
 * key is absent.
 */
package in.ixtazo.bluesense.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MacAddressResponse {

    @SerializedName("records")
    private List<RecordsItem> records;

    public List<RecordsItem> getRecords() {
        return records;
    }
}
