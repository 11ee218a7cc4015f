/*
 * Decodes a response length object into up to two children, a minimum and a maximum response
 * length, each read from one byte of the range first..last.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class ResponseLength extends BaseCTlv {

    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("Response length");

        int size = last - first;
        DataValueDescriptable descItem;

        // The byte at first is the minimum. Zero means no requirement; any other value is shown as
        // an unsigned decimal, so 0xA0 reads "160" rather than -96.
        if (size > 0) {
            descItem = new DataValueDescriptable("Minimum length of response");
            descItem.setValue(data, first, first + 1);
            if (descItem.value()[0] == 0x00) {
                descItem.addValueDescription("There is no minimum length requirement");
            } else {
                descItem.addValueDescription(String.valueOf(Utils.byteToUnsigned(descItem.value()[0])));
            }
            parent.addChild(descItem);
        }
        // The second byte is the maximum and is decoded the same way; bytes after the second are
        // not shown.
        if (size > 1) {
            descItem = new DataValueDescriptable("Maximum length of response");
            descItem.setValue(data, first + 1, first + 2);
            if (descItem.value()[0] == 0x00) {
                descItem.addValueDescription("There is no maximum length requirement");
            } else {
                descItem.addValueDescription(String.valueOf(Utils.byteToUnsigned(descItem.value()[0])));
            }

            parent.addChild(descItem);
        }

    }
}
