/*
 * Generic contract that turns one received BLE ScanRecord into a value of type T.
 */
package in.ixtazo.bluesense.Component.Model;

import android.bluetooth.le.ScanRecord;

public interface AdvertiseDataParser<T> {
    T parseScanRecord(ScanRecord scanRecord);
}
