/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketBase;
import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Scans with Android's BluetoothLeScanner and turns each result that carries this beacon format
 * (manufacturer id 0xFFFF) into a KBeacon, reported to the delegate.
 */
@SuppressLint("MissingPermission")
public class KBeaconsMgr {
    public interface KBeaconMgrDelegate {
        void onBeaconDiscovered(KBeacon[] beacons);

        void onCentralBleStateChang(int nNewState);

        void onScanFailed(int errorCode);
    }

    public static final int MANUFACTURER_ID = 0xFFFF;
    /** Central state reported when Bluetooth is switched on. */
    public static final int BLEStatePowerOn = 0;
    public static final int BLEStatePowerOff = 1;
    /** startScanning results. */
    public static final int SCAN_ERROR_BLE_NOT_ENABLE = 2;
    public static final int SCAN_ERROR_NO_PERMISSION = 1;
    public static final int SCAN_ERROR_UNKNOWN = 3;

    private static KBeaconsMgr sInstance;

    public KBeaconMgrDelegate delegate;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, KBeacon> beacons = new HashMap<>();
    private int minRssi = -100;
    private int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;
    private int advTypeFilter = 0xFF;
    private boolean legacyMode = true;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            List<ScanResult> results = new ArrayList<>();
            results.add(result);
            onBatchScanResults(results);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            List<KBeacon> found = new ArrayList<>();
            for (ScanResult result : results) {
                KBeacon beacon = handleResult(result);
                if (beacon != null) {
                    found.add(beacon);
                }
            }
            if (!found.isEmpty() && delegate != null) {
                KBeacon[] array = found.toArray(new KBeacon[0]);
                handler.post(() -> delegate.onBeaconDiscovered(array));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (delegate != null) {
                handler.post(() -> delegate.onScanFailed(errorCode));
            }
        }
    };

    private KBeaconsMgr(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (delegate != null && (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF)) {
                    delegate.onCentralBleStateChang(state == BluetoothAdapter.STATE_ON ? BLEStatePowerOn : BLEStatePowerOff);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public static synchronized KBeaconsMgr sharedBeaconManager(Context context) {
        if (sInstance == null) {
            sInstance = new KBeaconsMgr(context);
        }
        return sInstance;
    }

    /**
     * Results weaker than this RSSI are dropped.
     */
    public void setScanMinRssiFilter(int rssi) {
        minRssi = rssi;
    }

    /**
     * -1 opportunistic, 0 low power, 1 balanced, 2 low latency (ScanSettings' modes).
     */
    public void setScanMode(int mode) {
        scanMode = mode;
    }

    /**
     * Bit (type - 1) set keeps packets of that type; a beacon with none kept is not reported.
     */
    public void setScanAdvTypeFilter(int filter) {
        advTypeFilter = filter;
    }

    public void setScanLegacyMode(boolean legacy) {
        legacyMode = legacy;
    }

    public KBeacon getBeacon(String mac) {
        synchronized (beacons) {
            return beacons.get(mac);
        }
    }

    /**
     * 0 when the scan started, else SCAN_ERROR_NO_PERMISSION, SCAN_ERROR_BLE_NOT_ENABLE or
     * SCAN_ERROR_UNKNOWN.
     */
    public int startScanning() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return SCAN_ERROR_NO_PERMISSION;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return SCAN_ERROR_BLE_NOT_ENABLE;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return SCAN_ERROR_UNKNOWN;
        }
        ScanSettings.Builder settings = new ScanSettings.Builder().setScanMode(scanMode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setLegacy(legacyMode);
        }
        scanner.startScan(null, settings.build(), scanCallback);
        return 0;
    }

    public void stopScanning() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    private KBeacon handleResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null || result.getRssi() < minRssi) {
            return null;
        }
        // Sensor and Eddystone TLM packets are both read from this manufacturer data here, whereas
        // real Eddystone frames are carried as service data, so the real SDK reads them from
        // there.
        SparseArray<KBAdvPacketBase> parsed = KBAdvPacketParser.parse(record.getManufacturerSpecificData(MANUFACTURER_ID));
        SparseArray<KBAdvPacketBase> kept = new SparseArray<>();
        for (int i = 0; i < parsed.size(); i++) {
            int type = parsed.keyAt(i);
            if ((advTypeFilter & (1 << (type - 1))) != 0) {
                kept.put(type, parsed.valueAt(i));
            }
        }
        if (kept.size() == 0) {
            return null;
        }
        String mac = result.getDevice().getAddress();
        KBeacon beacon;
        synchronized (beacons) {
            beacon = beacons.get(mac);
            if (beacon == null) {
                beacon = new KBeacon(context, result.getDevice());
                beacons.put(mac, beacon);
            }
        }
        beacon.update(record.getDeviceName(), result.getRssi(), kept);
        return beacon;
    }
}
