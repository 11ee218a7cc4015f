/*
 * Parses one ESM diag log record into the ILogPacket values the packet readers use, or wraps
 * values that are given directly. The byte-array constructor reads only the fields that the record
 * length covers and leaves the rest at their defaults. A short record therefore yields a null
 * payload, type 0 (read as TX) or time 0. Packets order by packet time through compareTo.
 */
package com.pelvatix.apduparser.reader.uim;

import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.utils.Utils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class EsmPacket implements ILogPacket, Comparable<EsmPacket> {
    private byte mType;
    private byte[] mPayload;
    private long mPacketTime;
    private short mTag;

    /**
     * Width of the little-endian counter, in bytes.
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
     * Layout: bytes 4-5 hold a big-endian tag, bytes 8-13 the counter, byte 14 the type and bytes
     * 15 onward the payload; a null record or one under four bytes raises ParseException.
     */
    public EsmPacket(byte[] logPacket) throws ParseException {
        if (logPacket != null && logPacket.length >= 4) {
            int payloadLen = logPacket.length - 4;
            if (payloadLen >= 10) {
                mPacketTime = parseTimestamp(logPacket, 6);
            }
            if (payloadLen >= 2) {
                mTag = ByteBuffer.wrap(Arrays.copyOfRange(logPacket, 4, 6)).getShort();
            }
            if (payloadLen >= 11) {
                mType = logPacket[14];
            }
            if (payloadLen >= 12) {
                mPayload = Arrays.copyOfRange(logPacket, 15, logPacket.length);
            }
        } else {
            throw new ParseException("Diag packet error");
        }
    }

    public EsmPacket(byte type, byte[] payload, long packetTime, short tag) {
        mType = type;
        mPayload = payload;
        mPacketTime = packetTime;
        mTag = tag;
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

    //ESM does not have UIM timestamp
    @Override
    public long uimTime() {
        return -1;
    }

    @Override
    public short getTag()
    {
        return mTag;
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
    public int compareTo(EsmPacket another) {
        return Long.compare(this.mPacketTime, another.mPacketTime);
    }

    /**
     * Reads six bytes starting two past offset; for example, a low byte 0x10 with the rest zero
     * gives 16 units, which floor to 20 ms after the epoch.
     */
    private long parseTimestamp(byte[] bytes, int offset) {
        long msCount = 0;
        for (int i = 0; i < TIME_NUM_BYTES; i ++) {
            msCount += (long)Utils.byteToUnsigned(bytes[offset + 2 + i]) << (i * 8) ;
        }
        return TIME_START.getTimeInMillis() + (long)Math.floor(msCount * QCOM_MS_FACTOR);
    }
}
