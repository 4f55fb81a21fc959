/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2;

public class KBException extends Exception {
    public static final int KBEvtCfgBusy = 1;
    public static final int KBEvtCfgInputInvalid = 2;
    public static final int KBEvtCfgTimeout = 3;
    public static final int KBEvtCfgNotConnected = 5;

    public final int errorCode;

    public KBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
