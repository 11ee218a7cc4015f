/*
 * Parses the Browsing Status C-TLV. All value bytes are stored as the network error code and
 * described as one number built from the whole byte sequence; an empty value sets only the
 * description and detail text.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class BrowsingStatus
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Browsing status");
        dataValueRoot.setDetailInfo("Contains the error code sent by the network and received by the browser");

        Integer len = endIndex - startIndex;
        if (len > 0) {
            dataValueRoot.setValue(data, startIndex, endIndex);
            dataValueRoot.addValueDescription(Utils.bytesToUBigIntegerString(dataValueRoot.value()));
        }
    }
}
