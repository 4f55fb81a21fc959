package in.ixtazo.bluesense.network;

import in.ixtazo.bluesense.model.HistoryDataResponse;
import in.ixtazo.bluesense.model.MacAddressResponse;
import in.ixtazo.bluesense.model.macHistory.MacAddressHistory;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetDataService {


    /**
     * interval=10 is fixed in the path, and Retrofit appends mac after the trailing "&".
     */
    @POST("fileUpload/getIntervalMAC.php?interval=10&")
    Call<HistoryDataResponse> getHistoryData(@Query("mac") final String macAddress);

    /**
     * Takes no arguments; the 36-hour window is fixed in the path.
     */
    @POST("graph/getDisConnectedDevice.php?intervalInHours=36")
    Call<HistoryDataResponse> getDisconnectedData();

    @POST("v3/getMACLastRecord.php?")
    Call<MacAddressHistory> getMacHistory(@Query("mac") final String macAddress);

    @POST("v3/getMacByUser.php?")
    Call<MacAddressResponse> getAllMacAddress(@Query("id") final String userId);

}
