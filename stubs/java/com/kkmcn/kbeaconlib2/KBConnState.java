/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2;

public enum KBConnState {
    Disconnected, Connecting, Disconnecting, Connected
}
