/*
 * Describes a TRANSACT DATA command APDU. init unpacks P1 into a session number and three flags
 * and P2 into a block count, and the description methods format them. Command and response data
 * are both parsed as BER-TLV with the same Data layout. Status words with SW1 = 0x92 are decoded
 * into four statements from SW2, and init accepts any P1 and P2.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * TRANSACT DATA command.
 */
public class TransactData implements ICommandDescriptor {

    /**
     * Taken from P1 bits 8 and 7, so the range is 0 to 3.
     */
    private int mSessionNumber;
    /**
     * P2 stored through Utils.byteToUnsigned as the count of blocks still to come from the
     * terminal.
     */
    private int mRemainingDataBlocks;
    /**
     * This flag and the next two are each read from one P1 bit via Utils.bitIsSet.
     */
    private boolean mCommandDataControl;
    private boolean mAbortSession;
    private boolean mRetransmitLatestResponse;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInsDescription() {
        return "This command transports large amounts of data on APDU based communication with different data formats";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCommandName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP1Description() {
        List<String> result = new ArrayList<>();
        // All four lines are always present, and each flag picks one of two fixed texts.
        result.add(Utils.usFormat("Session number: %d", mSessionNumber));
        result.add(mCommandDataControl ? "Command contains data" : "No command data");
        result.add(mAbortSession ? "Abort session" : "Continue session");
        result.add(mRetransmitLatestResponse ? "Retransmit latest response" : "Next data block");
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP2Description() {
        return Utils.toList(Utils.usFormat("Remaining data blocks from terminal to UICC: %d", mRemainingDataBlocks));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(Data.class, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(Data.class, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription() {
        return Utils.usFormat("Session %d", mSessionNumber);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        Status status = null;
        // Only SW1 = 0x92 is decoded here; any other status word returns null.
        if (sw1 == (byte) 0x92) {
            List<String> description = new ArrayList<>();
            description.add(Utils.bitIsSet(sw2, 4) ? "Re-send previous block" : "Send next block");
            description.add(Utils.bitIsSet(sw2, 3) ? "Proactive message pending" : "No proactive message");
            // The session number sits in SW2 bits 3 and 2. For example, SW2 = 0x05 gives (0x05 >>
            // 1) & 3 = 2.
            description.add(Utils.usFormat("Session number: %d", (sw2 >> 1) & 3));
            description.add(Utils.bitIsSet(sw2, 0) ? "More data blocks pending" : "No more pending data blocks");
            status = new Status(IStatusValueDescriptable.Type.NORMAL_PROCESSING, description);
        }

        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean init(byte p1Byte, byte p2Byte, int commandLength, int responseLength) {
        // The shift sign-extends the byte, and the mask keeps only two bits, so P1 = 0xC4 gives
        // session 3.
        mSessionNumber = (p1Byte >> 6) & 3;
        mRemainingDataBlocks = Utils.byteToUnsigned(p2Byte);
        mCommandDataControl = Utils.bitIsSet(p1Byte, 2);
        mAbortSession = Utils.bitIsSet(p1Byte, 1);
        mRetransmitLatestResponse = Utils.bitIsSet(p1Byte, 0);
        // No parameter combination is rejected.
        return true;
    }

    /**
     * Specific classes used for BER-TLV parsing.
     */
    private static class Data {
        /**
         * The single tag used for both command and response data.
         */
        @Tag(0x80)
        @Description("Secure channel data")
        Object secureChannelData;
    }
}
