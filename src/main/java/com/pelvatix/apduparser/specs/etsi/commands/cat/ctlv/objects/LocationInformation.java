/*
 * Sends a Location Information value to the GSM or the CDMA/HRPD parser according to its length
 * alone, and marks any other length as unknown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.CdmaHrpdLocationInformation;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.GsmLocationInformation;

/**
 * Tlv object for 'Location Information' data object. ETSI TS 102 223
 */
public class LocationInformation extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Location information");
        final int valueLen = end - start;

        // the value length selects the location information format
        switch (valueLen) {

            // Lengths 0, 5, 7 and 9 go to the GSM parser, which also gets the root, so its output
            // lands directly on this node.
            case 9:
            case 7:
            case 5:
            case 0:
                // GSM location information
                new GsmLocationInformation().parse(data, start, end, root);
                break;

            // Lengths 15, 19, 42 and 46 go to the CDMA/HRPD parser instead; it also writes onto
            // this node.
            case 15:
            case 19:
            case 42:
            case 46:
                // CDMA / HRPD location information
                new CdmaHrpdLocationInformation().parse(data, start, end, root);
                break;

            // Any other length, such as 6 or 20, adds one child marked unknown that covers the
            // whole value.
            default:
                DataValueDescriptable unknown = new DataValueDescriptable();
                unknown.setUnknown(data, start, end);
                root.addChild(unknown);
                break;
        }
    }

}
