/*
 * Pairs an integer type code with a nested Value object; it is one entry of the data array in
 * MQTTResponse.
 */
package in.ixtazo.bluesense.model.mqtt;

import com.google.gson.annotations.SerializedName;

public class DataItem {

  @SerializedName("type")
  private int type;

  @SerializedName("value")
  private Value value;

  public DataItem() { }

  public int getType() {
    return type;
  }

  public Value getValue() {
    return value;
  }

}
