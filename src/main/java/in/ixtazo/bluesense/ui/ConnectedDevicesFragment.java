/*
 * Shows the signed-in user's devices as a list keyed by MAC address and opens the graph screen for
 * a chosen item. After the view is created, init binds the views, listener gets the preference
 * store and sets up pull-to-refresh, and networkCall starts the first load; that order matters
 * because the load reads both the views and the store. serviceCall asks for the MAC list, and
 * initView turns the records into a new adapter whose values start empty. The adapter can call
 * back onServiceRequest with a MAC, whose answer fills that row through updateAdapterData, and
 * onClick passes the chosen item to the graph screen.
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
import in.ixtazo.bluesense.model.MacAddressResponse;
import in.ixtazo.bluesense.model.RecordsItem;
import in.ixtazo.bluesense.model.macHistory.MacAddressHistory;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectedDevicesFragment extends Fragment implements ClickListener {
    private LottieAnimationView progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecycleViewAdapter recycleViewAdapter;
    /**
     * Set on each serviceCall and reused by onServiceRequest, so it is non-null whenever an
     * adapter exists to make that callback.
     */
    private GetDataService service ;
    /**
     * Read by serviceCall for the user id; it is assigned in listener, which runs before the first
     * load.
     */
    private SharePreferenceMgr sharePreferenceMgr;

    public ConnectedDevicesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_real_time_data, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must come first: listener and networkCall use the views it binds.
        init(view);
        listener();
        networkCall();
    }

    private void init(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView =  view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
    }

    private void networkCall() {
        // When offline, both the first-load progress animation and a pull-to-refresh spinner are
        // stopped so neither stays on screen.
        if (AppUtils.isOnline(requireActivity())) {
            serviceCall();
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.toastShow("Please check your internet connectivity",getActivity());
        }
    }

    private void listener() {
        // Fetched here so serviceCall, reached through networkCall just after, can read the user
        // id.
        sharePreferenceMgr = SharePreferenceMgr.shareInstance(getActivity());
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull-to-refresh reruns the whole load, which replaces the adapter and
                        // clears any history already shown in the rows.
                        networkCall();
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void serviceCall() {
        service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);
        // If the store is missing, the request is still sent, with a null user id.
        String userId = null;
        if (sharePreferenceMgr != null) {
            userId = sharePreferenceMgr.getuserId();
        }
        Call<MacAddressResponse> call = service.getAllMacAddress(userId);
        call.enqueue(new Callback<MacAddressResponse>() {
            @Override
            public void onResponse(Call<MacAddressResponse> call, Response<MacAddressResponse> response) {
                // Both callbacks stop the progress animation and the refresh spinner before doing
                // anything else, so a refresh always ends visibly.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                initView(response);
            }

            @Override
            public void onFailure(Call<MacAddressResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.toastShow("Something Went Wrong!!!",getActivity());
            }
        });
    }

    /**
     * Builds a new adapter on every load. Keys are MAC addresses, so duplicate MACs in the records
     * collapse into one row. Values stay null until history arrives. When records are null, or
     * the screen has been left, the list keeps its previous adapter and no message is shown.
     */
    private void initView(Response<MacAddressResponse> response) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        if (response != null && response.isSuccessful()) {
            if (response.body().getRecords()!= null && isAdded()) {
                ArrayMap<String,MacHistoryItem> itemHashMap = new ArrayMap<>();
                for (RecordsItem record : response.body().getRecords()) {
                    // Example: records with MACs A, B, A give the map {A: null, B: null}, two rows
                    // in that order.
                    itemHashMap.put(record.getDeviceMac(),null);
                }
                recycleViewAdapter = new RecycleViewAdapter(getContext(), itemHashMap,this);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                recyclerView.setAdapter(recycleViewAdapter);
            }
        } else {
            AppUtils.toastShow("No Data Found!",getActivity());
        }
    }

    @Override
    public void onClick(MacHistoryItem objItem) {
        Bundle bundle = new Bundle();
        // The key "data" must match the key the graph screen reads its item from.
        bundle.putParcelable("data", objItem);
        Navigation.findNavController(requireView()).navigate(R.id.realTimeGraphFragment, bundle);
    }

    @Override
    public void onServiceRequest(String macId) {
        // A new history request is made for each call, and its answer is handled on the main
        // thread by Retrofit's callback.
        Call<MacAddressHistory> call = service.getMacHistory(macId);
        call.enqueue(new Callback<MacAddressHistory>() {
            @Override
            public void onResponse(Call<MacAddressHistory> call, Response<MacAddressHistory> response) {
                if(response.isSuccessful()) {
                    MacAddressHistory macAddressHistory = response.body();
                    // Only the first history record is used, and the row is found by that record's
                    // own MAC, not by the macId that was requested.
                    if(macAddressHistory!=null && macAddressHistory.getRecords() != null && macAddressHistory.getRecords().size() > 0) {
                        recycleViewAdapter.updateAdapterData(macAddressHistory.getRecords().get(0).getDeviceMac(), macAddressHistory.getRecords().get(0));
                    }
                }
            }

            // On failure nothing changes, so the row keeps its null history value.
            @Override
            public void onFailure(Call<MacAddressHistory> call, Throwable t) {

            }
        });
    }
}
