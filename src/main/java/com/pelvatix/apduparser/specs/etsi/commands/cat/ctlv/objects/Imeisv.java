/*
 * Stores an IMEISV value on the root and, once at least eight bytes are present, decodes them as
 * BCD and splits the digits into TAC, SNR and SVN children.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 * Tlv object for 'IMEISV' data object. ETSI TS 102 223
 */
public class Imeisv extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("IMEISV");
        final int valueLen = end - start;

        if (valueLen > 0) {
            root.setValue(data, start, end);

            if (valueLen > 7) {
                // IMEISV: 8 bytes, BCD
                // TAC: 8 digits; SNR: 6 digits; SVN: 2 digits

                String decoded = BcdDecoder.decode(root.value());
                // Unlike the IMEI parser, no leading digit is dropped here: sixteen digits split
                // as 0 to 7 for TAC, 8 to 13 for SNR and 14 to 15 for SVN.
                root.addValueDescription(decoded);

                DataValueDescriptable item;
                // The children hold only text taken from the decoded string and no byte range of
                // their own; with fewer than eight bytes only the raw value is kept.
                item = new DataValueDescriptable("TAC", "Type Allocation Code");
                item.addValueDescription(decoded.substring(0, 8));
                root.addChild(item);

                item = new DataValueDescriptable("SNR",
                        "Serial Number is an individual serial number uniquely identifying each equipment within the TAC");
                item.addValueDescription(decoded.substring(8, 14));
                root.addChild(item);

                item = new DataValueDescriptable("SVN", "Software Version Number");
                item.addValueDescription(decoded.substring(14, 16));
                root.addChild(item);
            }
        }
    }

}
