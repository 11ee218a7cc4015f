package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * ETSI TS 102 223 8.42 BC repeat indicator, coded as the repeat indication of 3GPP TS 24.008
 * 10.5.4.22.
 */
public class BcRepeatIndicator
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("BC repeat indicator",
                "How the two capability configuration parameters of the call are to be used");

        Integer len = endIndex - startIndex;
        if (len > 0) {
            // The whole value is stored, but only the low nibble of its first byte is decoded.
            dataValueRoot.setValue(data, startIndex, endIndex);
            dataValueRoot.addValueDescription(getValueDescription(dataValueRoot.value()[0]));
        }
    }

    /**
     * Known indications are 1, 2 and 4. Every other value is reserved.
     */
    private String getValueDescription(byte value) {
        switch (value & 0x0F) {
        case 0x01:
            return "Alternate mode: mode 1 alternate mode 2";
        case 0x02:
            return "Sequential mode: mode 1 preferred, mode 2 selected if setup of mode 1 fails";
        case 0x04:
            return "Service change and fallback: mode 1 alternate mode 2, mode 1 preferred";
        default:
            break;
        }

        return "Reserved";
    }
}
