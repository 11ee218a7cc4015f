/*
 * Splits a three-byte value into a two-bit command type indicator at the top of the first byte and
 * a counter in the remaining bits. The indicator needs one byte and the counter needs all three.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.91 eCAT sequence number
 * <p/>
 * The two top bits of the first byte hold the command type indicator, the remaining
 * bits of the three value bytes hold the counter.
 */

public class EcatSequenceNumber extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("eCAT sequence number");

        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Command type indicator");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            // The 0x03 mask removes the sign bits spread by the shift; example: 0xC1 gives 3, the
            // envelope event response.
            valueObject.addValueDescription(getCommandTypeDescription((valueObject.value()[0] >> 6) & 0x03));
            descriptableData.addChild(valueObject);
        }

        // A value of one or two bytes yields only the indicator.
        if (valueLength > 2) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Counter");
            valueObject.setValue(rawData, valueFrom, valueFrom + 3);
            // Clears the two indicator bits before conversion, so the counter spans 22 bits;
            // example: 80 01 02 becomes 00 01 02.
            valueObject.value()[0] &= 0x3F;
            valueObject.addValueDescription(String.valueOf(Utils.bytesToInt(valueObject.value())));
            descriptableData.addChild(valueObject);
        }
    }

    /**
     * Covers all four values a two-bit field can take, 0 to 3.
     */
    private String getCommandTypeDescription(int commandType) {
        switch (commandType) {
            case 0x00:
                return "Command container";
            case 0x01:
                return "Terminal response";
            case 0x02:
                return "Envelope / profile container event";
            case 0x03:
                return "Envelope / profile container event response";
        }
        return null;
    }
}
