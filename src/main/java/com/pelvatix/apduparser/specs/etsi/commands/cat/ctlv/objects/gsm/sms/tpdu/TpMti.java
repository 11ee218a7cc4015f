/*
 * Decodes the TP-Message-Type-Indicator from the low two bits of the first byte. The toMs
 * direction, fixed at construction, decides which message type of each pair is chosen. parse
 * records the result for getType. It adds the type's text under root, or "Reserved" when the bits
 * match no type.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class TpMti implements IDataParsable {


    public enum Type {
        SMS_DELIVER("SMS-DELIVER"),
        SMS_DELIVER_REPORT("SMS-DELIVER REPORT"),
        SMS_STATUS_REPORT("SMS-STATUS-REPORT"),
        SMS_COMMAND("SMS-COMMAND"),
        SMS_SUBMIT("SMS-SUBMIT"),
        SMS_SUBMIT_REPORT("SMS-SUBMIT-REPORT");

        private String mDescription;

        Type(String description) {
            mDescription = description;
        }

        /**
         * Examples: 0x04 has low bits 0 and gives SMS_DELIVER when toMs is true, otherwise
         * SMS_DELIVER_REPORT. 0x01 gives SMS_SUBMIT_REPORT towards the MS and SMS_SUBMIT
         * otherwise.
         */
        public static Type parse(byte value, boolean toMs) {
            byte b = (byte) (0x03 & value);
            if (b == 0) {
                return toMs ? SMS_DELIVER : SMS_DELIVER_REPORT;
            }
            if (b == 0x02) {
                return toMs ? SMS_STATUS_REPORT : SMS_COMMAND;
            }
            if (b == 0x01) {
                return toMs ? SMS_SUBMIT_REPORT : SMS_SUBMIT;
            }
            // Low bits 0b11 match no type in either direction.
            return null;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * Set once by the constructor, so one instance always decodes in the same direction.
     */
    private boolean mToMs;
    private Type mType;

    public TpMti(boolean toMs) {
        mToMs = toMs;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-MTI", "TP-Message-Type-Indicator");
        mType = Type.parse(data[start], mToMs);
        // A null type is shown as "Reserved", and getType then returns null; it also returns null
        // before parse.
        root.addValueDescription(mType != null ? mType.getDescription() : "Reserved");
    }

    public Type getType() {
        return mType;
    }
}
