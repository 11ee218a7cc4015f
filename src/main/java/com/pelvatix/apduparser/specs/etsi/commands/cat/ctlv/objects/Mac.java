package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * Tlv object for 'Message Authentication Code (MAC)' data object. ETSI TS 102 223
 */
public class Mac extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("MAC");

        // The MAC is kept as raw bytes of any length. An empty value sets nothing.
        if (start < end) {
            root.setValue(data, start, end);
        }
    }

}
