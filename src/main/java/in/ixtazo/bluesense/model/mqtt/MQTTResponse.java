/*
 * Top-level Gson target nesting a DeviceInfo, a list of DataItem entries and an integer msg_id,
 * filled only through Gson reflection.
 */
package in.ixtazo.bluesense.model.mqtt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MQTTResponse {

  @SerializedName("device_info")
  private DeviceInfo deviceInfo;

  @SerializedName("data")
  private List<DataItem> data;

  @SerializedName("msg_id")
  private int msgId;

  public MQTTResponse() { }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  /**
   * Returns null, not an empty list, when the JSON has no data key.
   */
  public List<DataItem> getData() {
    return data;
  }

  public int getMsgId() {
    return msgId;
  }

}
