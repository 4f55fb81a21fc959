/*
 * Callback that receives a single KBeacon when an item is clicked.
 */
package in.ixtazo.bluesense.adapter;

import com.kkmcn.kbeaconlib2.KBeacon;

public interface ClickListenerBeacons {
    void onClick(KBeacon beaconsData);
}
