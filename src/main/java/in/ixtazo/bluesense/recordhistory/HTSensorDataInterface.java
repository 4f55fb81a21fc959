/*
 * Indexed read-only view over humidity records, where size gives the bound for get.
 */
package in.ixtazo.bluesense.recordhistory;

import com.kkmcn.kbeaconlib2.KBSensorHistoryData.KBHumidityRecord;

public interface HTSensorDataInterface {
    KBHumidityRecord get(int index);
    int size();
}
