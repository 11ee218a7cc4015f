/*
 * Describes the SET DATA command. init decodes P2 into a block type and a short file identifier,
 * and later calls use that stored state to label P2 and to parse the command data as a BER-TLV
 * block. init has to run before the describing methods, because they branch on mBlockType and, for
 * a FIRST block, read mSfi. The same block type and SFI are passed to the extension object. No
 * response data, command name or status description is produced.
 */
package com.pelvatix.apduparser.specs.etsi.commands.dataoriented;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects.BerTlvBlock;
import com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects.BlockType;
import com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects.ExtensionObject;
import com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects.FirstBerTlvBlock;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;

import java.util.ArrayList;
import java.util.List;

/**
 * SET DATA is a data-oriented command that creates, replaces or deletes a data object in the current BER-TLV
 * structure EF.
 *
 */
public class SetData implements ICommandDescriptor {

    private static final String DESCRIPTION = "This command creates a new data object in the current BER-TLV structure EF or replaces an " +
            "already existing data object with the same tag or deletes a data object";
    private static final String DESC_FIRST_BLOCK = "Create/Change/Delete the TLV data object";
    private static final String DESC_NEXT_BLOCK = "Send the next block of TLV data object";
    private static final String DESC_PREVIOUS_BLOCK = "Resend the previous block of TLV data object";
    private static final String DESC_CURRENT_EF = "Current EF";

    private BlockType mBlockType;
    private Sfi mSfi;
    private ExtensionObject mExtensionObject = new ExtensionObject();

    public SetData() {
    }

    @Override
    public boolean init(byte p1Value,
                        byte p2Value,
                        int commandDataLength,
                        int expectedResponseDataLength) {

        mBlockType = BlockType.parse(p2Value);
        // The low five bits of P2 give the SFI, so P2 0x43 gives SFI 3.
        mSfi = new Sfi(p2Value & 0x1F);

        mExtensionObject.init(mBlockType, mSfi);

        // Only a FIRST block has its SFI checked, with zero accepted as the current EF; for NEXT
        // and PREVIOUS the low bits are not checked.
        final boolean isValidSfi = mBlockType != BlockType.FIRST || mSfi.isValid() || mSfi.get() == 0;

        // Rejects any non-zero P1, and any P2 that BlockType.parse did not map to a block type.
        return p1Value == 0 && mBlockType != null && isValidSfi;
    }

    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        // no command-specific P1 description
        return null;
    }

    @Override
    public List<String> getP2Description() {
        // Left empty when no block type was decoded.
        final List<String> result = new ArrayList<>();

        if (mBlockType != null) {
            switch (mBlockType) {
                case FIRST:
                    result.add(DESC_FIRST_BLOCK);
                    // An SFI of zero names the current EF instead of a particular file.
                    result.add(mSfi.get() == 0 ? DESC_CURRENT_EF : mSfi.getDescription());
                    break;

                case NEXT:
                    result.add(DESC_NEXT_BLOCK);
                    break;

                case PREVIOUS:
                    result.add(DESC_PREVIOUS_BLOCK);
                    break;
            }
        }

        return result;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(final byte[] commandData) {
        // The data field is the block itself. The first block goes through FirstBerTlvBlock, NEXT
        // and PREVIOUS blocks go through BerTlvBlock, and when no block type was decoded nothing
        // is described.
        if (mBlockType != null) {
            final DataValueDescriptable descriptable = new DataValueDescriptable("BER-TLV block");
            if (mBlockType == BlockType.FIRST) {
                (new FirstBerTlvBlock()).parse(commandData, 0, commandData.length, descriptable);
            } else {
                (new BerTlvBlock()).parse(commandData, 0, commandData.length, descriptable);
            }
            return descriptable;

        } else {
            return null;
        }
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(final byte[] responseData) {
        // No response data is described, so the response bytes are never parsed.
        return null;
    }

    @Override
    public String getShortDescription() {
        if (mBlockType != null) {
            return mBlockType.getDescription();

        } else {
            return null;
        }
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        // no Status
        return null;
    }
}
