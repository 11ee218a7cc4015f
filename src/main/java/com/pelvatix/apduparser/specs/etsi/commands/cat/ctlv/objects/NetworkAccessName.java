/*
 * Labels a network access name TLV and shows its bytes twice on the root node: as a raw value and
 * as text.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

import java.nio.charset.StandardCharsets;

public class NetworkAccessName extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Network access name", "The network access name is used to identify the Gateway entity, which provides interworking with an external packet data network");
        if (length > 0) {
            root.setValue(data, start, end);
            // Decodes the value just set as US-ASCII, so each byte becomes one character. Bytes
            // above 0x7F come out as the replacement character.
            root.addValueDescription(new String(root.value(), StandardCharsets.US_ASCII));
        }

    }

}
