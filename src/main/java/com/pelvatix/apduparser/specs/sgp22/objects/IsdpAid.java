/*
 * Labels a value as an ISD-P AID and passes the same byte span to the shared Aid parser.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;

public class IsdpAid implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        parent.setDescription("ISD-P AID");
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            // Receives the full data array and the original bounds, along with the same parent
            // node.
            new Aid(true).parse(data, posStart, posEnd, parent);
        }
    }
}
