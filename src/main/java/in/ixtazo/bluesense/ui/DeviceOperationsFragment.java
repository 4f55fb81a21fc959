/*
 * Scans for nearby beacons for ten seconds, keeps those at or above an RSSI threshold, then
 * renames each chosen beacon to TempSense one at a time, recording a status text per MAC address.
 * BeaconService delivers scan results to onMessageEvent, which fills availableDevices while
 * isScanning is set. Proceed starts a sequence driven by OperationsViewModel: each index it emits
 * connects one beacon from selectedDevices, that beacon is renamed and disconnected, and each
 * disconnect lowers the index until it reaches zero. The list then returns in status mode, where
 * the adapter's flag sends selection changes to printItems instead of selectedDevices.
 */
package in.ixtazo.bluesense.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.kkmcn.kbeaconlib2.KBCfgPackage.KBCfgBase;
import com.kkmcn.kbeaconlib2.KBCfgPackage.KBCfgCommon;
import com.kkmcn.kbeaconlib2.KBConnState;
import com.kkmcn.kbeaconlib2.KBException;
import com.kkmcn.kbeaconlib2.KBeacon;
import com.kkmcn.kbeaconlib2.KBeaconsMgr;

import in.ixtazo.bluesense.R;
import in.ixtazo.bluesense.adapter.DeviceOperationsAdapter;
import in.ixtazo.bluesense.adapter.ServiceListener;
import in.ixtazo.bluesense.service.BeaconService;
import in.ixtazo.bluesense.AppUtils;
import in.ixtazo.bluesense.SharePreferenceMgr;
import in.ixtazo.bluesense.viewModel.OperationsViewModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class DeviceOperationsFragment extends Fragment implements View.OnClickListener, KBeacon.ConnStateDelegate, ServiceListener, DeviceOperationsAdapter.ChangeStatusListener {
    /**
     * Request code that ties onRequestPermissionsResult back to the BLUETOOTH_CONNECT request made
     * in checkPermission.
     */
    private static final int PERMISSION_CONNECT = 25;
    /**
     * Maps MAC to status text for the current run; updateProgress shows it and the adapter
     * receives it. Each new scan clears it.
     */
    private ArrayMap<String, String> macAddressStatus = new ArrayMap<>();
    /**
     * Status entries picked in status mode; once renaming ends it starts as a copy of every
     * status.
     */
    private ArrayMap<String, String> printItems = new ArrayMap<>();
    /**
     * Beacons chosen for renaming, keyed by MAC. The sequence reads them by index with valueAt, so
     * the order is ArrayMap's own key order, not the order of discovery.
     */
    private ArrayMap<String, KBeacon> selectedDevices = new ArrayMap<>();
    /**
     * Every beacon seen in the last scan that passed the RSSI check, keyed by MAC, so repeat
     * sightings replace one entry.
     */
    private ArrayMap<String, KBeacon> availableDevices = new ArrayMap<>();
    private DeviceOperationsAdapter deviceOperationsAdapter;
    private AppCompatButton renameButton, proceedButton;
    private TextInputEditText rssiValue;
    private LottieAnimationView scanning;
    private LinearProgressIndicator progressBar;
    private RecyclerView listItems;
    private CheckedTextView selectAll;
    /**
     * Minimum RSSI in dBm. A beacon at -55 fails the default of -40 but passes once 70 has been
     * entered.
     */
    private int defaultRssiValue = -40;
    /**
     * Gates onMessageEvent, so results that arrive outside the ten-second scan window are ignored.
     */
    private boolean isScanning = false;
    private KBeaconsMgr mBeaconMgr;
    private SharePreferenceMgr mPref;
    private TextView renameStatus;
    private OperationsViewModel viewModel;
    /**
     * Index in selectedDevices of the beacon being processed; it counts down to zero during a run.
     */
    private int executionCountdown = 0;
    

    public DeviceOperationsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both are shared instances; connectBeacon fetches the preferences again if this one is
        // null.
        mBeaconMgr = KBeaconsMgr.sharedBeaconManager(requireActivity());
        mPref = SharePreferenceMgr.shareInstance(requireActivity());
        renameButton = view.findViewById(R.id.rename_button);
        proceedButton = view.findViewById(R.id.proceed);
        rssiValue = view.findViewById(R.id.rssi_value);
        scanning = view.findViewById(R.id.scanning);
        progressBar = view.findViewById(R.id.progressBar);
        renameStatus = view.findViewById(R.id.rename_status);
        listItems = view.findViewById(R.id.list_item);
        selectAll = view.findViewById(R.id.selectAll);

        renameButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        selectAll.setOnClickListener(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proceed:
                // The same button serves two roles: before a run it starts renaming, and once
                // updateListview sets its text to the pdf string it stands for export.
                if (proceedButton.getText().toString().equals(getString(R.string.pdf))) {
                    //For PDF generation
                    AppUtils.toastShow("Coming soon", requireActivity());
                } else {
                    // Without the permission, a request is raised and nothing starts;
                    // onRequestPermissionsResult does not resume, so Proceed must be tapped again.
                    if (checkPermission()) {
                        buttonEnable(false);
                        proceedButton.setVisibility(View.GONE);
                        listItems.setVisibility(View.GONE);
                        selectAll.setVisibility(View.GONE);
                        renameStatus.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        // Processing starts at the last index and works down. With three beacons,
                        // index 2 is connected first, each disconnect then emits 1 and then 0, and
                        // the disconnect after index 0 ends the run. handleProceedButton hides
                        // Proceed whenever the count it is given is zero.
                        executionCountdown = selectedDevices.size() - 1;
                        viewModel = ViewModelProviders.of(this).get(OperationsViewModel.class);
                        // Each emitted index connects one beacon; the rename and disconnect that
                        // follow come back through onConnStateChange and printRenameStatus to emit
                        // the next index.
                        viewModel.taskUpdate().observe(this, new Observer<Integer>() {
                            @Override
                            public void onChanged(Integer value) {
                                KBeacon item = selectedDevices.valueAt(value);
                                connectBeacon(item);
                            }
                        });
                        // Setting the first index is what starts the chain.
                        viewModel.setTaskUpdate(executionCountdown);
                        updateProgress();
                    }
                }
                break;
            case R.id.rename_button:
                buttonEnable(false);
                // The field takes a positive number and it is negated. Entering 70 gives a
                // threshold of -70 dBm. Empty or non-numeric text keeps the previous threshold.
                try {
                    defaultRssiValue = Integer.parseInt(String.valueOf(rssiValue.getText())) * -1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Scan results reach onMessageEvent because this fragment is passed as the
                // listener.
                BeaconService.startBroadcast(requireActivity(), UUID.randomUUID(), this);
                listItems.setVisibility(View.GONE);
                selectAll.setVisibility(View.GONE);
                proceedButton.setVisibility(View.GONE);
                scanning.setVisibility(View.VISIBLE);
                renameStatus.setVisibility(View.VISIBLE);
                // Emptied before isScanning is set, so the count and the list reflect only this
                // scan.
                availableDevices.clear();
                // A new scan starts a new run: earlier statuses go and Proceed renames again.
                macAddressStatus.clear();
                proceedButton.setText(R.string.proceed);
                isScanning = true;
                // Ten-second scan window that refreshes the found count every second.
                new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        renameStatus.setText("Devices found: " + availableDevices.size());
                    }

                    @Override
                    public void onFinish() {
                        // Skipped if the fragment has been detached by the time the timer ends.
                        if (isAdded()) {
                            // Scan results that arrive from here on are ignored.
                            isScanning = false;
                            // selectedDevices now refers to the same map object as
                            // availableDevices, not to a copy.
                            selectedDevices = availableDevices;
                            scanning.setVisibility(View.GONE);
                            renameStatus.setVisibility(View.GONE);
                            buttonEnable(true);
                            if (availableDevices.size() > 0) {
                                // The adapter gets the found beacons and the current statuses;
                                // every row is then selected.
                                deviceOperationsAdapter = new DeviceOperationsAdapter(availableDevices, macAddressStatus, false, DeviceOperationsFragment.this);
                                listItems.setHasFixedSize(true);
                                listItems.setLayoutManager(new LinearLayoutManager(requireActivity()));
                                listItems.setAdapter(deviceOperationsAdapter);
                                listItems.setVisibility(View.VISIBLE);
                                selectAll.setVisibility(View.VISIBLE);
                                proceedButton.setVisibility(View.VISIBLE);
                                deviceOperationsAdapter.selectAll(true);
                            }
                            // With no beacons found, this hides Proceed, which leaves only a new
                            // scan.
                            handleProceedButton(availableDevices.size());
                        }
                    }
                }.start();
                break;
            case R.id.selectAll:
                // CheckedTextView does not toggle itself on a click, so the check is flipped here
                // before the adapter is told.
                selectAll.setChecked(!selectAll.isChecked());
                if (deviceOperationsAdapter != null) {
                    deviceOperationsAdapter.selectAll(selectAll.isChecked());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enables or disables the RSSI field and both buttons together, and dims them to half opacity
     * while they are disabled.
     */
    private void buttonEnable(boolean value) {
        renameButton.setEnabled(value);
        proceedButton.setEnabled(value);
        rssiValue.setEnabled(value);

        if (value) {
            renameButton.setAlpha(1f);
            proceedButton.setAlpha(1f);
            rssiValue.setAlpha(1f);
        } else {
            renameButton.setAlpha(0.5f);
            proceedButton.setAlpha(0.5f);
            rssiValue.setAlpha(0.5f);
        }
    }

    /// Device update operations from here
    private void setDeviceName(KBeacon mBeacon, String name) {
        // The beacon is looked up again in the manager by MAC. If it is missing or no longer
        // connected, nothing is written and no disconnect is requested here.
        KBeacon beacon = mBeaconMgr.getBeacon(mBeacon.getMac());
        if (beacon != null && beacon.isConnected()) {
            // The config list holds a single common config with only the name set.
            KBCfgCommon newCommonCfg = new KBCfgCommon();
            newCommonCfg.setName(name);
            ArrayList<KBCfgBase> cfgList = new ArrayList<>(1);
            cfgList.add(newCommonCfg);
            beacon.modifyConfig(cfgList, new KBeacon.ActionCallback() {
                @Override
                public void onActionComplete(boolean bConfigSuccess, KBException error) {
                    if (bConfigSuccess) {
                        // replace changes only an existing entry; onConnStateChange put Connected
                        // for this MAC before the rename started.
                        macAddressStatus.replace(beacon.getMac(), "Rename successfully");
                    } else if (error != null) {
                        // Error codes other than 1 and 3 leave the status at Connected, which the
                        // Disconnected branch later turns into Disconnected.
                        if (error.errorCode == 1) { //exception when device is busy
                            macAddressStatus.replace(beacon.getMac(), "Device was busy, Maybe another configuration is not complete");
                        } else if (error.errorCode == 3) { //write timeout
                            macAddressStatus.replace(beacon.getMac(), "Sending parameters to device timeout");
                        }
                    } else {
                        macAddressStatus.replace(beacon.getMac(), "Rename failed");
                    }

                    // Success or failure, the beacon is let go; its disconnect moves the sequence
                    // on to the next device.
                    beacon.disconnect();
                }
            });
        }
    }

    /*
     * Connects one beacon using its stored password
     */
    private void connectBeacon(KBeacon beacon) {
        // Fetches the preferences again if they are null while the fragment is attached.
        if (mPref == null && isAdded()) {
            mPref = SharePreferenceMgr.shareInstance(requireActivity());
        }

        // With no beacon or no preferences, no connection starts, so no state change arrives to
        // move the sequence on.
        if (beacon != null && mPref != null) {
            String password = mPref.getPassword(beacon.getMac());
            // Thirty-second connect timeout, given in milliseconds; state changes come back to
            // onConnStateChange.
            beacon.connect(password, 30 * 1000, this);
        }
    }

    /**
     * Check and get Permission of Bluetooth Connection for Android 12+
     *
     * @return - return permission Allowed or Denied
     */
    public boolean checkPermission() {
        boolean bHasPermission = true;
        // Below Android 12 no runtime check is made and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_CONNECT);
                bHasPermission = false;
            }
        }
        return bHasPermission;
    }

    /**
     * Implement requesting permission result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a denial shows a message. An empty result, as when the request is cancelled, shows
        // nothing, and a grant does not restart Proceed.
        if (requestCode == PERMISSION_CONNECT) {
            //for request BLE_Connect permission on Android 12,to support KBeacon BLE connection
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.toastShow("The app need ble connection permission for start ble scanning", requireActivity());
            }
        }
    }


    /*
     *  - Device Modification status
     */

    @Override
    public void onConnStateChange(KBeacon beacon, KBConnState state, int nReason) {
        if (state == KBConnState.Connected) {
            macAddressStatus.put(beacon.getMac(), "Connected");
            // The rename runs on its own thread with the fixed name TempSense.
            new Thread(() -> setDeviceName(beacon, "TempSense")).start();
        } else if (state == KBConnState.Connecting) {
            macAddressStatus.put(beacon.getMac(), "Connecting...");
        } else if (state == KBConnState.Disconnecting) {
            macAddressStatus.put(beacon.getMac(), "Disconnecting...");
        } else if (state == KBConnState.Disconnected) {
            // A rename result stays; only a device still in progress is shown as dropped. Every
            // disconnect advances the sequence, so a device that drops does not stall the
            // remaining ones.
            String status = macAddressStatus.get(beacon.getMac());
            if ("Connecting...".equals(status) || "Connected".equals(status)) {
                macAddressStatus.put(beacon.getMac(), "Disconnected");
            }
            printRenameStatus();
        }
    }

    /**
     * Refreshes the status text on the UI thread, then either emits the next lower index or, at
     * zero, finishes through updateListview. If the fragment is detached, nothing happens and the
     * run stops.
     */
    private void printRenameStatus() {
        if (isAdded()) {
            requireActivity().runOnUiThread(this::updateProgress);
            if (executionCountdown != 0) {
                executionCountdown -= 1;
                viewModel.setTaskUpdate(executionCountdown);
            } else {
                updateListview();
            }
        }
    }

    /// Updating adapter and views
    private void updateProgress() {
        // Rebuilds the whole status block from macAddressStatus, one line of MAC and status per
        // entry, in ArrayMap key order.
        StringBuilder status = new StringBuilder();
        status.append("----------- Status -----------\n");
        for (Map.Entry<String, String> entry : macAddressStatus.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            status.append(key).append(" : ").append(value).append("\n");
        }
        renameStatus.setText(status);
    }

    private void updateListview() {
        // Finishes only if the last entry of selectedDevices, the first one processed, has a
        // status; otherwise the view stays in progress.
        if (isAdded() && macAddressStatus.containsKey(selectedDevices.keyAt(selectedDevices.size() - 1))) {
            requireActivity().runOnUiThread(() -> {
                buttonEnable(true);
                renameStatus.setVisibility(View.GONE);
                AppUtils.toastShow("The device renaming process has been completed", requireActivity());
                // A run that recorded no statuses keeps the list hidden but still removes the
                // progress bar.
                if (macAddressStatus.size() > 0) {
                    deviceOperationsAdapter = new DeviceOperationsAdapter(selectedDevices, macAddressStatus, true, this);
                    listItems.setHasFixedSize(true);
                    listItems.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    listItems.setAdapter(deviceOperationsAdapter);
                    listItems.setVisibility(View.VISIBLE);
                    selectAll.setVisibility(View.VISIBLE);
                    // Changing the text turns the next Proceed tap into the export branch of
                    // onClick.
                    proceedButton.setText(R.string.pdf);
                    // Every status starts out selected for export, matching the checked select-all
                    // box.
                    printItems = new ArrayMap<>(macAddressStatus);
                    selectAll.setChecked(true);
                    deviceOperationsAdapter.selectAll(true);
                }
                progressBar.setVisibility(View.GONE);
            });
        }
    }


    //Collects scanned beacons within the RSSI threshold
    @Override
    public void onMessageEvent(KBeacon[] kBeacons) {
        // Each reported beacon is compared with the threshold. One that passed once stays, even if
        // later readings are weaker.
        if (isScanning) {
            for (KBeacon beacon : kBeacons) {
                if (beacon.getRssi() >= defaultRssiValue) {
                    availableDevices.put(beacon.getMac(), beacon);
                }
            }
        }
    }

    @Override
    public void onItemChangeListener(int position, boolean isSelected, boolean isStatusCall) {
        // isStatusCall picks which map the position indexes: availableDevices when choosing
        // beacons, macAddressStatus when choosing statuses for export.
        if (!isStatusCall) {
            if (isSelected) {
                selectedDevices.put(availableDevices.keyAt(position), availableDevices.valueAt(position));
            } else {
                selectedDevices.remove(availableDevices.keyAt(position));
            }
            // Select-all shows as checked only when the chosen count equals the full count.
            selectAll.setChecked(selectedDevices.size() == availableDevices.size());
            handleProceedButton(selectedDevices.size());
        } else {
            if (isSelected) {
                printItems.put(macAddressStatus.keyAt(position), macAddressStatus.valueAt(position));
            } else {
                printItems.remove(macAddressStatus.keyAt(position));
            }
            selectAll.setChecked(printItems.size() == macAddressStatus.size());
            handleProceedButton(printItems.size());
        }
    }

    @Override
    public void onSelectAllListener(boolean isSelectAll, boolean isStatusCall) {
        if (!isStatusCall) {
            if (isSelectAll) {
                // A copy, so later removals leave availableDevices intact.
                selectedDevices = new ArrayMap<>(availableDevices);
            } else {
                selectedDevices.clear();
            }
            handleProceedButton(selectedDevices.size());
        } else {
            if (isSelectAll) {
                printItems = new ArrayMap<>(macAddressStatus);
            } else {
                printItems.clear();
            }
            handleProceedButton(printItems.size());
        }
    }

    private void handleProceedButton(int size) {
        // Proceed is shown only while the given count is above zero.
        if (size > 0) {
            proceedButton.setVisibility(View.VISIBLE);
        } else {
            proceedButton.setVisibility(View.GONE);
        }
    }
}
