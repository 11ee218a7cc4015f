/*
 * Labels a refresh enforcement policy TLV, stores its bytes on the root node and adds one
 * description for each recognised flag set in the first byte.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class RefreshEnforcementPolicy extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Refresh enforcement policy", "The condition where the terminal shall proceed with REFRESH even if the command interferes with the user activity");
        if (length > 0) {
            root.setValue(data, start, end);
            // Bits 0, 1 and 2 are checked independently, so several descriptions can appear
            // together. A byte with none of them set gets no description. Other bits and any later
            // bytes are stored but not interpreted.
            if (Utils.bitIsSet(root.value()[0], 0))
                root.addValueDescription("Force immediate REFRESH even if the terminal is busy navigating menus");

            if (Utils.bitIsSet(root.value()[0], 1))
                root.addValueDescription("Force immediate REFRESH even if the terminal is busy on data call");

            if (Utils.bitIsSet(root.value()[0], 2)) {
                root.addValueDescription("Force immediate REFRESH even if the terminal is busy on voice call");
            }
        }
    }
}
