/*
 * Wraps a BLE ScanResult so it can serve as a set element or map key. Identity is the device plus
 * the raw advertisement bytes. Signal strength and timestamp are not compared, so repeated
 * sightings of an unchanged advertisement from one device count as equal.
 */
package in.ixtazo.bluesense.Component;

import android.bluetooth.le.ScanResult;

import java.util.Arrays;
import java.util.Objects;

public class ComparableScanResult
{

    private final ScanResult mScanResult;

    public ComparableScanResult(ScanResult scanResult)
    {
        mScanResult = scanResult;
    }

    public ScanResult getScanResult()
    {
        return mScanResult;
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode hashes the byte contents, so two separate arrays holding the same bytes
        // give the same hash.
        return Objects.hash(mScanResult.getDevice(), Arrays.hashCode(mScanResult.getScanRecord().getBytes()));
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if ((other == null) || (getClass() != other.getClass()))
        {
            return false;
        }
         // Equal when the device and the raw record bytes are, the same parts the hash covers.
         ComparableScanResult result = (ComparableScanResult) other;
         return Objects.equals(mScanResult.getDevice(), result.mScanResult.getDevice())
                 && Arrays.equals(mScanResult.getScanRecord().getBytes(), result.mScanResult.getScanRecord().getBytes());
    }

}
