/*
 * Lists the device MAC addresses saved in the local Room table and fills each row with its latest
 * history record from a web service. Once the view exists, the views are looked up,
 * swipe-to-refresh is wired, and the list is loaded; a swipe reloads it the same way. The table is
 * read on a plain background thread into a map keyed by MAC with null values, and the adapter is
 * built from it on the UI thread. The fragment is the adapter's ClickListener: onServiceRequest
 * fills in a row's record and onClick opens the graph screen for an item.
 */
package in.ixtazo.bluesense.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;

import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.adapter.ClickListener;
import in.ixtazo.bluesense.adapter.RecycleViewAdapter;
import in.ixtazo.bluesense.database.AppRoomDataBase;
import in.ixtazo.bluesense.database.model.LocalMacAddress;
import in.ixtazo.bluesense.model.macHistory.MacAddressHistory;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalDevicesFragment extends Fragment implements ClickListener {

    private LottieAnimationView progressBar;
    private RecyclerView recyclerView;
    /**
     * Assigned only when the table returns rows, so it stays null until the first non-empty load,
     * and each load replaces it with a new instance.
     */
    private RecycleViewAdapter recycleViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_real_time_data, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because listener and networkCall both use the views it finds.
        init(view);
        listener();
        networkCall();
    }

    private void init(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
    }

    private void networkCall() {
        // Without a connection the list still comes from the local table; only the cards' data
        // needs the network.
        serviceCall();
        if (!AppUtils.isOnline(requireActivity())) {
            AppUtils.toastShow("Please check your internet connectivity", getActivity());
        }
    }

    private void listener() {
        SharePreferenceMgr.shareInstance(getActivity());
        swipeRefreshLayout.setOnRefreshListener(() -> networkCall());

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void serviceCall() {
        // The spinner is stopped before the read begins, so a swipe's indicator disappears at once
        // rather than when the rows arrive.
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        dataBaseCall();
    }

    private void dataBaseCall() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        // Values start as null placeholders for the service data. Duplicate MACs in the table
        // collapse to one row: rows A, B, A give the keys A and B.
        ArrayMap<String, MacHistoryItem> objModels = new ArrayMap<>();
        // Taken now: the thread may run after the fragment has left its activity.
        FragmentActivity host = requireActivity();
        //Run the database call on a background thread
        new Thread(new Runnable() {
            public void run() {
                AppRoomDataBase db = AppRoomDataBase.getDatabase(host);
                List<LocalMacAddress> macAddressList = db.localMacDao().getAllMacList();
                // On a null or empty list no adapter is set, so any list shown by an earlier load
                // stays on screen and only the toast appears.
                if (macAddressList != null && macAddressList.size() > 0) {
                    for (LocalMacAddress model : macAddressList)
                        objModels.put(model.getMac(), null);

                    host.runOnUiThread(() -> {
                        // The posted block can run after the fragment has been detached, and
                        // getContext and requireActivity need it attached.
                        if (isAdded()) {
                            // A fresh adapter drops any records that onServiceRequest filled into
                            // the previous one, so they show again only once fetched again.
                            recycleViewAdapter = new RecycleViewAdapter(getContext(), objModels, LocalDevicesFragment.this);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            recyclerView.setAdapter(recycleViewAdapter);
                            recyclerView.smoothScrollBy(0,0);
                        }
                    });
                } else {
                    host.runOnUiThread(() -> {
                        AppUtils.toastShow("No Device Found! Please scan a QR code", host);
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(MacHistoryItem objItem) {
        Bundle bundle = new Bundle();
        // The clicked item is passed whole as a Parcelable under the key "data".
        bundle.putParcelable("data", objItem);
        Navigation.findNavController(requireView()).navigate(R.id.realTimeGraphFragment, bundle);
    }

    @Override
    public void onServiceRequest(String macId) {
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        Call<MacAddressHistory> call = service.getMacHistory(macId);
        call.enqueue(new Callback<MacAddressHistory>() {
            @Override
            public void onResponse(@NonNull Call<MacAddressHistory> call, @NonNull Response<MacAddressHistory> response) {
                if (response.isSuccessful()) {
                    MacAddressHistory macAddressHistory = response.body();
                    // Only the first record is used, and its device MAC picks the row to update: a
                    // response whose first record has MAC B updates row B, whatever macId was
                    // requested.
                    if (macAddressHistory != null && macAddressHistory.getRecords() != null && macAddressHistory.getRecords().size() > 0) {
                        //need to update adapter if data is available against mac id
                        recycleViewAdapter.updateAdapterData(macAddressHistory.getRecords().get(0).getDeviceMac(), macAddressHistory.getRecords().get(0));
                    }
                }
            }

            // Failures are ignored, so that row keeps its null placeholder until a later load
            // requests it again.
            @Override
            public void onFailure(@NonNull Call<MacAddressHistory> call, @NonNull Throwable t) {

            }
        });
    }
}
