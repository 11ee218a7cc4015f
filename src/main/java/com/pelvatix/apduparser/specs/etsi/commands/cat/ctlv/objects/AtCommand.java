/*
 * Labels the AT command object. When the value is not empty, it stores the bytes and adds them,
 * decoded as US-ASCII text, as the value description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

import java.nio.charset.StandardCharsets;

/**
 * ETSI TS 102 223
 * 8.40 AT Command
 */
public class AtCommand extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("AT Command", "The AT command string to be sent to the terminal");
        // An empty value leaves only the label and its explanation.
        if (length > 0) {
            root.setValue(data, start, end);
            root.addValueDescription(new String(root.value(), StandardCharsets.US_ASCII));
        }

    }

}
