package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 * ETSI TS 102 223
 * 8.1 Address
 * <p/>
 * A TON/NPI byte followed by the dialling number string, BCD digits in swapped nibble order with
 * an F filler after an odd number of digits.
 */
public class Address extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Address");

        int length = end - start;
        if (length > 0) {
            // TON and NPI share the first byte, so both nodes cover it.
            DataValueDescriptable ton = new DataValueDescriptable("TON", "Type of Number");
            ton.setValue(data, start, start + 1);
            ton.addValueDescription(Subaddress.getTonDescription(ton.value()[0]));
            root.addChild(ton);

            DataValueDescriptable npi = new DataValueDescriptable("NPI", "Numbering plan identification");
            npi.setValue(data, start, start + 1);
            npi.addValueDescription(Subaddress.getNpiDescription(npi.value()[0]));
            root.addChild(npi);
        }

        if (length > 1) {
            DataValueDescriptable number = new DataValueDescriptable("Dialling number string");
            // Decoding stops at the first F filler, so 21 43 F5 gives "12345".
            number.setValue(data, start + 1, end);
            number.addValueDescription(BcdDecoder.decode(number.value()));
            root.addChild(number);
        }
    }
}
