/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBCfgPackage;

/**
 * Common settings of a beacon: its name, and whether it stays powered on.
 */
public class KBCfgCommon extends KBCfgBase {
    private String name;
    private Boolean alwaysPowerOn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlwaysPowerOn(boolean alwaysPowerOn) {
        this.alwaysPowerOn = alwaysPowerOn;
    }
}
