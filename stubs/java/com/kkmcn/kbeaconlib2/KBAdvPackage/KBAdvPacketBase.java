/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBAdvPackage;

/**
 * One packet of an advertisement; getAdvType is the type byte it was encoded with.
 */
public abstract class KBAdvPacketBase {
    public abstract int getAdvType();
}
