/*
 * Describes a duration as a time unit byte followed by an interval byte, each added as a child
 * only when present. The two bytes are never combined; each gets its own description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.8 Duration
 */

public class Duration extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Duration");

        DataValueDescriptable valueObject;
        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            valueObject = new DataValueDescriptable("Time unit", "Time unit used; minutes, seconds or tenths of seconds");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            // Only 0x00, 0x01 and 0x02 get a name; any other unit is shown without a description.
            switch (valueObject.value()[0]) {
                case 0x00:
                    valueObject.addValueDescription("Minutes");
                    break;
                case 0x01:
                    valueObject.addValueDescription("Seconds");
                    break;
                case 0x02:
                    valueObject.addValueDescription("Tenths of seconds");
                    break;
            }
            descriptableData.addChild(valueObject);
        }

        if (valueLength > 1) {
            valueObject = new DataValueDescriptable("Time interval", "The length of time required, expressed in units");
            valueObject.setValue(rawData, valueFrom + 1, valueFrom + 2);
            // The byte is read unsigned, so 0xFF gives 255 rather than -1; an interval of zero
            // gets no description.
            int interval = Utils.byteToUnsigned(valueObject.value()[0]);
            if (interval >= 1) {
                valueObject.addValueDescription(String.valueOf(interval));
            }
            descriptableData.addChild(valueObject);
        }
    }
}
