/*
 * Lists which profile operations a notification event bit string flags: install, enable, disable
 * and delete.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.BitString;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class NotificationEvent implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            BitString bitString = new BitString(parent.value());
            // An invalid bit string keeps only the raw value. Otherwise each of bits 0 to 3 adds
            // its own line, so several can appear together, for example install and delete when
            // bits 0 and 3 are set.
            if(bitString.isValid()) {
                if (bitString.bitIsSet(0)) {
                    parent.addValueDescription("Notification Install");
                }
                if (bitString.bitIsSet(1)) {
                    parent.addValueDescription("Notification Enable");
                }
                if (bitString.bitIsSet(2)) {
                    parent.addValueDescription("Notification Disable");
                }
                if (bitString.bitIsSet(3)) {
                    parent.addValueDescription("Notification Delete");
                }
            }

        }
    }
}
