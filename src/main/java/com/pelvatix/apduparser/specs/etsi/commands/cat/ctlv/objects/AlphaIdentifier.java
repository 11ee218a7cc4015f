package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.GsmDecoder;

/**
 * ETSI TS 102 223
 * 8.2 Alpha identifier
 */
public class AlphaIdentifier extends BaseCTlv {

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("Alpha identifier");

        int length = end - begin;
        // The text is GSM 8-bit unpacked, or UCS2 in one of the 80, 81 or 82 forms.
        if (length > 0) {
            node.setValue(bytes, begin, end);
            node.addValueDescription(GsmDecoder.decode8BitUnpacked(node.value()));
        }
        else {
            // An empty object asks the terminal to show nothing.
            node.addValueDescription("Null alpha identifier");
        }
    }
}
