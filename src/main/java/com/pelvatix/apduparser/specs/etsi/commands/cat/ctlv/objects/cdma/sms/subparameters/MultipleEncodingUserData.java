/*
 * Splits the byte range into user-data items that are packed back to back at bit level. Each item
 * is parsed by UserDataItem into its own numbered child node. The next item starts at the bit
 * offset the previous one reports.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.UserDataItem;

/**
 * Multiple encoding user data
 */
public class MultipleEncodingUserData implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        int startBits = start * 8;
        int endBits = end * 8;
        int listNumber = 1;
        // A new item starts only while more than 4 bits remain, so a tail of 4 bits or fewer is
        // dropped. startBits moves to the bit position getOffset returns after each parse.
        while (startBits + 4 < endBits) {
            UserDataItem userDataItem = new UserDataItem();
            DataValueDescriptable number = new DataValueDescriptable("Encoding-specific fields " + listNumber++);
            userDataItem.parse(content, startBits, endBits, number);
            root.addChild(number);
            startBits = userDataItem.getOffset();
        }
    }
}
