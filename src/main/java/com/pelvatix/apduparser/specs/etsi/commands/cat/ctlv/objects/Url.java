/*
 * Shows a URL's bytes decoded as GSM 8-bit text, or labels an empty value as Default.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.GsmDecoder;

/**
 * Used to hold a URL.
 */
public class Url extends BaseCTlv {

    public Url() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("URL");

        int length = end - begin;
        if (length > 0) {
            // The whole range is kept and decoded as one string.
            node.setValue(bytes, begin, end);
            node.addValueDescription(GsmDecoder.decode8BitUnpacked(node.value()));
        }
        else {
            // An empty value sets no bytes, only the Default label.
            node.addValueDescription("Default");
        }
    }
}
