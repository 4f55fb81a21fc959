/*
 * Holds the device_id and mac strings that Gson reads from the device_info object of an
 * MQTTResponse.
 */
package in.ixtazo.bluesense.model.mqtt;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

  @SerializedName("device_id")
  private String deviceId;

  @SerializedName("mac")
  private String mac;

  public DeviceInfo() { }

  public String getDeviceId() {
    return deviceId;
  }

  public String getMac() {
    return mac;
  }

}
