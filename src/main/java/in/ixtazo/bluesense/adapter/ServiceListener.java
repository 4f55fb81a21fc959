package in.ixtazo.bluesense.adapter;

import com.kkmcn.kbeaconlib2.KBeacon;

public interface ServiceListener {

    /**
     * Receives the KBeacon objects carried by one message event, as an array.
     */
    void onMessageEvent(KBeacon[] data);
}
