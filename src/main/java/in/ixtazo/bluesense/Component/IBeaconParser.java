/*
 * Binds AdvertiseDataParser to the IBeacon type, so callers holding the interface get an IBeacon,
 * or null, for each ScanRecord.
 */
package in.ixtazo.bluesense.Component;

import android.bluetooth.le.ScanRecord;

import in.ixtazo.bluesense.Component.Model.AdvertiseDataParser;
import in.ixtazo.bluesense.Component.Model.IBeacon;

public class IBeaconParser implements AdvertiseDataParser<IBeacon>{
    @Override
    public IBeacon parseScanRecord(ScanRecord scanRecord) {
        return null;
    }
}
