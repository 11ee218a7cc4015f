/*
 * Labels the AT response object. When the value is not empty, it stores the raw bytes and adds
 * them, decoded as US-ASCII text, as the single value description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

import java.nio.charset.StandardCharsets;

/**
 * ETSI TS 102 223
 * 8.41 AT Response
 */
public class AtResponse extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("AT Response", "The response string the terminal received to the AT command");
        // An empty value leaves only the label and its explanation.
        if (length > 0) {
            root.setValue(data, start, end);
            root.addValueDescription(new String(root.value(), StandardCharsets.US_ASCII));
        }

    }

}
