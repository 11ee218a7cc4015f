package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * Tlv object for 'Last Envelope' data object. ETSI TS 102 223
 */
public class LastEnvelope extends BaseCTlv {

    /**
     * This object has no value. Only the description is set, and any bytes between start and end
     * are ignored.
     */
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Last Envelope");
    }

}
