/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.kkmcn.kbeaconlib2.KBAdvPackage.KBAdvPacketBase;
import com.kkmcn.kbeaconlib2.KBCfgPackage.KBCfgBase;
import com.kkmcn.kbeaconlib2.KBCfgPackage.KBCfgCommon;

import java.util.ArrayList;

/**
 * One beacon seen by the scanner: its last advertisement, and a GATT connection on demand.
 */
@SuppressLint("MissingPermission")
public class KBeacon {
    public interface ConnStateDelegate {
        void onConnStateChange(KBeacon beacon, KBConnState state, int nReason);
    }

    public interface ActionCallback {
        void onActionComplete(boolean bConfigSuccess, KBException error);
    }

    /** Reason given when the connection did not come up in time. */
    public static final int CONNECT_TIMEOUT = 1;

    private final Context context;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String name;
    private Integer rssi;
    private SparseArray<KBAdvPacketBase> packets = new SparseArray<>();
    private KBConnState state = KBConnState.Disconnected;
    private ConnStateDelegate connStateDelegate;
    private BluetoothGatt gatt;
    private final Runnable timeout = () -> closeConnection(CONNECT_TIMEOUT);

    KBeacon(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    void update(String name, int rssi, SparseArray<KBAdvPacketBase> packets) {
        if (name != null) {
            this.name = name;
        }
        this.rssi = rssi;
        this.packets = packets;
    }

    public String getMac() {
        return device.getAddress();
    }

    public String getName() {
        return name;
    }

    public Integer getRssi() {
        return rssi;
    }

    public KBAdvPacketBase getAdvPacketByType(int type) {
        return packets.get(type);
    }

    public boolean isConnected() {
        return state == KBConnState.Connected;
    }

    /**
     * Opens a GATT connection; the delegate hears Connecting, then Connected, or Disconnected when
     * the link fails or does not come up within the timeout.
     */
    public boolean connect(String password, int timeoutMillis, ConnStateDelegate delegate) {
        // The password is only checked for null in this stub; the real SDK sends it to the beacon
        // to authenticate the connection.
        if (state != KBConnState.Disconnected || password == null) {
            return false;
        }
        connStateDelegate = delegate;
        setState(KBConnState.Connecting, 0);
        gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                handler.post(() -> {
                    // Connected is reported as soon as the GATT link is up, whereas the real SDK
                    // first authenticates with the password.
                    if (newState == BluetoothProfile.STATE_CONNECTED && state == KBConnState.Connecting) {
                        handler.removeCallbacks(timeout);
                        setState(KBConnState.Connected, status);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        closeConnection(status);
                    }
                });
            }
        });
        handler.postDelayed(timeout, timeoutMillis);
        return true;
    }

    /**
     * Writes the settings to the connected beacon; the callback hears the result on the main
     * thread.
     */
    public void modifyConfig(ArrayList<KBCfgBase> cfgList, ActionCallback callback) {
        handler.post(() -> {
            if (!isConnected()) {
                callback.onActionComplete(false, new KBException(KBException.KBEvtCfgNotConnected, "beacon not connected"));
                return;
            }
            if (cfgList == null || cfgList.isEmpty()) {
                callback.onActionComplete(false, new KBException(KBException.KBEvtCfgInputInvalid, "no settings given"));
                return;
            }
            // Nothing is written over GATT in this stub: only a KBCfgCommon name is kept locally
            // and other settings such as alwaysPowerOn are dropped, while the real SDK writes the
            // settings to the beacon.
            for (KBCfgBase cfg : cfgList) {
                if (cfg instanceof KBCfgCommon && ((KBCfgCommon) cfg).getName() != null) {
                    name = ((KBCfgCommon) cfg).getName();
                }
            }
            callback.onActionComplete(true, null);
        });
    }

    /**
     * Ends the connection; the delegate hears Disconnected.
     */
    public void disconnect() {
        closeConnection(0);
    }

    private void closeConnection(int reason) {
        handler.removeCallbacks(timeout);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        if (state != KBConnState.Disconnected) {
            setState(KBConnState.Disconnected, reason);
        }
    }

    private void setState(KBConnState newState, int reason) {
        state = newState;
        if (connStateDelegate != null) {
            connStateDelegate.onConnStateChange(this, newState, reason);
        }
    }
}
