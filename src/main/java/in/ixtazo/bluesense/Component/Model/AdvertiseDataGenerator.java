/*
 * Contract for a type that builds one BLE AdvertiseData payload on request.
 */
package in.ixtazo.bluesense.Component.Model;

import android.bluetooth.le.AdvertiseData;

public interface AdvertiseDataGenerator {
    AdvertiseData generateAdvertiseData();
}
