/*
 * Stores an IMEI value on the root and, once at least eight bytes are present, decodes them as BCD
 * digits and splits them into TAC, SNR and check or spare digit children.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 * Tlv object for 'IMEI' data object. ETSI TS 102 223
 */
public class Imei extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("IMEI");
        final int valueLen = end - start;

        if (valueLen > 0) {
            root.setValue(data, start, end);

            // Fewer than eight bytes keep the raw value with no decoded text or children.
            if (valueLen > 7) {
                // IMEI: 8 bytes, BCD
                // TAC: 8 digits; SNR: 6 digits; CD/SD: 1 digit

                // skip the first decoded digit
                String decoded = BcdDecoder.decode(root.value()).substring(1);
                // Eight bytes give sixteen BCD digits; dropping the first leaves fifteen, which
                // split as digits 0 to 7 for TAC, 8 to 13 for SNR and 14 for CD/SD. The decoded
                // text covers every stored byte, so a longer value yields extra digits past these
                // children.
                root.addValueDescription(decoded);

                DataValueDescriptable item;
                // These children carry descriptions only and no bytes of their own; the digits
                // come from the decoded string, not from a byte range.
                item = new DataValueDescriptable("TAC", "Type Allocation Code");
                item.addValueDescription(decoded.substring(0, 8));
                root.addChild(item);

                item = new DataValueDescriptable("SNR",
                        "Serial Number is an individual serial number uniquely identifying each equipment within the TAC");
                item.addValueDescription(decoded.substring(8, 14));
                root.addChild(item);

                item = new DataValueDescriptable("CD/SD", "Check Digit / Spare Digit");
                item.addValueDescription(decoded.substring(14, 15));
                root.addChild(item);
            }
        }
    }

}
