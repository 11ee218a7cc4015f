/*
 * Parses the Browser Identity C-TLV. The whole value is stored, and its first byte is mapped to
 * the browser that should be used: codes 0x00 to 0x04 cover default, WML, HTML, XHTML and CHTML.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class BrowserIdentity
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Browser identity");

        Integer len = endIndex - startIndex;
        if (len > 0) {
            dataValueRoot.setValue(data, startIndex, endIndex);
            // Only the first byte is described, and codes outside 0x00 to 0x04 give a null
            // description.
            dataValueRoot.addValueDescription(getValueDescription(dataValueRoot.value()[0]));
        }
    }

    private String getValueDescription(byte value) {
        String postFix = " browser shall be used";
        switch (value) {
        case 0x00:
            return "Default" + postFix;
        case 0x01:
            return "WML" + postFix;
        case 0x02:
            return "HTML" + postFix;
        case 0x03:
            return "XHTML" + postFix;
        case 0x04:
            return "CHTML" + postFix;
        default:
            break;
        }

        return null;
    }
}
