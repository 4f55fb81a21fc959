/*
 * Shared constants: string literals, most of which equal their own field names, plus a set of
 * distinct integer codes. Changing a literal changes the text that any code reading or storing by
 * it sees; renaming a field alone does not.
 */
package in.ixtazo.bluesense.ui.activity;

public class Constants {


    /**
     * From here the values repeat the field names exactly, apart from the message texts and the
     * few noted below.
     */
    public static final String LastDataUploading = "LastDataUploading";
    /**
     * A string "0", not an int, so it compares only with strings.
     */
    public static final String NOT_AVAILABLE = "0";
    /**
     * The message ends with a space, so a caller can append a name or MAC directly after it.
     */
    public static final String NO_DATA = "Still looking for data from ";
    public static final String SERVER_ERROR = "Server error";

    public static final String influxServerUrl = "influxServerUrl";
    public static final String influxToken = "influxToken";
    public static final String influxOrg = "influxOrg";
    public static final String influxBucket = "influxBucket";
    public static final String influxMeasurement = "influxMeasurement";
    public static final String dataUploadIntervalNew = "dataUploadIntervalNew";
    public static final String dataStopUploadIntervalNew = "dataStopUploadIntervalNew";
    public static final String dataUploadInterval = "dataUploadInterval";
    public static final String isLoggedIn = "isLoggedIn";
    public static final String backGrounUploadCount = "backGrounUploadCount";
    public static final String advertisementCheck = "advertisementCheck";
    public static final String dataUploadTIme = "dataUploadTIme";
    public static final String refreshIndex = "refreshIndex";
    public static final String scanValue = "scanValue";
    public static final String refreshValue = "refreshValue";
    public static final String rssiValue = "rssiValue";
    public static final String token = "token";
    public static final String userId = "userId";
    public static final String user = "user";
    public static final String heatValue = "heatValue";
    public static final String offerValue = "offerValue";
    /**
     * The value "forYou" differs in case from the field name.
     */
    public static final String FOR_YOU = "forYou";
    public static final String backGrounDatauploadFlag = "backGrounDatauploadFlag";
    /**
     * The value "enableBackgroundService" is camel case, unlike the field name.
     */
    public static final String ENABLE_BACKGROUND_SERVICE = "enableBackgroundService";
    public static final String Latitude = "Latitude";
    public static final String Longitude = "Longitude";
    /**
     * The integer constants below all have different values, so a switch or comparison over them
     * can tell each one apart.
     */
    public static final int backGroundNotificationId = 111;
    public static final String dataUploadIntervalStopSetting = "dataUploadIntervalStopSetting";
    public static final String dataUploadIntervalSetting = "dataUploadIntervalSetting";
    public static final String isBackgrundServiceRunningNew = "isBackgrundServiceRunningNew";
    public static final int backGrounddatauploading = 222;
    public static final int backGroundUploadtimr = 333;
    /**
     * These seven codes run from 11 to 77 in steps of 11, each one distinct from the others.
     */
    public static final int TurnOnBluetooth = 11;
    public static final int NoLocationPermission = 22;
    public static final int BLEScanningError = 33;
    public static final int BLE_ScanSuccessfully = 44;
    public static final int BLE_ScanFail = 55;
    public static final int BLE_StateChange = 66;
    public static final int BLE_BEaconDiscovered = 77;


}
