/*
 * Labels a MEID value and, when at least seven bytes are present, decodes the first seven as BCD
 * into a MEID_ME child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;

/**
 * Tlv object for 'MEID' data object. ETSI TS 102 223
 */
public class Meid extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("MEID");
        final int valueLen = end - start;

        if (valueLen > 0) {
            // Seven or more bytes give the child; it covers exactly start to start + 7, so any
            // bytes beyond the seventh are left out. Shorter values are stored raw on the root.
            if (valueLen > 6) {
                DataValueDescriptable item;
                item = new DataValueDescriptable("MEID_ME");
                item.setValue(data, start, start + 7);
                item.addValueDescription(BcdDecoder.decode(item.value()));
                root.addChild(item);
            } else {
                root.setValue(data, start, end);
            }
        }

    }

}
