/*
 * Parses one UIM diag log record into the ILogPacket values the packet readers use, or wraps
 * values that are given directly. The record carries two counters, the packet time and the UIM
 * time, which are both converted with parseTimestamp. Fields that the record length does not reach
 * keep their defaults, so a short record yields a null payload or type 0, which is read as TX.
 * Packets order by packet time.
 */
package com.pelvatix.apduparser.reader.uim;

import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UimPacket implements ILogPacket, Comparable<UimPacket> {
    private byte mType;
    private byte[] mPayload;
    private long mPacketTime;
    private long mUimTime;

    /**
     * Width of each little-endian counter, in bytes.
     */
    private static final int TIME_NUM_BYTES = 6;
    /**
     * Each counter unit is 1.25 ms.
     */
    private static final double QCOM_MS_FACTOR = 1.25;

    /**
     * Counter epoch; the static block switches it to UTC before any timestamp is computed.
     */
    private static final GregorianCalendar TIME_START = new GregorianCalendar(1980, 0, 6, 0, 0, 0);

    static {
        TIME_START.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Layout: bytes 4-9 hold the packet counter, bytes 12-17 the UIM counter, byte 18 the type and
     * bytes 19 onward the payload; a null record or one under two bytes raises ParseException.
     */
    public UimPacket(byte[] logPacket) throws ParseException {
        if (logPacket != null && logPacket.length >= 2) {
            int payloadLen = logPacket.length - 2;
            if (payloadLen >= 8) {
                mPacketTime = parseTimestamp(logPacket, 2);
            }
            if (payloadLen >= 16) {
                mUimTime = parseTimestamp(logPacket, 2 + TIME_NUM_BYTES + 2);
            }
            if (payloadLen >= 17) {
                mType = logPacket[18];
            }
            if (payloadLen >= 18) {
                mPayload = Arrays.copyOfRange(logPacket, 19, logPacket.length);
            }
        } else {
            throw new ParseException("Diag packet error");
        }
    }

    public UimPacket(byte type, byte[] payload, long packetTime, long uimTime) {
        mType = type;
        mPayload = payload;
        mPacketTime = packetTime;
        mUimTime = uimTime;
    }

    @Override
    public boolean tx() {
        // Type 0 is TX; any other value is RX.
        return mType == 0;
    }

    @Override
    public byte[] payload() {
        return mPayload;
    }

    @Override
    public long packetTime() {
        return mPacketTime;
    }

    @Override
    public long uimTime() {
        return mUimTime;
    }

    //UIM does not have TAG
    @Override
    public short getTag()
    {
        return -1;
    }

    public void print() {
        StringBuilder sb = new StringBuilder();
        sb.append("Uim packet: ");
        sb.append("type = ");
        if (tx()) {
            sb.append("TX");
        } else {
            sb.append("RX");
        }
        sb.append(", payload = ");
        sb.append(Utils.bytesToHex(mPayload));

        System.out.println(sb.toString());
    }

    @Override
    public int compareTo(UimPacket another) {
        return Long.compare(this.mPacketTime, another.mPacketTime);
    }

    /**
     * Reads six bytes starting two past offset; for example, a counter of 8 units gives 10 ms
     * after the epoch.
     */
    private long parseTimestamp(byte[] bytes, int offset) {
        long msCount = 0;
        for (int i = 0; i < TIME_NUM_BYTES; i ++) {
            msCount += (long)Utils.byteToUnsigned(bytes[offset + 2 + i]) << (i * 8) ;
        }
        return TIME_START.getTimeInMillis() + (long)Math.floor(msCount * QCOM_MS_FACTOR);
    }
}
