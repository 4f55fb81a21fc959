/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBSensorHistoryData;

/**
 * One stored reading of a humidity sensor.
 */
public class KBHumidityRecord {
    public long mUtcTime;
    public Float mTemperature;
    public Float mHumidity;
}
