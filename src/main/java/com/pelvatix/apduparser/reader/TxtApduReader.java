/*
 * Reads a text trace line by line, turning lines that start with TX: into command packets and
 * lines that start with RX: into response packets for CharacterUimPacketReader. Each read()
 * consumes exactly one line. Any other line yields null without ending the reader, while end of
 * input sets mEnd.
 */
package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.reader.uim.CharacterUimPacketReader;
import com.pelvatix.apduparser.reader.uim.IUimPacketReader;
import com.pelvatix.apduparser.reader.uim.UimPacket;
import com.pelvatix.apduparser.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * TxtApduReader is for TXT file
 */
public class TxtApduReader extends ApduReader {

    private static final String COMMAND_PREFIX = "TX: ";
    private static final String RESPONSE_PREFIX = "RX: ";

    /**
     * BufferedReader
     */
    private BufferedReader mBufferedReader;

    /**
     * UimPacketReader turning UIM packets into transactions
     */
    private IUimPacketReader mUimPacketReader;

    public TxtApduReader(InputStream inputStream) {
        super(inputStream);
        // An InputStreamReader built without a charset decodes bytes with the platform default
        // charset.
        this.mBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        this.mUimPacketReader = new CharacterUimPacketReader(false);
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
     * Read packet from the BufferedReader
     *
     * @return UimPacket, or null if the line is neither a command nor a response
     * @throws IOException if IO error occurs
     */
    private UimPacket readPacket() throws IOException, ParseException {

        String str = mBufferedReader.readLine();
        if (str == null) {
            // End of input is signalled as ParseException so that read() sets mEnd, the same
            // ending path the binary readers use.
            throw new ParseException("EOF");
        } else if (str.startsWith(COMMAND_PREFIX)) {
            // The hex after the prefix is trimmed and decoded; the first constructor argument is 0
            // for TX lines and 1 for RX lines, and both long arguments are 0.
            byte[] payload = Utils.hexToBytes(str.substring(COMMAND_PREFIX.length()).trim());
            return new UimPacket((byte) 0, payload, 0L, 0L);
        } else if (str.startsWith(RESPONSE_PREFIX)) {
            byte[] payload = Utils.hexToBytes(str.substring(RESPONSE_PREFIX.length()).trim());
            return new UimPacket((byte) 1, payload, 0L, 0L);
        } else {
            return null;
        }
    }
}
