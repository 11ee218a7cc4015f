/*
 * Decodes a one-byte SMS data coding scheme. The top bits of the byte choose a coding group, and
 * from it the code derives the character set, compression, message class, group and indication
 * fields. It then adds one child per field under root. The coding and compression flag are kept on
 * the instance, so compressed() and getMessageCoding() report the last parse; before any parse
 * they return false and GSM7.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class SmsDataCodingScheme implements IDataParsable {

    /**
     * Only the general data coding branch can set this; every other group leaves it false.
     */
    public boolean compressed() {
        return mCompressed;
    }

    public MessageCoding getMessageCoding() {
        return mMessageCoding;
    }

    /**
     * The order of the constants matters, because the low two bits of the byte index values()
     * directly: 0 gives CLASS_0 and 3 gives CLASS_3.
     */
    enum MessageClass {
        CLASS_0("0"), CLASS_1("1 (ME-specific)"),
        CLASS_2("2 ((U)SIM-specific)"), CLASS_3("3 (TE specific)");

        String name;

        MessageClass(String name) {
            this.name = name;
        }
    }

    /**
     * getName supplies the text of the "Character set" child.
     */
    public enum MessageCoding {
        GSM7("GSM default alphabet 7 bits packed"), GSM8("GSM default alphabet 8 bits"), UCS2(
            "UCS2");

        String mName;

        MessageCoding(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private boolean mCompressed = false;
    private MessageCoding mMessageCoding = MessageCoding.GSM7;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        // The whole range becomes the root value, but only its first byte is decoded.
        root.setValue(data, start, end);

        MessageClass messageClass = null;
        String messageGroup = null;
        String indicationSense = null;
        String indicationType = null;

        // Reads data[start] without checking end, so the caller must provide at least one byte.
        byte dataCodingSchemeByte = data[start];
        // A zero byte is taken as GSM 7-bit, with no class, group or compression.
        if (dataCodingSchemeByte == 0 || (dataCodingSchemeByte >> 6) == 0b00010000) {
            mMessageCoding = MessageCoding.GSM7;
        } else if ((dataCodingSchemeByte >> 6) == 0b00 || (dataCodingSchemeByte >> 6) == 0b01) {
            // General Data Coding group
            mCompressed = Utils.bitIsSet(dataCodingSchemeByte, 5);
            // Bits 3..2 select the alphabet. For 0x08 this gives 2, which is UCS2. A value of 3
            // matches no branch, so the coding keeps whatever it held before (GSM7 on a new
            // instance).
            int characterSetValue = (dataCodingSchemeByte >> 2) & 0b011;
            if (characterSetValue == 0) {
                mMessageCoding = MessageCoding.GSM7;
            } else if (characterSetValue == 0b01) {
                mMessageCoding = MessageCoding.GSM8;
            } else if (characterSetValue == 0b10) {
                mMessageCoding = MessageCoding.UCS2;
            }
            if (Utils.bitIsSet(dataCodingSchemeByte, 4)) {
                // The low two bits index MessageClass: 0x11 gives "1 (ME-specific)".
                messageClass = MessageClass.values()[dataCodingSchemeByte & 0b000011];
            }
            // Because the byte is signed, a shift by 6 gives 0 only for 0x00..0x3F and 1 only for
            // 0x40..0x7F. Bytes 0x80 and above give negative results and never reach this branch.
            if ((dataCodingSchemeByte >> 6) == 0b01) {
                messageGroup = "Message Marked for Automatic Deletion Group";
            }
        } else if (((dataCodingSchemeByte & 0xFF) >> 4) == 0b1111) {
            // Data coding/message class
            mMessageCoding = Utils.bitIsSet(dataCodingSchemeByte, 2) ? MessageCoding.GSM8 : MessageCoding.GSM7;
            // This branch handles 0xF0..0xFF. The & 0xFF above is required because these bytes are
            // negative, and a plain shift would give -1 instead of 0b1111. Example: 0xF6 gives
            // class 2, "2 ((U)SIM-specific)".
            messageClass = MessageClass.values()[dataCodingSchemeByte & 0b000011];
            messageGroup = "Data coding/message class";
        } else {
            // Every byte from 0x80 to 0xEF ends up here, so this branch covers the high nibbles
            // 0x8..0xE.
            indicationSense = Utils.bitIsSet(dataCodingSchemeByte, 3) ? "Active" : "Inactive";
            // The low two bits select the waiting type: 0xC9 gives 1, "Fax Message Waiting".
            int indicationTypeValue = dataCodingSchemeByte & 0b000011;
            if (indicationTypeValue == 0) {
                indicationType = "Voicemail Message Waiting";
            } else if (indicationTypeValue == 0b01) {
                indicationType = "Fax Message Waiting";
            } else if (indicationTypeValue == 0b10) {
                indicationType = "Electronic Mail Message Waiting";
            }
            else {
                indicationType = "Other Message Waiting";
            }
            if (((dataCodingSchemeByte & 0xFF) >> 4) == 0b1100) {
                messageGroup = "Message Waiting Indication Group: Discard Message";
                mMessageCoding = MessageCoding.GSM7;
            } else if (((dataCodingSchemeByte & 0xFF) >> 4) == 0b1101) {
                messageGroup = "Message Waiting Indication Group: Store Message";
                mMessageCoding = MessageCoding.GSM7;
            } else {
                // Reached for the high nibbles 0x8, 0x9, 0xA, 0xB and 0xE. These are labelled as
                // the store group but set to UCS2.
                messageGroup = "Message Waiting Indication Group: Store Message";
                mMessageCoding = MessageCoding.UCS2;
            }

        }
        // Children are added in a fixed order: compression, character set, class, group,
        // indication sense and indication type.
        if (mCompressed) {
            DataValueDescriptable item = new DataValueDescriptable("Compression");
            item.addValueDescription("Text is compressed");
            root.addChild(item);
        }
        // Every path either assigns an enum constant or keeps the initial GSM7, so this check
        // always passes and the "Character set" child is always added.
        if (mMessageCoding != null) {
            DataValueDescriptable item = new DataValueDescriptable("Character set");
            item.addValueDescription(mMessageCoding.getName());
            root.addChild(item);
        }
        if (messageClass != null) {
            DataValueDescriptable item = new DataValueDescriptable("Message class");
            item.addValueDescription(messageClass.name);
            root.addChild(item);
        }
        if (messageGroup != null) {
            DataValueDescriptable item = new DataValueDescriptable("Message group");
            item.addValueDescription(messageGroup);
            root.addChild(item);
        }
        if (indicationSense != null) {
            DataValueDescriptable item = new DataValueDescriptable("Indication Sense");
            item.addValueDescription(indicationSense);
            root.addChild(item);
        }
        if (indicationType != null) {
            DataValueDescriptable item = new DataValueDescriptable("Indication Type");
            item.addValueDescription(indicationType);
            root.addChild(item);
        }
    }
}
