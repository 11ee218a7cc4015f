package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223
 * 8.78 Encrypted TLV List
 * <p/>
 * The encrypted value is kept as raw data.
 */
public class EncryptedTlvList extends BaseCTlv {

    public EncryptedTlvList() {
    }

    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Encrypted TLV list");

        // The encrypted bytes are stored undecoded. An empty range leaves no value set.
        if (valueFrom < valueTo) {
            descriptableData.setValue(rawData, valueFrom, valueTo);
        }

    }
}
