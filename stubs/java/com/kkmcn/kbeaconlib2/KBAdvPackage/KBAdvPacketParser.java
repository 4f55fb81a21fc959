/* Stand-in for the KBeacon device SDK (com.kkmcn.kbeaconlib2, not served); the advertisement encoding it reads is in stubs/README.md. */
package com.kkmcn.kbeaconlib2.KBAdvPackage;

import android.util.SparseArray;

import java.nio.ByteBuffer;

/**
 * Splits the manufacturer data into [type][length][payload] records and parses the known types.
 */
public class KBAdvPacketParser {
    public static SparseArray<KBAdvPacketBase> parse(byte[] manufacturerData) {
        SparseArray<KBAdvPacketBase> packets = new SparseArray<>();
        if (manufacturerData == null) {
            return packets;
        }
        ByteBuffer buffer = ByteBuffer.wrap(manufacturerData);
        while (buffer.remaining() >= 2) {
            int type = buffer.get() & 0xFF;
            int length = buffer.get() & 0xFF;
            if (length > buffer.remaining()) {
                break;
            }
            byte[] payload = new byte[length];
            buffer.get(payload);
            ByteBuffer data = ByteBuffer.wrap(payload);
            if (type == KBAdvPacketSensor.TYPE && length >= 6) {
                packets.put(type, KBAdvPacketSensor.parse(data));
            } else if (type == KBAdvPacketEddyTLM.TYPE && length >= 4) {
                packets.put(type, KBAdvPacketEddyTLM.parse(data));
            }
        }
        return packets;
    }
}
