/*
 * Reads an Items Next Action Indicator value as a list of bytes, one per item, and names each byte
 * that ProactiveType.find recognises as a proactive command type.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.ProactiveType;

/**
 * Tlv object for 'Items Next Action Indicator' data object. ETSI TS 102 223
 */
public class ItemsNextActionIndicator extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Items next action indicator",

                "The Item Next action indicator gives the possible actions that will be initiated "
                        + "by the UICC in case of selection by the user");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable item = new DataValueDescriptable("Items Next Action Indicator list");
            item.setValue(data, start, end);

            // The list keeps every byte as its value, but a byte with no matching type adds no
            // description. The description lines can therefore be fewer than the bytes, and their
            // positions no longer match item positions.
            for (byte b : item.value()) {
                ProactiveType type = ProactiveType.find(b);
                if (type != null) {
                    item.addValueDescription(type.getName());
                }
            }
            root.addChild(item);
        }
    }

}
