/*
 * Parses service-category programming data as a bit stream: a 5-bit message encoding, then
 * repeated category records. The inner CategorySpecificFields parses each record. The encoding
 * read at the start is passed to every record and sets how many bits each character of that
 * record's text takes. Each record stores the bit offset where it stopped, and the outer loop
 * resumes there, so records are packed without byte alignment.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.CategoryItem;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.LanguageItem;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.MessageEncoding;
import com.pelvatix.apduparser.utils.Utils;

/**
 *
 * Service Category Program Data
 */
public class ServiceCategoryProgramData implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        int startBits = start * 8;
        int endBits = end * 8;
        // Stays null if fewer than 5 bits are available or MessageEncoding.parse returns null.
        // Records then fall back to 8-bit characters.
        MessageEncoding msgEncoding = null;

        if (startBits + 4 < endBits) {
            DataValueDescriptable dataItem = new DataValueDescriptable("MSG_ENCODING", "Message encoding");
            // The bit range is half-open, [startBits, startBits + 5), which matches the advance of
            // 5 below.
            msgEncoding = MessageEncoding.parse(Utils.bitsToInt(content, startBits, startBits + 5));
            dataItem.addValueDescription(msgEncoding != null ? msgEncoding.getDescription() : "Reserved");
            root.addChild(dataItem);
            startBits += 5;
        }

        int repeatNumber = 1;
        CategorySpecificFields catSpecific;
        // A record starts only while more than 6 bits remain. Shorter tails are ignored.
        while (startBits + 6 < endBits) {
            // A fresh instance per record is needed because mOffset holds that record's end
            // position.
            catSpecific = new CategorySpecificFields(msgEncoding);
            DataValueDescriptable dataItem = new DataValueDescriptable("Category-specific fields " + repeatNumber++);
            catSpecific.parse(content, startBits, endBits, dataItem);
            root.addChild(dataItem);
            startBits = catSpecific.getOffset();
        }
    }

    /**
     * Parses one record field by field from a bit position and stores where it stopped in mOffset.
     * parse must run before getOffset is read.
     */
    private class CategorySpecificFields implements IDataParsable {

        /**
         * Bit position just after the last field read. It stays 0 until parse runs.
         */
        private int mOffset;
        private MessageEncoding mMessageEncoding;

        CategorySpecificFields(MessageEncoding msgEncoding) {
            mMessageEncoding = msgEncoding;
        }

        @Override
        public void parse(byte[] content, int startBits, int end, DataValueDescriptable root) {
            // Each field is read only when its full width fits before end. A field that does not
            // fit is skipped without moving the cursor, so the next, narrower field is read from
            // the same position.
            if (startBits + 3 < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable("OPERATION_CODE", "Operation Code");
                int oprCode = Utils.bitsToInt(content, startBits, startBits + 4);

                // Op codes 0 to 2 are named, and every other 4-bit value (3 to 15) is shown as
                // Reserved.
                switch (oprCode) {
                    case 0:
                        dataItem.addValueDescription("Delete the Service Category");
                        break;
                    case 1:
                        dataItem.addValueDescription("Add the Service Category");
                        break;
                    case 2:
                        dataItem.addValueDescription("Clear all Service Categories");
                        break;
                    default:
                        dataItem.addValueDescription("Reserved");
                        break;
                }
                root.addChild(dataItem);
                startBits += 4;
            }

            if (startBits + 15 < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable("CATEGORY", "Broadcast Service Category");
                // CategoryItem is given an explicit 16-bit window, so it cannot read past the
                // category field.
                new CategoryItem().parse(content, startBits, startBits + 16, dataItem);
                root.addChild(dataItem);
                startBits += 16;
            }

            if (startBits + 7 < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                new LanguageItem().parse(content, startBits, startBits + 8, dataItem);
                root.addChild(dataItem);
                startBits += 8;
            }

            if (startBits + 7 < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable("MAX_MESSAGES", "Service Category maximum number of messages");
                int maxMessage = Utils.bitsToInt(content, startBits, startBits + 8);
                dataItem.addValueDescription(String.valueOf(maxMessage));
                root.addChild(dataItem);
                startBits += 8;
            }

            if (startBits + 3 < end) {
                DataValueDescriptable dataItem = new DataValueDescriptable("ALERT_OPTION", "Service Category alert option");
                int alertOpt = Utils.bitsToInt(content, startBits, startBits + 4);

                // Values 0 to 11 have names, and 12 to 15 fall to Reserved.
                switch (alertOpt) {
                    case 0:
                        dataItem.addValueDescription("No alert");
                        break;
                    case 1:
                        dataItem.addValueDescription("Mobile Station default alert");
                        break;
                    case 2:
                        dataItem.addValueDescription("Vibrate alert once");
                        break;
                    case 3:
                        dataItem.addValueDescription("Vibrate alert â€“ repeat");
                        break;
                    case 4:
                        dataItem.addValueDescription("Visual alert once");
                        break;
                    case 5:
                        dataItem.addValueDescription("Visual alert â€“ repeat");
                        break;
                    case 6:
                        dataItem.addValueDescription("Low-priority alert once");
                        break;
                    case 7:
                        dataItem.addValueDescription("Low-priority alert â€“ repeat");
                        break;
                    case 8:
                        dataItem.addValueDescription("Medium-priority alert once");
                        break;
                    case 9:
                        dataItem.addValueDescription("Medium-priority alert â€“ repeat");
                        break;
                    case 10:
                        dataItem.addValueDescription("High-priority alert once");
                        break;
                    case 11:
                        dataItem.addValueDescription("High-priority alert â€“ repeat");
                        break;
                    default:
                        dataItem.addValueDescription("Reserved");
                        break;
                }
                root.addChild(dataItem);
                startBits += 4;
            }

            // Stays 0 when NUM_FIELDS does not fit. The loop below then reads no characters and
            // VALUE is empty.
            int fieldNumber = 0;

            if (startBits + 7 < end) {
                DataValueDescriptable numFields = new DataValueDescriptable("NUM_FIELDS", "Number of fields");
                fieldNumber = Utils.bitsToInt(content, startBits, startBits + 8);
                numFields.addValueDescription(String.valueOf(fieldNumber));
                root.addChild(numFields);
                startBits += 8;
            }

            int charNumber = 1;
            int dataLen;
            DataValueDescriptable valueDesc = new DataValueDescriptable("VALUE");
            StringBuilder decodedContent = new StringBuilder();
            // Reading stops after fieldNumber characters or at end, whichever comes first.
            while (startBits < end && charNumber <= fieldNumber) {
                // Character width comes from the encoding, or 8 bits without one. The last
                // character is clipped to end. For example, width 7, startBits 40 and end 45 give
                // dataLen 45, so only 5 bits are read.
                dataLen = Math.min(startBits + (mMessageEncoding != null ? mMessageEncoding.getBitsNumber() : 8), end);
                int charCode = Utils.bitsToInt(content, startBits, dataLen);
                // The code is appended as the character it stands for. For example, codes
                // 72 and 105 give "Hi".
                decodedContent.append((char) charCode);

                charNumber++;
                // The next character starts exactly where this one ended, so characters are not
                // byte-aligned.
                startBits = dataLen;
            }

            // VALUE is always added, even when no characters were read.
            valueDesc.addValueDescription(decodedContent.toString());
            root.addChild(valueDesc);
            // The outer loop reads this through getOffset to find where the next record begins.
            mOffset = startBits;
        }

        public int getOffset() {
            return mOffset;
        }
    }
}
