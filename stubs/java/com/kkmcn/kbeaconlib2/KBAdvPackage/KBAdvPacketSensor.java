/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBAdvPackage;

import java.nio.ByteBuffer;

/**
 * Sensor packet (type 1): battery mV, temperature and humidity in hundredths, accelerometer axes.
 */
public class KBAdvPacketSensor extends KBAdvPacketBase {
    public static final int TYPE = 1;
    private Integer batteryLevel;
    private Float temperature;
    private Float humidity;
    private KBAccSensorValue accSensor;

    /**
     * Reads 6 bytes (battery, temperature, humidity), then 6 more for the axes when present.
     */
    static KBAdvPacketSensor parse(ByteBuffer data) {
        KBAdvPacketSensor packet = new KBAdvPacketSensor();
        packet.batteryLevel = data.getShort() & 0xFFFF;
        packet.temperature = data.getShort() / 100f;
        packet.humidity = (data.getShort() & 0xFFFF) / 100f;
        if (data.remaining() >= 6) {
            packet.accSensor = new KBAccSensorValue();
            packet.accSensor.xAis = data.getShort();
            packet.accSensor.yAis = data.getShort();
            packet.accSensor.zAis = data.getShort();
        }
        return packet;
    }

    @Override
    public int getAdvType() {
        return TYPE;
    }

    public Integer getBatteryLevel() { return batteryLevel; }
    public Float getTemperature() { return temperature; }
    public Float getHumidity() { return humidity; }
    public KBAccSensorValue getAccSensor() { return accSensor; }
}
