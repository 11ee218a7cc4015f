/*
 * Parses the Call Control / Poll Interval Negotiation result C-TLV, one result byte shared by call
 * control and event download responses. Only the first byte is read, and it is stored as a Result
 * child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class CallControlAndPollIntervalResult
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Call control / Poll Interval Negotiation result");

        int len = endIndex - startIndex;
        if (len > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Result", "Contains the response from the UICC to the Terminal concerning call (for CALL CONTROL) or poll duration (for EVENT DOWNLOAD)");
            item.setValue(data, startIndex, startIndex + 1);
            item.addValueDescription(getDescription(item.value()[0]));
            dataValueRoot.addChild(item);
        }
    }

    /**
     * Maps 0x00, 0x01 and 0x02 to allowed, not allowed and modified; any other byte yields a null
     * description.
     */
    private String getDescription(byte result) {
        switch (result) {
        case 0x00:
            return "Allowed / Accepted";
        case 0x01:
            return "Not allowed / Rejected";
        case 0x02:
            return "Allowed with modifications / Modified";
        default:
            break;
        }
        return null;
    }

}
