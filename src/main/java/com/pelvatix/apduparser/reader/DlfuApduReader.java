/*
 * Splits a binary DLFU log into length-prefixed packets and hands each one unchanged to
 * CharacterUimPacketReader, one per read() call. Unlike the DLF reader there is no type filter or
 * reshaping, so every packet becomes a UimPacket. Framing errors, including end of input, throw
 * ParseException, which read() turns into mEnd = true and a null return.
 */
package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.reader.uim.CharacterUimPacketReader;
import com.pelvatix.apduparser.reader.uim.IUimPacketReader;
import com.pelvatix.apduparser.reader.uim.UimPacket;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reader for DLFU files
 */
public class DlfuApduReader extends ApduReader {

    /**
     * DataInputStream
     */
    private DataInputStream mDataInputStream;

    /**
     * UimPacketReader turning UIM packets into transactions
     */
    private IUimPacketReader mUimPacketReader;

    public DlfuApduReader(InputStream inputStream) {
        super(inputStream);
        this.mDataInputStream = new DataInputStream(inputStream);
        this.mUimPacketReader = new CharacterUimPacketReader();
    }

    @Override
    public RawApduTransaction read() throws IOException {
        RawApduTransaction rawApduTransaction = null;
        try {
            UimPacket packet = readPacket();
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
     * @return UimPacket
     * @throws IOException if IO error occurs
     */
    private UimPacket readPacket() throws IOException, ParseException {

        /* read packet len */
        byte[] len = new byte[2];
        if (mDataInputStream.read(len) == -1) {
            throw new ParseException("Invalid length of DLFU packet len");
        } else {
            short s = ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getShort();
            // The little-endian length counts its own two bytes, so at least 3 is needed for any
            // content; values of 0x8000 and up read as negative and are rejected as well.
            if (s <= 2) {
                throw new ParseException("Invalid DLFU packet len");
            }
        }

        /* read other data */
        byte[] data = new byte[ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getShort()];
        // The length bytes stay at the front so the packet passed on is the full record, and
        // readFully fills the rest or throws EOFException when input runs out.
        System.arraycopy(len, 0, data, 0, len.length);
        try {
            mDataInputStream.readFully(data, 2, data.length - 2);
        } catch (EOFException e) {
            throw new ParseException("Invalid DLF packet data");
        }

        return new UimPacket(data);
    }
}
