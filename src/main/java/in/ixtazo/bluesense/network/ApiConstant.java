/*
 * Gathers the service base address, the relative endpoint paths and two InfluxDB query values as
 * static strings for the network code.
 */
package in.ixtazo.bluesense.network;

import in.ixtazo.bluesense.ui.activity.UIUtils;

public class ApiConstant {
    /*
     * API base URL and endpoint paths
     */
    public static final String BASE_URL = "https://sensor-api.example/sensor/";
    /**
     * Paths have no leading slash and BASE_URL ends in one, so plain joining gives a full address;
     * paths ending in ? or & expect the caller to append further query parameters.
     */
    public static final String DELETE_THRESHOLD = "v3/insert/deleteUserAlert.php?";
    public static final String ALERT_API = "v3/insert/postUserAlert.php";
    public static final String DISCONNECTED_DATA_API = "graph/getDisConnectedDevice.php?intervalInHours=36";
    public static final String ADVERTISEMENT_DATA_API = "v3/getAdvertingFeedByMac.php?";
    public static final String CALENDER_DATA_API = "v3/getCalendarFeedYYYYMM.php?newDate=1";
    public static final String USER_SIGNUP = "v3/insert/insertRegisterNewUsers.php?";
    public static final String USER_LOGIN = "v3/login.php?";
    public static final String USER_MAC_ADDRESS = "v3/getMacByUser.php?";
    /**
     * This path already carries interval=10, so any added parameters follow its trailing &.
     */
    public static final String HISTORY_DATA_API = "fileUpload/getIntervalMAC.php?interval=10&";
    public static final String FEED_DATA_API = "v3/getMediaFeedYYYYMM.php?";
    public static final String PRODUCT_DATA_API = "v3/getProductFeed.php?";
    public static final String APP_UPDATE = "v3/update.php";
    public static final String ADD_NEW_DEVICE = "v3/insert/registerMACINGroup.php?";
    public static final String USER_MAC_HISTORY = "v3/getMACLastRecord.php?";
    public static final String ADD_HUMIDITY ="v3/insert/postUserAlertHumidity.php?";
    /**
     * Same path as ALERT_API, so both constants point at one endpoint.
     */
    public static final String ADD_TEMPERATURE = "v3/insert/postUserAlert.php";
    public static final String USER_SETTINGS_SYNC = "v3/getAlertsByUser.php?";

    //InfluxDB parameter
    public static String INFLUX_BUCKET = UIUtils.getQuotedString("tempsense");
    public static final String INFLUX_RANGE = "-30d";
    /**
     * Like INFLUX_BUCKET, computed by UIUtils.getQuotedString once at class load and not final, so
     * other code may reassign it.
     */
    public static String INFLUX_MEASUREMENT = UIUtils.getQuotedString("mem");
}
