/*
 * Extends Authenticate for the variant whose P1 carries a block mode and algorithm information,
 * and whose data is BER-TLV. init runs the parent's P2 decoding so the inherited P2 text still
 * works, but judges validity by P1's mode alone. Command and response data are both decoded with
 * the same tag table.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Authenticate command with BER-TLV structured command and response data.
 */
public class AuthenticateOdd extends Authenticate {
    /**
     * The top three bits of P1 pick the block kind: values 4, 0 and 2 are command blocks, and 5, 1
     * and 3 are response blocks.
     */
    private enum Mode {
        FIRST_BLOCK_COMMAND("First block of authentication data"),
        NEXT_BLOCK_COMMAND("Next block of authentication data"),
        PREVIOUS_BLOCK_COMMAND("Retransmit previous block of authentication data"),
        FIRST_BLOCK_RESPONSE("First block of authentication response data"),
        NEXT_BLOCK_RESPONSE("Next block of authentication response data"),
        PREVIOUS_BLOCK_RESPONSE("Retransmit previous block of authentication response data");
        private String mDescription;
        Mode(String description) {
            mDescription = description;
        }
        public static Mode parse(byte p1) {
            // The mask removes the sign extension of a negative byte. Example: P1 0x80 gives
            // (0xFFFFFF80 >> 5) & 7 = 4, which is FIRST_BLOCK_COMMAND. Values 6 and 7 give null.
            byte mode = (byte) ((p1 >> 5) & 0x07);
            if (mode == 4) {
                return FIRST_BLOCK_COMMAND;
            } else if (mode == 0) {
                return NEXT_BLOCK_COMMAND;
            } else if (mode == 2) {
                return PREVIOUS_BLOCK_COMMAND;
            } else if (mode == 5) {
                return FIRST_BLOCK_RESPONSE;
            } else if (mode == 1) {
                return NEXT_BLOCK_RESPONSE;
            } else if (mode == 3) {
                return PREVIOUS_BLOCK_RESPONSE;
            }
            return null;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    private Mode mMode;
    /**
     * The low five bits of P1, 0 to 31. Example: P1 0x83 gives 3.
     */
    private int mAlgorithm;

    @Override
    public boolean init(byte p1, byte p2, int lc, int le) {
        // The parent's result is ignored, because it requires P1 to be zero, which this variant's
        // P1 is not held to.
        super.init(p1, p2, lc, le);
        mMode = Mode.parse(p1);
        mAlgorithm = Utils.byteToUnsigned((byte) (p1 & 0x1F));
        return mMode != null;
    }

    /**
     * The mode line appears only when the mode is known. The algorithm line is always added, with
     * 0 meaning no algorithm information.
     */
    @Override public List<String> getP1Description() {
        List<String> result = new ArrayList<String>();
        if (mMode != null ) {
            result.add(mMode.getDescription());
        }
        result.add(mAlgorithm == 0 ? "No information on the algorithm is given" :
                Utils.usFormat("Algorithm info: %d", mAlgorithm));
        return result;
    }

    @Override public IDataValueDescriptable getCommandDataDescription(
            byte[] data) {
        // The data is read as BER-TLV, and AuthenticationData supplies the names for the tags it
        // is expected to hold.
        return DataValueDescriptable.createFromBerTlv(AuthenticationData.class, data);
    }

    @Override public IDataValueDescriptable
            getResponseDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(AuthenticationData.class, data);
    }

    @Override public String getCommandName() {
        return null;
    }

    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    /**
     * Used only as a class passed to createFromBerTlv. Its annotated fields map tag 0x73 (BER-TLV
     * content) and tag 0x53 (other content) to descriptions.
     */
    private static class AuthenticationData {
        @Description(value="Authentication data",
                detailInfo="BER-TLV structured data is specified for each application " +
                        "specific document")
        @Tag(value = 0x73)
        Object berTlvData;

        @Description(value="Authentication data",
                detailInfo="The data is specified for each application specific document")
        @com.pelvatix.apduparser.annotations.Tag(value = 0x53)
        Object notBerTlvData;
    }
}
