/*
 * Reads the TP-UDHI flag as bit 6 of data[start] (as Utils.bitIsSet numbers bits) and keeps it for
 * header(); the end bound is not used.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpUdhi implements IDataParsable {

    private boolean mContainsHeader;


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable dat) {
        dat.setDescription("TP-UDHI", "TP-User-Data-Header-Indicator");
        mContainsHeader = Utils.bitIsSet(data[start], 6);
        dat.addValueDescription(mContainsHeader
                ? "The beginning of the TP-UD field contains a Header in addition to the short message"
                : "The TP-UD field contains only the short message");
    }

    /**
     * Returns false until parse has run.
     */
    public boolean header() {
        return mContainsHeader;
    }
}
