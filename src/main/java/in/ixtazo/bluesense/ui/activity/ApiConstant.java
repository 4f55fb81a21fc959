/*
 * Holds the server base address, the relative endpoint paths and the InfluxDB query settings as
 * static constants; the paths hold no host part, so a full request address needs BASE_URL in
 * front.
 */
package in.ixtazo.bluesense.ui.activity;

public class ApiConstant {

    public static final String BASE_URL = "https://api.example/sensor/";
    /**
     * Paths ending in "?" or "&" expect query parameters to be appended directly; the calendar and
     * disconnected-device paths already carry a fixed query.
     */
    public static final String FEED_DATA_API = "v3/getMediaFeedYYYYMM.php?";
    public static final String CALENDER_DATA_API = "v3/getCalendarFeedYYYYMM.php?newDate=1";
    public static final String PRODUCT_DATA_API = "v3/getProductFeed.php?";
    public static final String USER_MAC_ADDRESS = "v3/getMacByUser.php?";
    public static final String USER_MAC_HISTORY = "v3/getMACLastRecord.php?";
    public static final String USER_SIGNUP = "v3/insert/insertRegisterNewUsers.php?";
    public static final String USER_LOGIN = "v3/login.php?";
    public static final String USER_SETTINGS_SYNC = "v3/getAlertsByUser.php?";
    public static final String ADD_TEMPERATURE = "v3/insert/postUserAlert.php";
    public static final String ADD_HUMIDITY = "v3/insert/postUserAlertHumidity.php?";
    public static final String DELETE_THRESHOLD = "v3/insert/deleteUserAlert.php?";
    public static final String APP_UPDATE = "v3/update.php";
    public static final String ADVERTISEMENT_DATA_API = "v3/getAdvertingFeedByMac.php?";
    public static final String HISTORY_DATA_API = "fileUpload/getIntervalMAC.php?interval=10&";
    public static final String DISCONNECTED_DATA_API = "graph/getDisConnectedDevice.php?intervalInHours=36";
    public static final String ADD_NEW_DEVICE = "v3/insert/registerMACINGroup.php?";


    /**
     * Not final, and set during class initialisation from UIUtils.getQuotedString, so the stored
     * value is whatever that helper returns for the raw name.
     */
    public static String INFLUX_BUCKET = UIUtils.getQuotedString("tempsense");
    public static String INFLUX_MEASUREMENT = UIUtils.getQuotedString("mem");
    /**
     * Flux-style relative duration meaning thirty days back from now.
     */
    public static final String INFLUX_RANGE = "-30d";
    /**
     * Same path string as ADD_TEMPERATURE.
     */
    public static final String ALERT_API = "v3/insert/postUserAlert.php";

}
