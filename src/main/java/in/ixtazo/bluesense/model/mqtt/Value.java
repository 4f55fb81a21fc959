/*
 * Carries the fields of one DataItem as Gson reads them: identifiers uuid, major, minor, mac and
 * name, signal values rssi and rssi1m, and raw, type and timestamp kept as strings without
 * parsing.
 */
package in.ixtazo.bluesense.model.mqtt;

import com.google.gson.annotations.SerializedName;

public class Value {

  @SerializedName("uuid")
  private String uuid;

  @SerializedName("minor")
  private int minor;

  /**
   * The JSON key contains '@', which a Java name cannot hold, so the annotation maps that key onto
   * rssi1m.
   */
  @SerializedName("rssi@1m")
  private int rssi1m;

  @SerializedName("mac")
  private String mac;

  @SerializedName("timestamp")
  private String timestamp;

  @SerializedName("major")
  private int major;

  @SerializedName("rssi")
  private int rssi;

  @SerializedName("name")
  private String name;

  @SerializedName("raw")
  private String raw;

  @SerializedName("type")
  private String type;

  public Value() { }

  public int getRssi() {
    return rssi;
  }

  public String getName() {
    return name;
  }

  public String getRaw() {
    return raw;
  }

  public String getType() {
    return type;
  }

  public String getMac() {
    return mac;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public String getUuid() {
    return uuid;
  }

  public int getRssi1m() {
    return rssi1m;
  }
}
