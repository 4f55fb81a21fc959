/*
 * Gson target for a JSON reply whose "data" array is read into a list of DataItem.
 */
package in.ixtazo.bluesense.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryDataResponse {

    @SerializedName("data")
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

}
