/*
 * Turns one or two service hint bytes into a list of "present" descriptions, one per set bit. Bit
 * 7 of the first byte decides whether the second byte is read at all.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ServiceHintItem implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, final DataValueDescriptable root) {

        root.setDescription("Service Hints");

        final int valueLen = end - start;

        if (valueLen > 0) {

            root.setValue(data, start, end);

            // Positions 0 to 6, as counted by Utils.bitIsSet, index the seven names of the first
            // table; e.g. positions 0 and 2 set add "PnP Compatible present" and "Computer
            // present".
            for (int i = 0; i < 7; i++) {
                if (Utils.bitIsSet(root.value()[0], i)) {
                    root.addValueDescription(getServiceHintDescription1(i));
                }
            }

            // Bit 7 is not a hint itself; it marks that a second byte follows, of which only
            // positions 0 and 1 are read. Without a second byte the flag is ignored.
            if (valueLen > 1 && Utils.bitIsSet(root.value()[0], 7)) {

                for (int i = 0; i < 2; i++) {
                    if (Utils.bitIsSet(root.value()[1], i)) {
                        root.addValueDescription(getServiceHintDescription2(i));
                    }
                }

            }

        }
    }

    /**
     * The array index equals the bit position, so the table must keep seven entries to match the
     * loop.
     */
    private String getServiceHintDescription1(int pos) {

        String[] PNP_OBJECTS = new String[] { "PnP Compatible",
                                              "PDA/Palmtop",
                                              "Computer",
                                              "Printer",
                                              "Modem",
                                              "Fax",
                                              "LAN Access" };

        return PNP_OBJECTS[pos] + " present";
    }

    /**
     * Covers positions 0 and 1 of the second byte only.
     */
    private String getServiceHintDescription2(int pos) {

        String[] PNP_OBJECTS = new String[] { "Telephony",
                                              "File Server" };

        return PNP_OBJECTS[pos] + " present";
    }

}
