/*
 * Describes a DELETE command. init must run first: it reads bit 7 of P1 as "more DELETE commands
 * follow" and bit 7 of P2 as "also delete the related object", and it stores Lc. It also tells the
 * chain extension whether this command ends the chain. Command data is decoded as BER-TLV against
 * the InputData tag schema. The response is read as a BER length followed by confirmation data,
 * and DELETE-specific status words are mapped to messages.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.chain.ChainExtensionObject;
import com.pelvatix.apduparser.specs.gp.objects.Confirmations;
import com.pelvatix.apduparser.specs.gp.objects.ControlReferenceTemplate;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Delete implements ICommandDescriptor {
    private final static String DESCRIPTION = "Used to delete a uniquely identifiable object such as an Executable Load File, an Application, an Executable Load File and its related Applications or a key. In order to delete an object, the object shall be uniquely identifiable by the selected Application";

    private boolean mMoreCommands;
    private boolean mRelatedObject;
    private int mLc;
    /**
     * The chain extension is created once per descriptor and returned by getExtensionObject. init
     * resets it for each command.
     */
    private ChainExtensionObject mChainExtensionObject = new ChainExtensionObject();

    @Override
    public boolean init(byte parameter1, byte parameter2, int lc, int lr) {
        mMoreCommands = Utils.bitIsSet(parameter1, 7);
        mRelatedObject = Utils.bitIsSet(parameter2, 7);
        mLc = lc;
        // The flag passed here is true when this is the last or only command of the chain.
        mChainExtensionObject.init(!mMoreCommands);
        return true;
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
        return Utils.toList(mMoreCommands ? "More DELETE commands" : "Last (or only) command");
    }

    @Override
    public List<String> getP2Description() {
        return Utils.toList(mRelatedObject ? "Delete object and related object" : "Delete object");
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        // Only the trailing mLc bytes are decoded as TLV. For example, with 7 data bytes and Lc 5,
        // parsing starts at offset 2.
        int dataBlockOffset = data.length - mLc;
        return DataValueDescriptable.createFromBerTlv(InputData.class, data, dataBlockOffset);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        DataValueDescriptable root = new DataValueDescriptable();
        // A response of exactly one zero byte means no confirmation data was returned.
        if (data.length == 1 && data[0] == 0) {
            root.setDescription("No additional data");
        } else {
            try {
                int start = 0;
                int end = data.length;
                AtomicInteger offset = new AtomicInteger(start);
                // decodeLen reads the BER length at the offset and moves the offset past the
                // length bytes. For example, 03 AA BB CC gives len 3 and start 1, and since 1 + 3
                // <= 4 the confirmation is parsed.
                int len = BerTlv.decodeLen(data, offset);
                start = offset.get();
                root.setDescription("Delete confirmation");
                // If the declared length runs past the end of the data, the remaining range is
                // marked invalid instead of being parsed.
                if (start + len <= end) {
                    new Confirmations().parse(data, start, end, root);
                } else {
                    root.setInvalid(data, start, end);
                }
            } catch (ParseException e) {
                // If length decoding or parsing fails, the whole response is flagged invalid and
                // its raw bytes are kept as the value.
                root.setInvalid();
                root.setValue(data);
            }
        }
        return root;
    }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mChainExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        Status status = null;
        // Only these four SW1/SW2 pairs give a DELETE-specific status. Every other pair returns
        // null.
        if (sw1 == 0x65) {
            // The cast is needed because sw2 is a signed byte. Without it, 0x81 would be the int
            // 129, while the byte is -127, so they would never compare equal.
            if (sw2 == (byte) 0x81) {
                status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, "Memory failure");
            }
        } else if (sw1 == 0x6A) {
            if (sw2 == (byte) 0x88) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
            } else if (sw2 == (byte) 0x82) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Application not found");
            } else if (sw2 == (byte) 0x80) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect values in command data");
            }
        }
        return status;
    }

    private static class InputData {

        @Tag(0x4F)
        @Description(value = "Executable Load File / Application AID")
        Object identifier;

        @Tag(0xB6)
        @Description(value = "Control Reference Template for Digital Signature")
        ControlReferenceTemplate controlReferenceTemplate;

        @Tag(0x9E)
        @Description(value = "Delete Token")
        Object deleteToken;

        @Tag(0xD0)
        @Description(value = "Key Identifier")
        Object keyIdentifier;

        @Tag(0xD2)
        @Description(value = "Key Version Number")
        Object keyVersionNumber;

        /**
         * Formats a key version number as an unsigned decimal value from its first byte, so 0xFF
         * gives "255". The value must hold at least one byte.
         */
        static String keyVersionNumber(byte[] value) {
            return String.valueOf(Utils.byteToUnsigned(value[0]));
        }
    }
}
