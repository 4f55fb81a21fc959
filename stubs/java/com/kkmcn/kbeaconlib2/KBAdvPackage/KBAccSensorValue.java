/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBAdvPackage;

public class KBAccSensorValue {
    public Short xAis;
    public Short yAis;
    public Short zAis;
}
