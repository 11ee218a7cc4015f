/*
 * Labels a value as a notification address and shows it as a UTF-8 decoded string.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.Utf8String;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class NotificationAddress implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        // The label is applied even when the span is empty; in that case no value or text is
        // stored.
        parent.setDescription("Notification address");
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            parent.addValueDescription(new Utf8String(parent.value()).getValue());
        }
    }
}
