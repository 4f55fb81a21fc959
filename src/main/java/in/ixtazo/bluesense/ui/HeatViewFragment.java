/*
 * Shows the user's devices, fetched by MAC address from a REST service, as tiles in a grid and
 * keeps each tile's readings current from Flux queries against an InfluxDB store. onViewCreated
 * runs init, listener and networkCall in that order, so the views and preference manager exist
 * before the first request. A successful response builds the adapter and starts a timer that
 * queries each MAC again and patches its tile. The menu switches a selection mode that stops those
 * live patches, can select or clear all tiles, and exports the selected ones to a PDF that is
 * shared through a chooser. The adapter, the fetched records and the selection flag are shared by
 * all of these paths.
 */
package in.ixtazo.bluesense.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.data.Entry;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Table;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.adapter.HeatViewAdapter;
import in.ixtazo.bluesense.customView.picker.NumberPicker;
import in.ixtazo.bluesense.database.InfluxDatabaseViewModel;
import in.ixtazo.bluesense.model.MacAddressResponse;
import in.ixtazo.bluesense.model.RecordsItem;
import in.ixtazo.bluesense.model.macHistory.MacHistoryItem;
import in.ixtazo.bluesense.network.ApiConstant;
import in.ixtazo.bluesense.network.GetDataService;
import in.ixtazo.bluesense.network.RetroFitInstance;
import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.TimeUitls;
import in.ixtazo.bluesense.ui.activity.UIUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the adapter's click listener, so tile taps, long presses and data requests from
 * the adapter come back here.
 */
public class HeatViewFragment extends Fragment implements HeatViewAdapter.HeatClickListener {

    private RecyclerView recyclerView;
    private HeatViewAdapter heatViewAdapter;
    private SharePreferenceMgr sharePreferenceMgr;
    private LottieAnimationView progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Selection mode: decides which menu items show, whether a tap toggles a tile or opens the
     * map, and whether incoming query results are applied.
     */
    private boolean selectionEnabled = false;
    /**
     * Created per successful load on the main thread; drives the periodic refresh through
     * updateTimerThread.
     */
    private Handler customHandler;
    /**
     * Rebuilt by every export; shared between the UI thread, which adds the header, and the worker
     * thread, which adds the rows.
     */
    private Table table;
    /**
     * Raw records from the last successful response; read again by the timer and by the PDF export
     * to find device names.
     */
    private List<RecordsItem> recordsItems;
    private List<String> deviceNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.select_menu:
                // invalidateOptionsMenu makes the menu rebuild, and onCreateOptionsMenu then shows
                // the selection items based on this flag.
                selectionEnabled = true;
                requireActivity().invalidateOptionsMenu();
                break;
            case R.id.cancel_menu:
                // Leaving selection mode also clears every tile's selected flag, so a later export
                // starts with nothing chosen.
                selectionEnabled = false;
                selectAllFeature(false);
                requireActivity().invalidateOptionsMenu();
                break;
            case R.id.select_all_menu:
                selectAllFeature(true);
                break;
            case R.id.export_pdf_menu:
                generatePDF();
                break;
            case R.id.menu_settings:
                showNumberPicker();
                break;
            case R.id.search_menu:
                // Returning true here leaves the search action view to its query listener instead
                // of passing the item on.
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets every tile's selected flag to the given value on a worker thread, then gives the
     * adapter the rebuilt map and hides the progress animation on the UI thread.
     */
    private void selectAllFeature(boolean isSelectAll) {

        progressBar.setVisibility(View.VISIBLE);

        new Thread(() -> {
            if (heatViewAdapter != null) {
                // Same keys and the same item objects as the adapter's map, now with the selected
                // flag set on each.
                ArrayMap<String, MacHistoryItem> selection = new ArrayMap<>();
                ArrayMap<String, MacHistoryItem> finalMacList = heatViewAdapter.getUpdatedData();

                for (Map.Entry<String, MacHistoryItem> entry : finalMacList.entrySet()) {
                    String key = entry.getKey();
                    MacHistoryItem value = entry.getValue();
                    value.setSelected(isSelectAll);
                    selection.put(key, value);
                }

                requireActivity().runOnUiThread(() -> {
                    heatViewAdapter.setUpdatedData(selection);
                    progressBar.setVisibility(View.GONE);
                });

            } else {
                // With no adapter yet, notFound hides the progress animation and shows the
                // not-found message on the UI thread.
                notFound();
            }
        }).start();

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.heat_menu, menu);

        // Get the search manager
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // The search view gets the activity's searchable configuration, and its hint and colours
        // are set on its inner text field.
        MenuItem searchMenuItem = menu.findItem(R.id.search_menu);

