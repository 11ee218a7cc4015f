/*
 * Describes a STORE DATA command APDU that is sent as a chain of numbered blocks. init decodes P1
 * into a last-block flag, data format, encryption info and ISO case flag, and decodes P2 into the
 * block number. It also stores Lc and tells the shared ChainExtensionObject whether this block
 * ends the chain. getCommandDataDescription then parses the data according to the format and uses
 * Lc to mark the data as full or partial, so init must be called before it.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.Inclusion;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.chain.ChainExtensionObject;
import com.pelvatix.apduparser.specs.gp.commands.storedata.DataFormat;
import com.pelvatix.apduparser.specs.gp.commands.storedata.EncryptionInfo;
import com.pelvatix.apduparser.specs.gp.commands.storedata.FirstBerTlvChunk;
import com.pelvatix.apduparser.specs.gp.commands.storedata.FirstDgiTlvChunk;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoreData implements ICommandDescriptor {
    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    protected boolean mLastBlock;
    protected int mBlockNumber;
    /**
     * A single chain object per descriptor; each init overwrites its completion flag and
     * getExtensionObject returns it.
     */
    protected ChainExtensionObject mChainExtensionObject = new ChainExtensionObject();
    private boolean mCase4Command;
    private DataFormat mDataFormat;
    private EncryptionInfo mEncryptionInfo;
    /**
     * Length of this block's own data, used to find where the block starts inside the data passed
     * to getCommandDataDescription.
     */
    private int mLc;

    private static final String DESCRIPTION = "This function is used to transfer data to an Application or the Security Domain processing the command";


    @Override
    public boolean init(byte p1, byte p2, int lc, int le) {
        // Bit 7 of P1 marks the final block of the chain.
        mLastBlock = Utils.bitIsSet(p1, 7);
        mDataFormat = DataFormat.parse(p1);
        mEncryptionInfo = EncryptionInfo.parse(p1);
        mBlockNumber = Utils.byteToUnsigned(p2);
        // Bit 0 of P1 distinguishes a case 4 command from a case 3 command.
        mCase4Command = Utils.bitIsSet(p1, 0);
        mLc = lc;
        mChainExtensionObject.init(mLastBlock);
        // All fields are set before this check, so even when the format or encryption bits are
        // unrecognised and init returns false, the description methods can still show what was
        // decoded.
        return mDataFormat != null && mEncryptionInfo != null;
    }

    @Override
    public List<String> getP1Description() {
        // The block flag and case entries are always present; the encryption and format entries
        // appear only when their parsers recognised P1.
        List<String> parts = new ArrayList<>();
        parts.add(mLastBlock ? "Last block" : "More blocks");
        if (mEncryptionInfo != null)
            parts.add(mEncryptionInfo.getDescription());
        if (mDataFormat != null)
            parts.add(mDataFormat.getDescription());
        parts.add(mCase4Command
                ? "ISO case 4 command (response data may be returned)"
                : "ISO case 3 command (no response data expected)"
        );
        return parts;
    }

    @Override
    public List<String> getP2Description() {
        // The block number is read unsigned, so P2 0xFF shows as 255 rather than -1.
        return Utils.toList(Utils.usFormat("Block number %d", mBlockNumber));
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription( byte[] data) {
        // offset of this block's data within the whole data passed in
        int offset = data.length - mLc;

        DataValueDescriptable dv = new DataValueDescriptable();

        if (mDataFormat == DataFormat.APPLICATION_DEPENDENT) {
            dv.setDescription("Application specific data");
        } else if (mDataFormat == DataFormat.DGI) {
            dv.setDescription("DGI-TLV block");
            // The TLV parsers receive the whole data from index 0 rather than only this block's Lc
            // bytes, so a structure that started in an earlier block is parsed together with its
            // continuation.
            new FirstDgiTlvChunk().parse(data, 0, data.length, dv);
        } else if (mDataFormat == DataFormat.BER_TLV) {
            dv.setDescription("BER-TLV block");
            new FirstBerTlvChunk().parse(data, 0, data.length, dv);
        } else {
            // Reached when init could not parse the format; the value is still attached below.
            dv.setInvalid();
        }

        dv.setValue(data);
        // Full inclusion only applies to a last block whose data holds nothing before it. For
        // example, a last block with Lc 100 in 300 bytes of data gives offset 200 and is marked
        // partial from 200.
        if (mLastBlock && offset == 0)
            dv.setInclusion(new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL));
        else
            dv.setInclusion(new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL, offset));

        return dv;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    @Override
    public String getShortDescription() {
        return Utils.usFormat("Block %d", mBlockNumber);
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mChainExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        Status status = null;

        // Four 6Axx codes are described; any other pair of status bytes returns null.
        if (sw1 == 0x6a) {
            if (sw2 == (byte) 0x80) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect values in command data");
            } else if (sw2 == (byte) 0x84) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Not enough memory space");
            } else if (sw2 == (byte) 0x86) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect P1/P2 parameters");
            } else if (sw2 == (byte) 0x88) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
            }
        }

        return status;
    }
}
