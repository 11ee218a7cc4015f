package com.pelvatix.apduparser.specs.sgp02.commands.getdata;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tag list of the ECASD data asked for. The value is a bare run of tags with no lengths or
 * values, so each step advances by the tag bytes alone. The label comes from the caller's field.
 */
public class Ecasd implements IDataParsable {
    private static final int ECASD_CERTIFICATE_TAG = 0x7F21;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            while (start < end) {
                try {
                    // decodeTag moves the offset past the tag bytes only, so 7F 21 is one tag.
                    AtomicInteger offset = new AtomicInteger(start);
                    int tag = BerTlv.decodeTag(data, offset, null);

                    // Unknown tags get no text but are still consumed.
                    if (tag == ECASD_CERTIFICATE_TAG) {
                        root.addValueDescription("ECASD certificate");
                    }

                    start = offset.get();
                } catch (ParseException e) {
                    DataValueDescriptable invalidItem = new DataValueDescriptable();
                    invalidItem.setInvalid(data, start, end);
                    root.addChild(invalidItem);

                    start = end;
                }
            }
        }
    }
}