        SearchView searchView = (SearchView)
                MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        EditText txtSearch = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        txtSearch.setHint(getResources().getString(R.string.search_mac));
        txtSearch.setHintTextColor(Color.LTGRAY);
        txtSearch.setTextColor(Color.WHITE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String searchQuery) {
                // Filters the tiles on every keystroke with the trimmed query; this is skipped
                // until the first response has built the adapter or once the fragment is detached.
                if (heatViewAdapter != null)
                    if (isAdded()) {
                        heatViewAdapter.filter(searchQuery.trim());
                    }
                return true;
            }
        });

        // Selection mode shows select-all, cancel and export, and hides select, search and
        // settings; normal mode shows the opposite set.
        if (selectionEnabled) {
            menu.findItem(R.id.select_all_menu).setVisible(true);
            menu.findItem(R.id.cancel_menu).setVisible(true);
            menu.findItem(R.id.export_pdf_menu).setVisible(true);
            menu.findItem(R.id.select_menu).setVisible(false);
            menu.findItem(R.id.search_menu).setVisible(false);
            menu.findItem(R.id.menu_settings).setVisible(false);
        } else {
            menu.findItem(R.id.select_all_menu).setVisible(false);
            menu.findItem(R.id.cancel_menu).setVisible(false);
            menu.findItem(R.id.export_pdf_menu).setVisible(false);
            menu.findItem(R.id.select_menu).setVisible(true);
            menu.findItem(R.id.search_menu).setVisible(true);
            menu.findItem(R.id.menu_settings).setVisible(true);
        }

    }

    public HeatViewFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_real_time_data, container, false);


    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        listener();
        networkCall();
    }

    private void init(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);


    }

    /**
     * Requests data only when AppUtils reports the device online; otherwise stops both progress
     * indicators so the screen does not keep spinning.
     */
    private void networkCall() {

        if (AppUtils.isOnline(requireActivity())) {
            serviceCall();
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.toastShow("Please check your internet connectivity", getActivity());
        }
    }

    private void listener() {

        // Must be set before networkCall, since serviceCall reads the user id from it and initView
        // reads the column count from it.
        sharePreferenceMgr = SharePreferenceMgr.shareInstance(getActivity());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull to refresh repeats the full fetch, and a successful response rebuilds the
                // adapter and restarts the timer.
                networkCall();

            }
        });
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    private void serviceCall() {
        GetDataService service = RetroFitInstance.getRetrofitInstance().create(GetDataService.class);

        // Stays null if no preference manager exists; the request is then sent with a null user
        // id.
        String userId = null;
        if (sharePreferenceMgr != null)
            userId = sharePreferenceMgr.getuserId();

        Call<MacAddressResponse> call = service.getAllMacAddress(userId);
        // Runs asynchronously; both outcomes stop the progress animation and the refresh spinner
        // before doing anything else.
        call.enqueue(new Callback<MacAddressResponse>() {
            @Override
            public void onResponse(Call<MacAddressResponse> call, Response<MacAddressResponse> response) {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                initView(response);
            }

            @Override
            public void onFailure(Call<MacAddressResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                AppUtils.toastShow("Something Went Wrong!", getActivity());
            }
        });
    }

    /**
     * Turns a response into the adapter's inputs, a map of MAC to item and lists of minimum
     * temperatures and device names aligned with that map's index order, then starts the refresh
     * timer.
     */
    private void initView(Response<MacAddressResponse> response) {

        // Shown after every response, successful or not.
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        if (response.isSuccessful() && response.body() != null) {
            recordsItems = response.body().getRecords();

            //set mac address to view
            if (recordsItems != null) {
                // itemHashMap and graphData are keyed by MAC, so a duplicate MAC keeps only its
                // last item. minTemps and deviceNames follow the maps' key order (ArrayMap keeps its
                // keys sorted), which is the order the adapter reads them in.
                ArrayMap<String, MacHistoryItem> itemHashMap = new ArrayMap<>();
                deviceNames = new ArrayList<>();
                List<Integer> minTemps = new ArrayList<>();
                ArrayMap<String, List<Entry>> graphData = new ArrayMap<>();

                for (RecordsItem recordsItem : recordsItems) {

                    MacHistoryItem macHistoryItem = new MacHistoryItem();
                    String mac = recordsItem.getDeviceMac();
                    // Graph data starts empty for every MAC; onGraphChange fills it in later.
                    graphData.put(mac, null);

                    macHistoryItem.setDeviceMac(mac);
                    macHistoryItem.setSelected(false);
                    itemHashMap.put(mac, macHistoryItem);
                    // Inserting at the key's map index keeps both lists aligned with the map. For
                    // records A, B, A: A adds at its index (names 0, map 1), B adds at its own
                    // (names 1, map 2), and the second A finds names and map both at 2, so A's
                    // entries are removed and inserted again.
                    int index = itemHashMap.indexOfKey(mac);
                    if (deviceNames.size() == itemHashMap.size()) {
                        // A MAC seen before: its last record wins.
                        minTemps.remove(index);
                        deviceNames.remove(index);
                    }
                    minTemps.add(index, recordsItem.getDeviceMinTemp());
                    deviceNames.add(index, recordsItem.getDeviceName());
                }

                // The response can arrive after the fragment has left its activity, and
                // requireActivity would then throw.
                if (isAdded()) {
                    heatViewAdapter = new HeatViewAdapter(requireActivity(), graphData, itemHashMap, minTemps, deviceNames, this);
                    recyclerView.setHasFixedSize(true);
                    // The column count comes from the saved preference that showNumberPicker
                    // updates.
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), sharePreferenceMgr.getHeatView()));
                    recyclerView.setAdapter(heatViewAdapter);
                    recyclerView.smoothScrollBy(0, 0);
                    // A refresh replaces the running timer chain instead of starting another.
                    if (customHandler != null) {
                        customHandler.removeCallbacks(updateTimerThread);
                    }
                    // The first refresh runs 30 seconds after a load; later ones use the stored
                    // refresh time.
                    customHandler = new Handler();

                    //initiate handler
                    customHandler.postDelayed(updateTimerThread, 30000L);

                }
            }

        } else {
            AppUtils.toastShow("No Data Found!", getActivity());
        }
    }

    /**
     * Each run sends one Flux query for every fetched record's MAC and then schedules itself again
     * on the same handler.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {

            // Once the fragment is detached the chain stops here, because nothing posts the
            // runnable again.
            if (isAdded()) {
                if (recordsItems != null) {
                    for (RecordsItem recordsItem : recordsItems) {
                        onServiceRequest(recordsItem.getDeviceMac());
                    }

                    // reschedule after the configured refresh time
                    if (sharePreferenceMgr != null)
                        customHandler.postDelayed(this, sharePreferenceMgr.getRefreshTime());

                }
            }
        }



    };

    /**
     * In selection mode a tap flips the tile's selected flag and pushes the item back to the
     * adapter; otherwise it opens the map screen with the item under the key "data".
     */
    @Override
    public void onClick(MacHistoryItem objItem) {


        if (selectionEnabled) {

            if (heatViewAdapter != null) {
                if (objItem != null) {
                    objItem.setSelected(!objItem.getSelected());
                    // Skipped without an adapter or with a null item, so such taps do nothing.
                    heatViewAdapter.updateAdapterData(objItem.getDeviceMac(), objItem);
                }
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", objItem);
            Navigation.findNavController(requireView()).navigate(R.id.mapFragment, bundle);
        }
    }

    /**
     * Unlike onClick, this opens the map whatever the selection mode.
     */
    @Override
    public void onLocationClick(MacHistoryItem objItem) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("data", objItem);

        Navigation.findNavController(requireView()).navigate(R.id.mapFragment, bundle);

    }

    /**
     * Called by the timer for each MAC; the MAC is quoted so the Flux filter compares it as a
     * string.
     */
    @Override
    public void onServiceRequest(String macAddress) {

        fetchInfluxData(UIUtils.getQuotedString(macAddress), ApiConstant.INFLUX_RANGE);

    }

    /**
     * Builds a Flux query for the five fields of one host over the given range, averaged per day,
     * and applies the first result the view model reports to that MAC's tile.
     */
    private void fetchInfluxData(String quotedMac, String range) {
        String query = "from(bucket: " + ApiConstant.INFLUX_BUCKET + ")" +
                "|> range(start: " + range + ")" +
                "|> filter(fn: (r) => r[\"_measurement\"] == " + ApiConstant.INFLUX_MEASUREMENT + ")" +
                "|> filter(fn: (r) => r[\"_field\"] == \"rssi\" or r[\"_field\"] == \"device_humidity\" or r[\"_field\"] == \"device_temperature\" or r[\"_field\"] == \"Latitude\" or r[\"_field\"] == \"Longitude\")" +
                "|> filter(fn: (r) => r[\"host\"] == " + quotedMac + ")" +
                "|> aggregateWindow(every: 1d, fn: mean, createEmpty: false)" +
                "|> yield(name: \"mean\")";

        try {
            // Scoped to this fragment, so every call gets the same view model instance.
            InfluxDatabaseViewModel viewModel = ViewModelProviders.of(this).get(InfluxDatabaseViewModel.class);

            MutableLiveData<MacHistoryItem> lastData = viewModel.getLastData(query);
            // Observed with the activity as lifecycle owner, so the removal below keeps these
            // single-use observers from piling up over the activity's lifetime.
            lastData.observe(requireActivity(), new Observer<MacHistoryItem>() {
                @Override
                public void onChanged(MacHistoryItem macAddressHistory) {
                    // Each query answers once, so its observer goes with the answer.
                    lastData.removeObserver(this);

                    // Results that arrive in selection mode are dropped, so a live update cannot
                    // replace an item the user is selecting.
                    if (!selectionEnabled)
                        if (isAdded()) {
                            if (heatViewAdapter != null) {
                                heatViewAdapter.updateAdapterData(macAddressHistory.getDeviceMac(), macAddressHistory);
                            }
                        }

                }
            });
        } catch (Exception e) {

            // Any exception while setting up the query ends as a toast with its message, and only
            // while the fragment is added.
            if (isAdded())
                AppUtils.toastShow(e.getMessage(), getActivity());
        }

    }

    /**
     * Opens the sensor settings sheet for the pressed tile, passing its MAC under the key "data".
     */
    @Override
    public void onLongPress(String macAddress) {

        SensorSettingBottomSheet dialog = new SensorSettingBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("data", macAddress);
        dialog.setArguments(bundle);

        if (isAdded())
            dialog.show(requireActivity().getSupportFragmentManager(), dialog.getTag());
    }

    /**
     * Asks for one device's temperature as one-minute means over the configured range and hands
     * the points to the adapter's graph for that MAC.
     */
    @Override
    public void onGraphChange(String macAddress) {

        String query = "from(bucket: " + ApiConstant.INFLUX_BUCKET + ")" +
                "|> range(start: " + ApiConstant.INFLUX_RANGE + ")" +
                "|> filter(fn: (r) => r[\"_measurement\"] == " + ApiConstant.INFLUX_MEASUREMENT + ")" +
                "|> filter(fn: (r) => r[\"_field\"] == \"device_temperature\")" +
                "|> filter(fn: (r) => r[\"host\"] == " + UIUtils.getQuotedString(macAddress) + ")" +
                "|> aggregateWindow(every: 1m, fn: mean, createEmpty: false)" +
                "|> yield(name: \"mean\")";

        InfluxDatabaseViewModel viewModel = ViewModelProviders.of(this).get(InfluxDatabaseViewModel.class);

        MutableLiveData<ArrayMap<String, List<Entry>>> temperatureData = viewModel.getTemperatureData(query);
        temperatureData.observe(requireActivity(), new Observer<ArrayMap<String, List<Entry>>>() {
            @Override
            public void onChanged(ArrayMap<String, List<Entry>> tempPoints) {
                // Removed on the first result, as in fetchInfluxData, since the query answers
                // once.
                temperatureData.removeObserver(this);

                if (!selectionEnabled)
                    if (isAdded()) {
                        if (heatViewAdapter != null) {
                            // Only the first key and its points are used; an empty result changes
                            // nothing.
                            if (tempPoints.size() > 0)
                                heatViewAdapter.setUpdatedGraphData(tempPoints.keyAt(0), tempPoints.valueAt(0));
                        }
                    }

            }
        });

    }

    /**
     * Lets the user choose between 1 and 5 grid columns, starting from the saved count; wrapping
     * lets the wheel pass from 5 back to 1.
     */
    private void showNumberPicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        View dialogView = getLayoutInflater().inflate(R.layout.number_picker_dialog, null);
        builder.setTitle("Columns you wish to display");
        builder.setView(dialogView);
        final NumberPicker numberPicker = dialogView.findViewById(R.id.dialog_number_picker);
        numberPicker.setDividerColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary));
        numberPicker.setDividerColorResource(R.color.colorPrimary);
        numberPicker.setMaxValue(5);
        numberPicker.setValue(sharePreferenceMgr.getHeatView());
        numberPicker.setMinValue(1);
        numberPicker.setWrapSelectorWheel(true);
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves the choice so later loads use it, and swaps the layout manager so the
                // current grid reflows at once.
                sharePreferenceMgr.setHeatView(numberPicker.getValue());
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), numberPicker.getValue()));
                recyclerView.invalidate();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //do nothing
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Writes one table row per selected tile to a time-named PDF in the app's external files
     * folder on a worker thread, then shares it from the UI thread.
     */
    private void generatePDF() {
        progressBar.setVisibility(View.VISIBLE);

        // Five columns; this header order must match the order of the five cells added per row
        // below. Each export builds its own table, so no rows of an earlier export come along.
        table = new Table(5);
        table.addCell(new Cell().add("Mac Address"));
        table.addCell(new Cell().add("Temperature"));
        table.addCell(new Cell().add("Humidity"));
        table.addCell(new Cell().add("Last Updated"));
        table.addCell(new Cell().add("Device Name"));

        new Thread(() -> {
            if (heatViewAdapter != null) {

                // Reads the adapter's current items, so selections and any readings already
                // applied are what get exported.
                ArrayMap<String, MacHistoryItem> finalMacList = heatViewAdapter.getUpdatedData();

                // Adds one five-cell row per selected item. The device name is taken from the
                // record of the entry's MAC (the last one, as in the map).
                for (int i = 0; i < finalMacList.size(); i++) {
                    MacHistoryItem macHistoryItem = finalMacList.valueAt(i);
                    String deviceName = null;
                    // Scans every record for each entry; with repeated MACs the last match wins,
                    // as it did when the map was built.
                    for (RecordsItem recordsItem : recordsItems) {
                        if (recordsItem.getDeviceMac().equals(finalMacList.keyAt(i))) {
                            deviceName = recordsItem.getDeviceName();
                        }
                    }

                    if (macHistoryItem.getSelected()) {
                        table.addCell(new Cell().add(macHistoryItem.getDeviceMac()));
                        // Each missing reading or time is written as the not-found string, so
                        // every row keeps five cells and stays under its headers.
                        table.addCell(new Cell().add(macHistoryItem.getDeviceTemperature() != null ? macHistoryItem.getDeviceTemperature() : getString(R.string.not_found)));
                        table.addCell(new Cell().add(macHistoryItem.getDeviceHumidity() != null ? macHistoryItem.getDeviceHumidity() : getString(R.string.not_found)));
                        table.addCell(new Cell().add(macHistoryItem.getTimeStamp() != null ? macHistoryItem.getTimeStamp() : getString(R.string.not_found)));
                        table.addCell(new Cell().add(deviceName != null ? deviceName : getString(R.string.not_found)));
                    }
                }

            } else {
                notFound();
            }

            Date currentTime = Calendar.getInstance().getTime();

            File file = null;

            // App-specific external storage; the subfolder is created on the first export.
            File dest = requireActivity().getExternalFilesDir(null);
            File folder = new File(dest, "HeatView Data");
            if (!folder.exists()) folder.mkdir();
            try {

                // The name comes from TimeUitls.formatDateTime on the current time, so exports
                // made at different moments go to different files.
                file = new File(folder, TimeUitls.formatDateTime(currentTime.getTime()) + ".pdf");
                file.createNewFile();
                try {
                    OutputStream output = new FileOutputStream(file);
                    PdfWriter pwriter = new PdfWriter(output);
                    PdfDocument pdf = new PdfDocument(pwriter);
                    Document doc = new Document(pdf);

                    // The document is closed only on this branch, and closing it is what finishes
                    // the PDF file before it is shared.
                    if (table.getNumberOfRows() > 0) {

                        doc.add(table);
                        doc.close();

                        // Copied into an effectively final local so the UI-thread lambda can
                        // capture it.
                        File finalFile = file;
                        if (isAdded())
                            requireActivity().runOnUiThread(() -> {
                                progressBar.setVisibility(View.GONE);
                                shareFile(finalFile);
                            });
                    } else {
                        notFound();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    notFound();
                }

            } catch (IOException e) {
                // Logs failures to create or open the file, then shows the not-found message.
                Log.i("error", e.getLocalizedMessage());
                notFound();
            }


        }).start();


    }


    /**
     * Safe to call from worker threads: it posts to the UI thread and does nothing once the
     * fragment is detached.
     */
    private void notFound() {
        if (isAdded())
            requireActivity().runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                AppUtils.toastShow(getString(R.string.not_found), requireActivity());
            });

    }

    /**
     * Shares the file through a chooser, using a content URI from the FileProvider whose authority
     * is the package name plus ".provider".
     */
    private void shareFile(File file) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        // The MIME type is guessed from the file's extension.
        intentShareFile.setType(URLConnection.guessContentTypeFromName(file.getName()));

        Uri fileUri = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider",
                file);
        intentShareFile.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Gives the receiving app read access to the content URI without it needing storage
        // permission.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intentShareFile, "Share File"));

    }

}
