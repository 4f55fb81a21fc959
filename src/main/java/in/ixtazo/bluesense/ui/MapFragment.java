/*
 * Loads a user's device list from the network and puts a green marker on a Google map for each
 * device's history. onViewCreated asks for the map asynchronously and starts the device request at
 * the same time. Each device MAC returned then triggers a second request for that device's
 * history, and its first record is drawn once the map is ready. The Retrofit service field is
 * created in serviceCall and reused by onServiceRequest. Markers are added through getMapAsync
 * rather than mMap, so they still appear if the data arrives before onMapReady.
 */
package in.ixtazo.bluesense.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.model.MacAddressResponse;
import in.ixtazo.bluesense.model.RecordsItem;
import in.ixtazo.bluesense.model.macHistory.MacAddressHistory;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapFragment extends Fragment implements OnMapReadyCallback {
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private GetDataService service;
    private SharePreferenceMgr sharePreferenceMgr;

    private List<Marker> list = new ArrayList<>();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires fragment_map to hold a SupportMapFragment child with id map_view, otherwise the
        // getMapAsync call fails.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_view);
        mapFragment.getMapAsync(this);

        sharePreferenceMgr = SharePreferenceMgr.shareInstance(getActivity());
        // Runs alongside the map request, and nothing orders the two.
        networkCall();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

      mMap.getUiSettings().setZoomGesturesEnabled(true);
      mMap.getUiSettings().setRotateGesturesEnabled(true);
    }


    private void networkCall() {
        // When offline only a toast is shown and there is no retry.
        if (AppUtils.isOnline(requireActivity())) {
            serviceCall();
        } else {
            AppUtils.toastShow("Please check your internet connectivity", getActivity());
        }
    }

    private void serviceCall() {
        // onServiceRequest reuses this field, so it must be set before any history request.
        service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        // userId stays null when preferences are missing and is passed to the request as is.
        String userId = null;
        if (sharePreferenceMgr != null)
            userId = sharePreferenceMgr.getuserId();
        Call<MacAddressResponse> call = service.getAllMacAddress(userId);
        call.enqueue(new Callback<MacAddressResponse>() {
            @Override
            public void onResponse(Call<MacAddressResponse> call, Response<MacAddressResponse> response) {
                // Retrofit on Android delivers this callback on the main thread, so initView may
                // show toasts directly.
                initView(response);
            }

            @Override
            public void onFailure(Call<MacAddressResponse> call, Throwable t) {
                AppUtils.toastShow("Something Went Wrong!!!", getActivity());
            }
        });
    }

    private void initView(Response<MacAddressResponse> response) {
        // A null or non-2xx response shows "No Data Found!", while a success with null records
        // shows nothing.
        if (response != null && response.isSuccessful()) {
            if (response.body().getRecords() != null) {
                for (RecordsItem recordsItem : response.body().getRecords()) {
                    // Sends one history request per record, so a repeated MAC gets a repeated
                    // request and a stacked marker.
                    onServiceRequest(recordsItem.getDeviceMac());
                }
            }
        } else {
            AppUtils.toastShow("No Data Found!", getActivity());
        }
    }

    private void onServiceRequest(String macAddress) {
        Call<MacAddressHistory> call = service.getMacHistory(macAddress);
        call.enqueue(new Callback<MacAddressHistory>() {
            @Override
            public void onResponse(Call<MacAddressHistory> call, Response<MacAddressHistory> response) {
                if (response.isSuccessful()) {
                    final MacAddressHistory macAddressHistory = response.body();
                    // Devices with an empty history list get no marker.
                    if (macAddressHistory != null && macAddressHistory.getRecords().size() > 0) {
                        // This callback runs once the map is ready, or soon after if it already
                        // is.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                // Marks the latest reported position of the device
                                MacHistoryItem macHistory = macAddressHistory.getRecords().get(0);
                                // The reply can arrive after the fragment is detached, and isAdded
                                // stops a marker from being drawn then.
                                if (macHistory != null && isAdded()) {
                                    // For temperature 24.5, humidity 60 and upload time X, the
                                    // snippet reads "T: 24.5℃ H: 60% Updated: X".
                                    final MarkerOptions options = new MarkerOptions()
                                            .position(new LatLng(macHistory.getLatitude(), macHistory.getLongitude()))
                                            .title("Mac: " + macHistory.getDeviceMac())
                                            .snippet("T: " + macHistory.getDeviceTemperature() + "℃ H: " + macHistory.getDeviceHumidity()+"% "
                                                    + "Updated: "+macHistory.getUploadTime())
                                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                      // Markers are not stored, so each time the view is recreated
                                      // they are fetched and drawn again on the new map.
                                      googleMap.addMarker(options);


                                }
                            }
                        });
                    }
                }
            }

            // A failed history request leaves that device without a marker and shows no message.
            @Override
            public void onFailure(Call<MacAddressHistory> call, Throwable t) {
            }
        });
    }
}
