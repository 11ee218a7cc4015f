/*
 * Splits a binary DLF log into length-prefixed packets and turns only the UIM ones into
 * transactions. read() calls readPacket(), which reads a little-endian length and type, loads the
 * rest of the packet and, for type 0x1098, reshapes it with convertPackage() into the layout
 * CharacterUimPacketReader consumes. Packets of any other type give a null result with the reader
 * still open, so callers keep reading until end() is true. Framing errors, including running out
 * of input, throw ParseException, which read() turns into mEnd = true and a null return.
 */
package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.reader.uim.CharacterUimPacketReader;
import com.pelvatix.apduparser.reader.uim.IUimPacketReader;
import com.pelvatix.apduparser.reader.uim.UimPacket;
import com.pelvatix.apduparser.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reader for DLF files
 */
public class DlfApduReader extends ApduReader {

    /**
     * DataInputStream
     */
    private DataInputStream mDataInputStream;

    /**
     * UimPacketReader turning UIM packets into transactions
     */
    private IUimPacketReader mUimPacketReader;

    public DlfApduReader(InputStream inputStream) {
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
     * @return UimPacket, or null if the packet is not a UIM packet
     * @throws IOException if IO error occurs
     */
    private UimPacket readPacket() throws IOException, ParseException {

        /* read packet len */
        byte[] len = new byte[2];
        if (mDataInputStream.read(len) == -1) {
            throw new ParseException("Invalid length of DLF packet len");
        }
        // The 2-byte length counts the whole packet, including the length and type fields, which
        // is why values under 4 are rejected; getShort is signed, so 0x8000 or more reads as
        // negative and is rejected too.
        short s = ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getShort();
        if (s < 4) {
            throw new ParseException("Invalid DLF packet len");
        }

        /* read packet type */
        byte[] b1 = new byte[2];
        if (mDataInputStream.read(b1) == -1) {
            throw new ParseException("Invalid length of DLF packet type");
        }
        short type = ByteBuffer.wrap(b1).order(ByteOrder.LITTLE_ENDIAN).getShort();

        /* read other data */
        byte[] data = new byte[s];
        // The length and type bytes already read are copied back to the front so data holds the
        // full packet with DLF offsets intact, and readFully fills the remaining s - 4 bytes or
        // throws EOFException.
        System.arraycopy(len, 0, data, 0, len.length);
        System.arraycopy(b1, 0, data, 2, b1.length);
        try {
            mDataInputStream.readFully(data, 4, s - 4);
        } catch (EOFException e) {
            throw new ParseException("Invalid DLF packet data");
        }

        if (type == (short) 0x1098) {
            // Byte 12 is the APDU length; the packet must reach it and also hold all apduLen bytes
            // after it, and apduLen of at least 10 leaves convertPackage one payload byte plus the
            // 8 trailing bytes it slices.
            if (data.length < 13) {
                throw new ParseException("Invalid DLF UIM packet len");
            }
            int apduLen = data[12] & 0xFF;
            if (apduLen < 10 || data.length < 13 + apduLen) {
                throw new ParseException("Invalid DLF UIM apdu len");
            }
            return new UimPacket(convertPackage(data));
        } else {
            return null;
        }
    }

    /**
     * Converts a DLF packet into the UIM packet layout:
     * packet size, packet time (bytes 4..12), uim time (last 8 bytes of the payload),
     * direction bit, then every second byte of the payload data.
     */
    private byte[] convertPackage(byte[] b) throws IOException {

        int apduLen = b[12] & 0xFF;
        // Size of the converted packet; for apduLen 21 this is 19 + 12 / 2 = 25.
        short s = (short) (19 + (apduLen - 9) / 2);
        byte[] packLen = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) s).array();

        byte[] packTime = Utils.range(b, 4, 12);
        byte[] apdu = Utils.range(b, 13, 13 + apduLen);

        byte[] str = Utils.range(apdu, 0, apduLen - 9);
        byte[] aPacData = new byte[str.length / 2];
        // Keeps only odd-index bytes: a 12-byte str gives the 6 bytes at indexes 1, 3, ..., 11,
        // and a trailing even-index byte of an odd-length str is dropped.
        for (int i = 0; i < str.length; i++) {
            if (i % 2 == 1) {
                aPacData[i / 2] = str[i];
            }
        }
        byte fromCard = 0;
        // The top bit of the first payload byte gives the direction, so a first byte of 0x80 or
        // above marks the packet as coming from the card.
        if ((str[0] & 0xFF) >> 7 == 0x01) {
            fromCard = 0x01;
        }

        byte[] uimTime = Utils.range(apdu, apduLen - 8, apdu.length);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(packLen);
        baos.write(packTime);
        baos.write(uimTime);
        baos.write(fromCard);
        baos.write(aPacData);
        return baos.toByteArray();
    }
}
