/*
 * Stores the whole value as the DTMF string and adds its BCD decoding as the value description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 * ETSI TS 102 223
 * 8.76 DTMF string
 */

public class DtmfString extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("DTMF string");

        int valueLength = valueTo - valueFrom;
        // An empty value leaves both the value and its description unset.
        if (valueLength > 0) {
            descriptableData.setValue(rawData, valueFrom, valueTo);
            descriptableData.addValueDescription(BcdDecoder.decode(descriptableData.value()));
        }
    }
}
