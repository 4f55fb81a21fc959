/*
 * Asks a Retrofit service for the app's version records and publishes the first record, or null,
 * through LiveData. Each checkForUpdate call starts a new request and returns a new LiveData,
 * which a callback fills later.
 */
package in.ixtazo.bluesense.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import in.ixtazo.bluesense.model.version.VersionRecordsItem;
import in.ixtazo.bluesense.model.version.VersionResponse;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashViewModel extends ViewModel {

    private MutableLiveData<VersionRecordsItem> update;

    public MutableLiveData<VersionRecordsItem> checkForUpdate() {
        // Replaced on every call, so observers must subscribe to the returned object.
        update = new MutableLiveData<>();
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        Call<VersionResponse> call = service.getAppVersion();
        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, which setValue requires.
        call.enqueue(new Callback<VersionResponse>() {
            @Override
            public void onResponse(Call<VersionResponse> call, Response<VersionResponse> response) {
                // Null tells observers there is no version: an error status, no body or no record.
                VersionRecordsItem item = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        VersionResponse versionResponse = response.body();
                        // Only the first record is read.
                        if (versionResponse.getRecords() != null && !versionResponse.getRecords().isEmpty()) {
                            item = versionResponse.getRecords().get(0);
                        }
                    }
                }
                update.setValue(item);
            }

            @Override
            public void onFailure(Call<VersionResponse> call, Throwable t) {
                // Null tells observers the request failed.
                update.setValue(null);
            }
        });
        // Returned before the response arrives; it holds no value until a callback sets one.
        return update;
    }
}
