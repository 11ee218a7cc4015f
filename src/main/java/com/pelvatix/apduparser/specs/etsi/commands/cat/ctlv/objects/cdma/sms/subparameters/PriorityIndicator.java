/*
 * Reads the 2-bit priority field from the start of the range. It converts byte indices to bit
 * offsets and hands PriorityItem exactly the first two bits.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.PriorityItem;

/**
 * Priority Indicator
 */
public class PriorityIndicator implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        int startBits = start * 8;
        int endBits = end * 8;

        // More than 2 bits means any non-empty byte range qualifies. The bits after the field are
        // not reported.
        if (startBits + 2 < endBits) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            new PriorityItem().parse(content, startBits, startBits + 2, dataItem);
            root.addChild(dataItem);
        }
    }
}
