/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBAdvPackage;

import java.nio.ByteBuffer;

/**
 * Eddystone TLM packet (type 3): battery mV and temperature in hundredths.
 */
public class KBAdvPacketEddyTLM extends KBAdvPacketBase {
    public static final int TYPE = 3;
    private Integer batteryLevel;
    private Float temperature;

    static KBAdvPacketEddyTLM parse(ByteBuffer data) {
        KBAdvPacketEddyTLM packet = new KBAdvPacketEddyTLM();
        packet.batteryLevel = data.getShort() & 0xFFFF;
        packet.temperature = data.getShort() / 100f;
        return packet;
    }

    @Override
    public int getAdvType() {
        return TYPE;
    }

    public Integer getBatteryLevel() { return batteryLevel; }
    public Float getTemperature() { return temperature; }
}
