/*
 * Shows a block of command data as one opaque "Value" child of the caller's description, without
 * reading any structure inside it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class BerTlvBlock implements IDataParsable {
    public void parse(byte[] commandData, int from, int to,
            DataValueDescriptable currentDescription) {
        int len = to - from;
        // An empty range (to equal to from) adds no child at all.
        if (len > 0) {
            DataValueDescriptable description = new DataValueDescriptable("Value");
            description.setValue(commandData, from, to);
            currentDescription.addChild(description);
        }
    }
}
