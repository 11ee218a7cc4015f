/*
 * Describes the RETRIEVE DATA command for the APDU parser. init decodes P2 into a block type and a
 * short file identifier, and the describing methods then read that stored state to label P2, the
 * command data and the response. init must run first, because mBlockType and mSfi stay null until
 * then and every later method branches on them. The extension object is handed the same block type
 * and SFI that init decoded. Responses starting with 0x5C are shown as a tag list; other responses
 * are parsed as a first or a following BER-TLV block, depending on the block type.
 */
package com.pelvatix.apduparser.specs.etsi.commands.dataoriented;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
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
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * RETRIEVE DATA is a data-oriented command that retrieves a data object from the current BER-TLV structure EF.
 *
 */
public class RetrieveData implements ICommandDescriptor {

    private static final String DESCRIPTION = "This command retrieves a data object from the current BER-TLV structure EF";
    private static final String DESC_FIRST_BLOCK = "Retrieve the first block of TLV data object";
    private static final String DESC_NEXT_BLOCK = "Retrieve the next block of TLV data object";
    private static final String DESC_PREVIOUS_BLOCK = "Retransmit the previous block of TLV data object";
    private static final String DESC_CURRENT_EF = "Current EF";

    /**
     * Null until init runs, or after init when BlockType.parse does not recognise P2; the
     * describing methods treat null as nothing to report.
     */
    private BlockType mBlockType;
    /**
     * Built from the low five bits of P2 and read only for a FIRST block.
     */
    private Sfi mSfi;
    private ExtensionObject mExtensionObject = new ExtensionObject();

    public RetrieveData() {
    }

    @Override
    public boolean init(byte p1Value,
                        byte p2Value,
                        int commandDataLength,
                        int expectedResponseDataLength) {

        mBlockType = BlockType.parse(p2Value);
        // Masking with 0x1F keeps the low five bits, so P2 0x45 gives SFI 5; the upper bits are
        // left to BlockType.parse.
        mSfi = new Sfi(p2Value & 0x1F);

        mExtensionObject.init(mBlockType, mSfi);

        // The SFI is checked only for a FIRST block, where zero is also accepted and stands for
        // the current EF; for NEXT and PREVIOUS the low bits are not checked.
        final boolean isValidSfi = mBlockType != BlockType.FIRST || mSfi.isValid() || mSfi.get() == 0;

        // P1 must be zero and P2 must map to a known block type for the command to be accepted.
        return p1Value == 0 && mBlockType != null && isValidSfi;
    }

    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return "RETRIEVE DATA";
    }

    @Override
    public List<String> getP1Description() {
        // no command-specific P1 description
        return null;
    }

    @Override
    public List<String> getP2Description() {
        // Stays empty when init has not decoded a block type, so callers get an empty list rather
        // than null.
        final List<String> result = new ArrayList<>();

        if (mBlockType != null) {
            switch (mBlockType) {
                case FIRST:
                    result.add(DESC_FIRST_BLOCK);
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
        // Only a FIRST block carries in its command data the tag of the object to fetch; NEXT and
        // PREVIOUS have no data described here.
        if (mBlockType != null && mBlockType == BlockType.FIRST) {
            DataValueDescriptable descriptable = new DataValueDescriptable("Tag", "Tag value of TLV object that shall be retrieved");
            descriptable.setValue(commandData);
            return descriptable;
        } else {
            return null;
        }
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(final byte[] responseData) {

        // Reads the first byte, so an empty response raises ArrayIndexOutOfBoundsException; a
        // leading 0x5C marks a tag list, and this check comes before the block type is looked at.
        if (responseData[0] == (byte) 0x5C) {

            return DataValueDescriptable.createFromBerTlv(TagSequenceData.class, responseData);

        } else if (mBlockType != null) {
            final DataValueDescriptable descriptable = new DataValueDescriptable("BER-TLV block");
            // Only the first block is parsed with FirstBerTlvBlock; next and retransmitted blocks
            // use BerTlvBlock.
            if (mBlockType == BlockType.FIRST) {
                (new FirstBerTlvBlock()).parse(responseData, 0, responseData.length, descriptable);
            } else {
                (new BerTlvBlock()).parse(responseData, 0, responseData.length, descriptable);
            }
            return descriptable;

        } else {
            return null;
        }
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

    private static class TagSequenceData {

        @Tag(0x5C)
        @Description("List of tags")
        Object tags;

        /**
         * Each byte of the 0x5C value becomes its own hex string, so two value bytes give two
         * entries however the tags inside are encoded.
         */
        static List<String> tags(final byte[] value) {
            final List<String> tags = new ArrayList<>();
            for (byte b: value) {
                tags.add(Utils.byteToHex(b));
            }

            return tags;
        }
    }
}
