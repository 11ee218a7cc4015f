/*
 * Stores a Location Status value and names its first byte as normal, limited or no service.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * Tlv object for 'Location Status' data object. ETSI TS 102 223
 */
public class LocationStatus extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Location status", "It codes the current service state of the terminal: "
                + "'normal service' state - all requests for services are treated normally, "
                + "'limited service' state - only emergency call services are offered, "
                + "'no service' state - no services are offered");
        final int valueLen = end - start;

        if (valueLen > 0) {
            // The whole value is stored, but only the first byte is described, so a value of 02 FF
            // reads as "No service".
            root.setValue(data, start, end);
            root.addValueDescription(getDescription(root.value()[0]));
        }
    }

    /**
     * Only 0x00, 0x01 and 0x02 have names; any other byte falls through the switch and returns
     * null.
     */
    private String getDescription(byte status) {
        switch (status) {
            case 0x00:
                return "Normal service";
            case 0x01:
                return "Limited service";
            case 0x02:
                return "No service";
            default:
                break;
        }

        return null;
    }

}
