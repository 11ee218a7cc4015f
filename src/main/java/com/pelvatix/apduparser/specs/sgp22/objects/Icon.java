/*
 * Stores the raw icon bytes on the parent and adds no description text; an empty span stores
 * nothing.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class Icon implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
        }
    }
}
