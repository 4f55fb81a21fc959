/*
 * Scans for nearby beacons, keeps those whose signal is at least a user-set strength, and then
 * connects to each one found and writes a new device name. The rename button starts a 30-second
 * scan through BeaconService, and onMessageEvent fills availableBeacon during it. The proceed
 * button then walks that map on a background thread, calling connectBeacon for each entry.
 * onConnStateChange and setDeviceName's config callback report results back into macAddressStatus,
 * which printRenameStatus shows in a text view. A scan must run first, because proceed only works
 * on the beacons collected by the most recent scan.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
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

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as the click handler for both buttons, as the connection delegate for every beacon it
 * connects, and as the ServiceListener that receives scan results.
 */
public class DeviceOperations extends Fragment implements View.OnClickListener, KBeacon.ConnStateDelegate, ServiceListener {
    private AppCompatButton renameButton, proceedButton;
    private RecyclerView listItems;
    private TextInputEditText rssiValue;
    private LottieAnimationView scanning;
    private LinearProgressIndicator progressBar;
    private TextView renameStatus;
    private DeviceOperationsAdapter deviceOperationsAdapter;
    private KBeaconsMgr mBeaconMgr;
    private SharePreferenceMgr mPref;
    /**
     * Status text for each MAC address during the current rename run, in the order entries were
     * added; the result list adapter also reads it.
     */
    private ArrayMap<String, String> macAddressStatus = new ArrayMap<>();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the Bluetooth connect
     * request.
     */
    private static final int PERMISSION_CONNECT = 25;
    /**
     * Beacons kept from the latest scan, keyed by MAC, so a beacon reported again replaces its
     * earlier entry instead of adding a duplicate.
     */
    private ArrayMap<String, KBeacon> availableBeacon = new ArrayMap<>();
    /**
     * Minimum RSSI in dBm a beacon needs to be kept; it stays -30 until the user enters a value.
     */
    private int defaultRssiValue = -30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_operations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shared manager that setDeviceName uses to look up the connected instance of a beacon by
        // its MAC.
        mBeaconMgr = KBeaconsMgr.sharedBeaconManager(requireActivity());
        mPref = SharePreferenceMgr.shareInstance(requireActivity());
        renameButton = view.findViewById(R.id.rename_button);
        proceedButton = view.findViewById(R.id.proceed);
        rssiValue = view.findViewById(R.id.rssi_value);
        scanning = view.findViewById(R.id.scanning);
        progressBar = view.findViewById(R.id.progressBar);
        renameStatus = view.findViewById(R.id.rename_status);
        listItems = view.findViewById(R.id.list_item);

        renameButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.proceed: {
                // On Android 12 and later without permission, this asks for it and returns false,
                // so nothing starts and the user must tap proceed again after granting.
                if (checkPermission()) {
                    buttonEnable(false);
                    proceedButton.setVisibility(View.GONE);
                    listItems.setVisibility(View.GONE);
                    renameStatus.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The loop blocks on wait for up to 30 seconds per beacon, so it runs off the
                    // UI thread.
                    new Thread(() -> {
                        // Clears the previous run's statuses so the result list only shows this
                        // run's beacons.
                        macAddressStatus.clear();
                        if (availableBeacon != null && availableBeacon.size() > 0) {
                            // Connect to each beacon in turn, giving each up to 30 seconds
                            for (Map.Entry<String, KBeacon> entry : availableBeacon.entrySet()) {
                                String key = entry.getKey();
                                KBeacon value = entry.getValue();
                                // wait needs the monitor of this fragment, so each pause is taken
                                // inside a synchronized block on it.
                                synchronized (this) {
                                    try {
                                        // The connection is asynchronous; its result arrives later
                                        // in onConnStateChange.
                                        connectBeacon(value);
                                        // Each beacon gets a fixed pause of up to 30 seconds; with
                                        // 3 beacons the loop takes about 90 seconds before the
                                        // final pause.
                                        wait(30000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            synchronized (this) {
                                try {
                                    // This extra pause leaves time for the last beacon's
                                    // configuration callback before results are shown.
                                    wait(30000);
                                    // The run can take minutes, so the fragment may be detached by
                                    // now; requireActivity would throw if it were.
                                    if (isAdded()) {
                                        requireActivity().runOnUiThread(() -> {
                                            buttonEnable(true);
                                            renameStatus.setVisibility(View.GONE);
                                            AppUtils.toastShow("The device renaming process has been completed", requireActivity());
                                            if (macAddressStatus.size() > 0) {
                                                // true is passed here after renaming, while the scan
                                                // result list passes false.
                                                deviceOperationsAdapter = new DeviceOperationsAdapter(availableBeacon, macAddressStatus, true, null);
                                                listItems.setHasFixedSize(true);
                                                listItems.setLayoutManager(new LinearLayoutManager(requireActivity()));
                                                listItems.setAdapter(deviceOperationsAdapter);
                                                listItems.setVisibility(View.VISIBLE);
                                            }
                                            progressBar.setVisibility(View.GONE);
                                        });
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                break;
            }
            case R.id.rename_button: {
                buttonEnable(false);
                try {
                    // The field takes a positive number that is negated: entering 70 gives -70, so
                    // beacons at -65 are kept and those at -80 are dropped. If the text does not
                    // parse, the previous threshold stays.
                    defaultRssiValue = (Integer.parseInt(String.valueOf(rssiValue.getText())) * -1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Each scan lists only what it finds itself.
                availableBeacon.clear();
                // A fresh UUID is used for each scan, and this fragment is registered to receive
                // the beacon batches in onMessageEvent.
                BeaconService.startBroadcast(requireActivity(), UUID.randomUUID(), this);
                listItems.setVisibility(View.GONE);
                proceedButton.setVisibility(View.GONE);
                scanning.setVisibility(View.VISIBLE);
                renameStatus.setVisibility(View.VISIBLE);
                // The scan window is 30 seconds, and the found count refreshes once per second.
                new CountDownTimer(30000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        renameStatus.setText("Devices found: " + availableBeacon.size());
                    }

                    public void onFinish() {
                        // The timer can finish after the fragment is detached, so the UI is only
                        // touched while it is added.
                        if (isAdded()) {
                            scanning.setVisibility(View.GONE);
                            renameStatus.setVisibility(View.GONE);
                            buttonEnable(true);
                            // The proceed button only appears when at least one beacon passed the
                            // RSSI filter.
                            if (availableBeacon.size() > 0) {
                                deviceOperationsAdapter = new DeviceOperationsAdapter(availableBeacon, macAddressStatus, false, null);
                                listItems.setHasFixedSize(true);
                                listItems.setLayoutManager(new LinearLayoutManager(requireActivity()));
                                listItems.setAdapter(deviceOperationsAdapter);
                                listItems.setVisibility(View.VISIBLE);
                                proceedButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }.start();
                break;
            }
        }
    }

    /**
     * Disables and dims all three inputs together, so a scan and a rename run cannot be started
     * over each other.
     */
    private void buttonEnable(boolean value) {
        renameButton.setEnabled(value);
        proceedButton.setEnabled(value);
        rssiValue.setEnabled(value);
        if (value) {
            renameButton.setAlpha(1);
            proceedButton.setAlpha(1);
            rssiValue.setAlpha(1);
        } else {
            renameButton.setAlpha(0.50f);
            proceedButton.setAlpha(0.50f);
            rssiValue.setAlpha(0.50f);
        }
    }

    /**
     * Runs on a worker thread started by onConnStateChange once a beacon reports Connected.
     */
    private void setDeviceName(KBeacon mBeacon, String name) {
        // If the manager's copy is missing or no longer connected, the status stays "Connected"
        // and no configuration is sent.
        macAddressStatus.put(mBeacon.getMac(), "Connected");
        KBeacon beacon = mBeaconMgr.getBeacon(mBeacon.getMac());
        if (beacon != null && beacon.isConnected()) {
            KBCfgCommon newCommonCfg
                    = new KBCfgCommon();
            // Only the name and the always-power-on flag are set in this common configuration.
            newCommonCfg.setName(name);
            newCommonCfg.setAlwaysPowerOn(true);

            ArrayList<KBCfgBase> cfgList = new ArrayList<>(1);
            cfgList.add(newCommonCfg);
            // modifyConfig reports back asynchronously through onActionComplete, which records the
            // result under the beacon's MAC.
            beacon.modifyConfig(cfgList, new KBeacon.ActionCallback() {
                @Override
                public void onActionComplete(boolean bConfigSuccess, KBException error) {
                    if (bConfigSuccess) {
                        macAddressStatus.replace(beacon.getMac(), "Rename successfully");
                    } else {
                        if (error != null) {
                            if (error.errorCode == 1) {
                                macAddressStatus.replace(beacon.getMac(), "Device was busy, Maybe another configuration is not complete");
                            } else if (error.errorCode == 3) {
                                macAddressStatus.replace(beacon.getMac(), "Sending parameters to device timeout");
                            }
                        } else {
                            macAddressStatus.replace(beacon.getMac(), "Rename failed");
                        }
                    }
                    // The status is updated before disconnecting. By the time the resulting
                    // Disconnected event arrives, the entry is no longer "Connecting...", so
                    // onConnStateChange leaves the rename result in place.
                    printRenameStatus();
                    beacon.disconnect();
                }
            });
        }
    }

    private void connectBeacon(KBeacon beacon) {
        // The beacon is marked "Connecting..." before connect is called, so a Disconnected event
        // during the attempt can be recognised as a failure.
        macAddressStatus.put(beacon.getMac(), "Connecting...");
        // Gets the preferences again if they are missing, but only while the fragment is attached
        // and requireActivity is usable.
        if (mPref == null) {
            if (isAdded())
                mPref = SharePreferenceMgr.shareInstance(requireActivity());
        }
        if (beacon != null && mPref != null) {
            // Connects with the password stored for this MAC, a 30000 ms timeout, and this
            // fragment as the state delegate.
            beacon.connect(mPref.getPassword(beacon.getMac()), 30000, this);
        }
        printRenameStatus();
    }

    /**
     * Before Android 12 there is no runtime connect permission, so this always returns true there.
     */
    public boolean checkPermission() {
        boolean bHasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(requireActivity(),
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(requireActivity(),
                        new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                        PERMISSION_CONNECT);
                bHasPermission = false;
            }
        }
        return bHasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // On denial this only shows a toast; the user has to tap proceed again after granting
        // permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CONNECT) {
            if (grantResults.length > 0
                    && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppUtils.toastShow("The app need ble connection permission for start ble scanning", requireActivity());
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnStateChange(KBeacon beacon, KBConnState state, int nReason) {
        if (state == KBConnState.Connected) {
            new Thread(() -> {
                // Every connected beacon is given the same fixed name, and setDeviceName runs on
                // its own thread rather than in this callback.
                setDeviceName(beacon, "TempSense");
            }).start();
        } else if (state == KBConnState.Disconnected && "Connecting...".equals(macAddressStatus.get(beacon.getMac()))) {
            macAddressStatus.put(beacon.getMac(), "Connection failed");
            printRenameStatus();
        }
    }

    /**
     * Rebuilds the whole status text from every entry each time, posting it to the UI thread
     * because its callers run on background threads.
     */
    private void printRenameStatus() {
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> {
                StringBuilder status = new StringBuilder();
                status.append("----------- Status -----------\n");
                for (Map.Entry<String, String> entry : macAddressStatus.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    status.append(key).append(" : ").append(value).append("\n");
                }
                renameStatus.setText(status);
            });
        }
    }

    @Override
    public void onMessageEvent(KBeacon[] kBeacons) {
        for (KBeacon beacon : kBeacons) {
            // For example, with the threshold at -70, an RSSI of -65 passes and an RSSI of -75
            // does not.
            if (beacon.getRssi() >= defaultRssiValue) {
                availableBeacon.put(beacon.getMac(), beacon);
            }
        }
    }
}
