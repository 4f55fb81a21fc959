/*
 * Holds one server configuration block decoded by Gson, each field filled from the JSON key named
 * in its @SerializedName. The fields cover a server address and login, SSL material, and a group
 * of settings whose keys start with influx_. Every getter and setter stores or returns the value
 * unchanged, with no checks or conversion. The class implements Serializable so that RecordsItem,
 * which holds it under fk_tableServerConfig, can pass through Java serialization together with it.
 */
package in.ixtazo.bluesense.model.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing fields makes copies serialized before the change unreadable.
 */
public class FkTableServerConfig implements Serializable {

    @SerializedName("serverPassword")
    private String serverPassword;

    /**
     * serverPort is kept as a String while influxPort is an int, so a caller that needs a numeric
     * port must parse this one itself.
     */
    @SerializedName("serverPort")
    private String serverPort;

    @SerializedName("ssl_private")
    private String sslPrivate;

    @SerializedName("serverIP")
    private String serverIP;

    @SerializedName("influx_token")
    private String influxToken;

    @SerializedName("talk")
    private String talk;

    /**
     * Int fields stay 0 when their key is absent from the JSON, so a real 0 cannot be told apart
     * from a missing value.
     */
    @SerializedName("influx_port")
    private int influxPort;

    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: a String, a Double for any
     * number (5 becomes 5.0), a Boolean, a List, a map for an object, or null; check the runtime
     * type before casting.
     */
    @SerializedName("ssl_public")
    private Object sslPublic;

    /**
     * influxEnabled and influxFuture are plain ints, not booleans, and nothing here limits their
     * range, so any integer Gson reads is kept as is.
     */
    @SerializedName("influx_enabled")
    private int influxEnabled;

    @SerializedName("serverUsername")
    private String serverUsername;

    @SerializedName("influx_org")
    private String influxOrg;

    @SerializedName("id")
    private int id;

    @SerializedName("customerId")
    private int customerId;

    @SerializedName("influx_measurement")
    private String influxMeasurement;

    @SerializedName("influx_future")
    private int influxFuture;

    @SerializedName("influx_bucket")
    private String influxBucket;

    @SerializedName("influx_server_url")
    private String influxServerUrl;

    @SerializedName("ssl_cert")
    private String sslCert;

    /**
     * Gson uses this no-argument constructor, so every field starts at null or 0 and only keys
     * present in the JSON overwrite them.
     */
    public FkTableServerConfig() { }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerUsername(String serverUsername) {
        this.serverUsername = serverUsername;
    }

    public String getServerUsername() {
        return serverUsername;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setTalk(String talk) {
        this.talk = talk;
    }

    public String getTalk() {
        return talk;
    }

    public void setInfluxServerUrl(String influxServerUrl) {
        this.influxServerUrl = influxServerUrl;
    }

    public String getInfluxServerUrl() {
        return influxServerUrl;
    }

    public void setInfluxToken(String influxToken) {
        this.influxToken = influxToken;
    }

    public String getInfluxToken() {
        return influxToken;
    }

    public void setInfluxBucket(String influxBucket) {
        this.influxBucket = influxBucket;
    }

    public String getInfluxBucket() {
        return influxBucket;
    }

    public void setInfluxOrg(String influxOrg) {
        this.influxOrg = influxOrg;
    }

    public String getInfluxOrg() {
        return influxOrg;
    }

    public void setInfluxMeasurement(String influxMeasurement) {
        this.influxMeasurement = influxMeasurement;
    }

    public String getInfluxMeasurement() {
        return influxMeasurement;
    }

    public void setInfluxPort(int influxPort) {
        this.influxPort = influxPort;
    }

    public int getInfluxPort() {
        return influxPort;
    }

    public void setInfluxEnabled(int influxEnabled) {
        this.influxEnabled = influxEnabled;
    }

    public int getInfluxEnabled() {
        return influxEnabled;
    }

    public void setInfluxFuture(int influxFuture) {
        this.influxFuture = influxFuture;
    }

    public int getInfluxFuture() {
        return influxFuture;
    }

    public void setSslCert(String sslCert) {
        this.sslCert = sslCert;
    }

    public String getSslCert() {
        return sslCert;
    }

    public void setSslPrivate(String sslPrivate) {
        this.sslPrivate = sslPrivate;
    }

    public String getSslPrivate() {
        return sslPrivate;
    }

    /**
     * Any Object is accepted here, but if the stored value is not Serializable, Java serialization
     * of this instance, or of a RecordsItem holding it, fails with NotSerializableException.
     */
    public void setSslPublic(Object sslPublic) {
        this.sslPublic = sslPublic;
    }

    public Object getSslPublic() {
        return sslPublic;
    }
}
