/*
 * Gson target for a list reply: records holds the decoded ForYou entries and results the integer
 * count sent with them.
 */
package in.ixtazo.bluesense.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResponse {

    @SerializedName("records")
    private List<ForYou> records;

    @SerializedName("results")
    private int results;

    public List<ForYou> getRecords() {
        return records;
    }

    public int getResults() {
        return results;
    }

}
