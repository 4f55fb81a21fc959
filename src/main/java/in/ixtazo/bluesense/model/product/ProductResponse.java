/*
 * Gson target for a product list reply: records holds the decoded ProductItem entries and results
 * an integer count; they stay null and 0 when their keys are absent.
 */
package in.ixtazo.bluesense.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResponse {

    @SerializedName("records")
    private List<ProductItem> records;

    @SerializedName("results")
    private int results;

    public List<ProductItem> getRecords() {
        return records;
    }

    public int getResults() {
        return results;
    }

}
