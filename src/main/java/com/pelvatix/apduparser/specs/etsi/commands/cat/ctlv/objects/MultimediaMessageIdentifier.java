/*
 * Labels a multimedia message identifier TLV and copies its bytes onto the root node without
 * decoding them.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class MultimediaMessageIdentifier extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Multimedia Message Identifier", "It used to retrieve a Multimedia Message, this identifier is mandatory in case the MMS Reception or Submission file can store several MMs");
        // With zero length the root keeps its description but gets no value.
        if (length > 0)
            root.setValue(data, start, end);

    }
}
