/*
 * Retrofit declarations for the sensor backend. Each method maps to a POST on a relative path, and
 * its @Query parameters are appended to the URL rather than sent in a body. Calls return Retrofit
 * Call objects that do nothing until the caller executes or enqueues them. The JSON reply is then
 * bound to the named model type.
 */
package in.ixtazo.bluesense.network;

import in.ixtazo.bluesense.model.HistoryDataResponse;
import in.ixtazo.bluesense.model.MacAddressResponse;
import in.ixtazo.bluesense.model.macHistory.MacAddressHistory;
import in.ixtazo.bluesense.model.macSettings.MacSettingsResponse;
import in.ixtazo.bluesense.model.version.VersionResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetDataService {


    /**
     * The interval of 10 is fixed in the path, so only the mac changes from one call to the next.
     */
    @POST("fileUpload/getIntervalMAC.php?interval=10&")
    Call<HistoryDataResponse> getHistoryData(@Query("mac") final String macAddress);

    /**
     * Takes no arguments because the 36-hour window is fixed in the path.
     */
    @POST("graph/getDisConnectedDevice.php?intervalInHours=36")
    Call<HistoryDataResponse> getDisconnectedData();

    /**
     * The reply is bound to MacAddressHistory, whose records list holds the parsed items.
     */
    @POST("v3/getMACLastRecord.php?")
    Call<MacAddressHistory> getMacHistory(@Query("mac") final String macAddress);

    @POST("v3/getMacByUser.php?")
    Call<MacAddressResponse> getAllMacAddress(@Query("id") final String userId);

    /**
     * Alert settings of one device; parameter names as in SettingsRecordsItem.
     */
    @POST(ApiConstant.ALERT_API)
    Call<MacSettingsResponse> setAlerts(@Query("userId") String userId, @Query("deviceId") String deviceId,
                                        @Query("device_mac") String deviceMac,
                                        @Query("minTemp") double minTemp, @Query("maxTemp") double maxTemp,
                                        @Query("minHumidity") double minHumidity, @Query("maxHumidity") double maxHumidity,
                                        @Query("minBattery") double minBattery, @Query("maxBattery") double maxBattery,
                                        @Query("isEmail") boolean isEmail, @Query("isSms") boolean isSms,
                                        @Query("snoozeTime") int snoozeTime, @Query("isAudioOn") boolean isAudioOn);

    /**
     * The answer's msg is the id that deleteThreshold later names.
     */
    @POST(ApiConstant.ADD_TEMPERATURE)
    Call<MacSettingsResponse> addTemperature(@Query("userId") String userId, @Query("deviceId") String deviceId,
                                             @Query("device_mac") String deviceMac,
                                             @Query("minTemp") double minTemp, @Query("maxTemp") double maxTemp);

    /**
     * Humidity counterpart of addTemperature. The bounds are doubles, so a bound of 20 is turned
     * into the query text 20.0.
     */
    @POST(ApiConstant.ADD_HUMIDITY)
    Call<MacSettingsResponse> addHumidity(@Query("userId") String userId, @Query("deviceId") String deviceId,
                                          @Query("device_mac") String deviceMac,
                                          @Query("minHumidity") double minHumidity, @Query("maxHumidity") double maxHumidity);

    /**
     * Removes a threshold by the id its add call returned; unlike the add calls, it sends no
     * deviceId.
     */
    @POST(ApiConstant.DELETE_THRESHOLD)
    Call<MacSettingsResponse> deleteThreshold(@Query("userId") String userId, @Query("device_mac") String deviceMac,
                                              @Query("id") String id);

    /**
     * The paths from here come from ApiConstant and are resolved against the base URL of the
     * Retrofit instance that creates this service.
     */
    @POST(ApiConstant.APP_UPDATE)
    Call<VersionResponse> getAppVersion();
}
