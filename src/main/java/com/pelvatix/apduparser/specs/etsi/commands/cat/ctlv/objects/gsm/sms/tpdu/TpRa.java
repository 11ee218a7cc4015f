/*
 * Labels the parent node as the TP-RA field and passes the whole byte range to an Address. The
 * Address is kept, so its parsed address and offset can be read back after parse has run.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Address;

public class TpRa implements IDataParsable {

    private Address mAddress;

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-RA", "TP-Recipient-Address");
        mAddress = new Address();
        // The same parent is passed on, so whatever Address writes lands under the TP-RA label set
        // just above.
        mAddress.parse(data, startIndex, length, parent);
    }

    /**
     * Throws NullPointerException if parse has not run yet, because mAddress is only assigned
     * there.
     */
    public String getAddress() {
        return mAddress.getAddress();
    }

    public int getOffset() {
        return mAddress.getOffset();
    }

}
