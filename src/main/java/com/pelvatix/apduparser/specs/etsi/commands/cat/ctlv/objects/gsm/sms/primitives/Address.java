/*
 * Parses an SMS address field in three steps: a one-byte digit count, then a type byte shown as
 * TON and NPI children, then packed BCD digits decoded into a string. Each step runs only if its
 * bytes fit before end, and each adds its child under the caller's root. parse also records the
 * index just past the last byte it consumed. Callers should read getOffset and getAddress only
 * after parse, using the offset to continue with the next field.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

public class Address implements IDataParsable {


    /**
     * Index of the first byte after this address, so a caller can resume parsing there; it equals
     * start if nothing was consumed.
     */
    private int mOffset;
    /**
     * Stays null when the digit bytes do not fit in the range.
     */
    private String mAddress;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        // On an empty range the count stays 0 and the digit step below works with a length of
        // zero.
        int addressDigits = 0;
        if (start < end) {
            addressDigits = Utils.byteToUnsigned(data[start]);
            start++;
        }
        if (start < end) {
            DataValueDescriptable item = new DataValueDescriptable("Address Type");
            root.addChild(item);

            DataValueDescriptable ton = new DataValueDescriptable("TON", "Type of Number");
            // TON and NPI are built from the same single byte; the two description methods then
            // take different bits of it.
            ton.setValue(data, start, start + 1);
            ton.addValueDescription(getTonDescription(ton.value()[0]));
            item.addChild(ton);

            DataValueDescriptable npi = new DataValueDescriptable("NPI", "Numbering plan identification");
            npi.setValue(data, start, start + 1);
            npi.addValueDescription(getNpiDescription(npi.value()[0]));
            item.addChild(npi);

            start++;
        }

        // Two digits are packed per byte, and an odd count rounds up: 11 digits give 5 + 1 = 6
        // bytes.
        int addressValueLen = addressDigits / 2 + addressDigits % 2;
        // Equivalent to start + addressValueLen <= end. With a count of 0 the length is 0, the
        // check passes whenever start <= end, and an empty item is still added.
        if (start + addressValueLen - 1 < end) {
            DataValueDescriptable item = new DataValueDescriptable("Dialing number string");
            item.setValue(data, start, start + addressValueLen);
            // The digit count is passed along with the bytes, since with an odd count the last
            // byte carries only one digit.
            mAddress = BcdDecoder.decode(item.value(), addressDigits);
            item.addValueDescription(mAddress);
            root.addChild(item);
            start += addressValueLen;
        }

        mOffset = start;
    }

    private String getTonDescription(byte tonNpi) {
        // Bits 6..4 select the TON. For 0x91 the byte is negative, but the shift and mask give
        // (0xFFFFFFF9 & 7) = 1, which is "International number". The mask leaves only 0..7, and
        // each of those has a case.
        switch ((tonNpi >> 4) & 0x7) {
            case 0b111:
                return "Abbreviated number";
            case 0b110:
                return "Abbreviated number";
            case 0b0101:
                return "Alphanumeric";
            case 0b100:
                return "Subscriber number";
            case 0b011:
                return "Network specific number";
            case 0b010:
                return "National number";
            case 0b001:
                return "International number";
            case 0b000:
                return "Unknown";
            default:
                return "Abbreviated number";
        }
    }

    private String getNpiDescription(byte tonNpi) {
        // The low nibble selects the NPI, so 0x91 gives 1, the ISDN/telephony plan. Every value
        // from 0 to 15 has a case.
        switch (tonNpi & 0x0F) {
            case 1:
                return "ISDN/telephony numbering plan";
            case 3:
                return "Data numbering plan";
            case 4:
                return "Telex numbering plan";
            case 5:
            case 6:
                return "Service Centre Specific plan";
            case 8:
                return "National numbering plan";
            case 9:
                return "Private numbering plan";
            case 10:
                return "ERMES numbering plan";

            case 2:
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return "Reserved";
            default:
            case 0:
                return "Unknown";
        }
    }

    /**
     * Only meaningful after parse; it is 0 before that.
     */
    public int getOffset() {
        return mOffset;
    }

    /**
     * Null before parse, or when the digit bytes did not fit.
     */
    public String getAddress() {
        return mAddress;
    }
}
