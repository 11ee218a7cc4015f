/*
 * Labels root as TP-Destination-Address and delegates the byte layout to Address. Both getters
 * read the Address created by parse, so calling either one before parse dereferences a null field.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Address;

public class TpDa implements IDataParsable {

    private Address mAddress;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-DA", "TP-Destination-Address");
        mAddress = new Address();
        mAddress.parse(data, start, end, root);
    }

    public String getAddress() {
        return mAddress.getAddress();
    }

    /**
     * Index just past the address bytes, where the caller continues with the next field.
     */
    public int getOffset() {
        return mAddress.getOffset();
    }
}
