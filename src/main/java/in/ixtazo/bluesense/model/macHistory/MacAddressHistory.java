/*
 * Gson-bound wrapper whose getRecords returns the list parsed from the response's records array,
 * or null when the key is absent.
 */
package in.ixtazo.bluesense.model.macHistory;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MacAddressHistory {

    @SerializedName("records")
    private List<MacHistoryItem> records;

    public List<MacHistoryItem> getRecords() {
        return records;
    }

}
