/*
 * Reuses the TpFcs parser for the failure cause, then relabels its node. Any bytes after the first
 * are kept as unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpFcs;

/**
 * TP-Failure Cause
 */
public class TpFailureCause implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        if (start < end) {
            DataValueDescriptable dataItem = new DataValueDescriptable();
            // TpFcs receives the whole range up to end, but the code after it treats the cause as
            // occupying exactly one byte.
            new TpFcs().parse(content, start, end, dataItem);
            // Set after parsing, so this name and description replace whatever TpFcs gave the
            // node.
            dataItem.setDescription("VALUE", "TP-Failure Cause value");
            root.addChild(dataItem);
            start++;
        }

        if (start < end) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(content, start, end);
            root.addChild(unknown);
        }
    }
}
