/*
 * Reads a binary ESM log as a sequence of length-prefixed packets and passes each one whole to
 * CharacterUimPacketReader. Each readPacket() call records the packet's type in mTag, which
 * getTag() exposes after read(), and its size in mPacketLen. mTag is -1 until the first packet
 * header has been read. Framing errors, including end of input, throw ParseException, which read()
 * converts to mEnd = true and a null return.
 */
package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.reader.uim.CharacterUimPacketReader;
import com.pelvatix.apduparser.reader.uim.EsmPacket;
import com.pelvatix.apduparser.reader.uim.IUimPacketReader;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Esm apdu reader
 */
public class EsmApduReader extends ApduReader {

    /**
     * DataInputStream
     */
    private DataInputStream mDataInputStream;

    /**
     * UimPacketReader turning ESM packets into transactions
     */
    private IUimPacketReader mUimPacketReader;

    /**
     * length of the last read packet
     */
    private int mPacketLen;

    /**
     * Constructor
     */
    public EsmApduReader(InputStream inputStream) {
        super(inputStream);
        this.mDataInputStream = new DataInputStream(inputStream);
        this.mUimPacketReader = new CharacterUimPacketReader();
        this.mTag = -1;
    }

    @Override
    public RawApduTransaction read() throws IOException {
        RawApduTransaction rawApduTransaction = null;
        try {
            EsmPacket packet = readPacket();
            if (packet != null) {
                rawApduTransaction = mUimPacketReader.read(packet);
            }
        } catch (ParseException e) {
            this.mEnd = true;
        }
        return rawApduTransaction;
    }

    /**
     * Read packet from the DataInputStream
     *
     * @return EsmPacket
     * @throws IOException if IO error occurs
     */
    private EsmPacket readPacket() throws IOException, ParseException {

        /* read packet len */
        byte[] len = new byte[4];
        if (mDataInputStream.read(len) == -1) {
            throw new ParseException("Invalid length of ESM packet len");
        } else {
            // Only the first two bytes of the 4-byte little-endian length are decoded, as a signed
            // short; the value counts the 4 length bytes and 2 type bytes, hence the minimum of 6,
            // and 0x8000 or more comes out negative and is rejected.
            mPacketLen = ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getShort();
            if (mPacketLen < 6) {
                throw new ParseException("Invalid ESM packet len");
            }
        }

        /* read packet type */
        byte[] b = new byte[2];
        if (mDataInputStream.read(b) == -1) {
            throw new ParseException("Invalid length of DLF packet type");
        } else {
            // mTag is updated before the body is read, so it already holds the new type even when
            // the body read then fails.
            mTag = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getShort();
        }

        /* read other data */
        byte[] data = new byte[mPacketLen];
        // The 6 header bytes are put back at offsets 0 and 4 so EsmPacket receives the complete
        // record, and readFully fills the remaining mPacketLen - 6 bytes.
        System.arraycopy(len, 0, data, 0, len.length);
        System.arraycopy(b, 0, data, 4, b.length);
        try {
            mDataInputStream.readFully(data, 6, mPacketLen - 6);
        } catch (EOFException e) {
            throw new ParseException("Invalid ESM packet data");
        }

        return new EsmPacket(data);
    }
}
