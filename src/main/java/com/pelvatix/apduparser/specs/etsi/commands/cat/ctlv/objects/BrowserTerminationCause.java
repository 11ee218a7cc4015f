/*
 * Parses the Browser Termination Cause C-TLV, storing the value bytes and describing the first
 * byte as a user (0x00) or error (0x01) termination.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class BrowserTerminationCause
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Browser termination cause");

        Integer len = endIndex - startIndex;
        if (len > 0) {
            dataValueRoot.setValue(data, startIndex, endIndex);
            dataValueRoot.addValueDescription(getValueDescription(dataValueRoot.value()[0]));
        }
    }

    /**
     * Any other byte returns null, which is passed on as the value description.
     */
    private String getValueDescription(byte value) {
        switch (value) {
        case 0x00:
            return "User Termination";
        case 0x01:
            return "Error Termination";
        default:
            break;
        }

        return null;
    }
}
