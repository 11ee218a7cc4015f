/*
 * Labels a node as the UICC application ID and, for a non-empty value, lets the Aid parser fill in
 * the same node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;

public class UiccApplicationId implements IDataParsable {
    public UiccApplicationId() {
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("UICC application ID",
                "This is the AID of the application in that UICC that hosts the UICC endpoint");

        int len = end - start;
        if (len > 0) {
            IDataParsable aid = new Aid();
            // Parsing into root itself puts the AID details on this node rather than on a child.
            aid.parse(data, start, end, root);
        }
    }
}
