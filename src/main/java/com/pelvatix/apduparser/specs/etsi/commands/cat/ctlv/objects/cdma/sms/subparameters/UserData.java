/*
 * Converts byte indices to bit offsets and lets UserDataItem parse one item straight into root,
 * with no wrapping node. Bits after that item are not parsed.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.UserDataItem;

/**
 * User Data
 */
public class UserData implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        UserDataItem userDataItem = new UserDataItem();
        userDataItem.parse(content, start * 8, end * 8, root);
    }
}
