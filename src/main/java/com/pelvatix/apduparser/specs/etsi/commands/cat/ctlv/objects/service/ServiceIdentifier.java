/*
 * Describes a service identifier byte, showing identifiers below 8 as a decimal number and 0xFF as
 * a remote device's service record.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ServiceIdentifier implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, final DataValueDescriptable root) {

        root.setDescription("Service Identifier");
        root.setValue(data, start, end);

        // The first byte is read unsigned; values 8 to 254 get no description, and any extra bytes
        // stay in the value uninterpreted.
        if (Utils.byteToUnsigned(root.value()[0]) < 8) {
            root.addValueDescription(String.valueOf(Utils.byteToUnsigned(root.value()[0])));
        }
        else if (root.value()[0] == (byte) 0xFF) {
            root.addValueDescription("Service Record related to the service provided by a remote device");
        }

    }

}
