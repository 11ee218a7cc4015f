/*
 * Maps the first byte of the range to a TP-Command-Type description, and also stores the whole
 * range as the raw value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpCt implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

        root.setDescription("TP-CT", "TP-Command-Type");
        root.setValue(data, start, end);

        // Read as unsigned, so a byte such as 0xA0 gives 160 instead of a negative number, and it
        // lands in the SC-specific branch.
        int value = Utils.byteToUnsigned(data[start]);

        if (value == 0) {
            root.addValueDescription("Enquiry relating to previously submitted short message");
        }
        else if (value == 1) {
            root.addValueDescription("Cancel Status Report Request relating to previously submitted short message");
        }
        else if (value == 2) {
            root.addValueDescription("Delete previously submitted Short Message");
        }
        else if (value == 3) {
            root.addValueDescription("Enable Status Report Request relating to previously submitted short message");
        }
        else if (value > 31) {
            root.addValueDescription("Specific to SC");
        }
        else {
            root.addValueDescription("Reserved");
        }
    }
}
