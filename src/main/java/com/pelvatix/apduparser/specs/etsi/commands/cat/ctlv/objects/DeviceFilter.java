/*
 * Describes a device filter: the first value byte names a local bearer technology, and the bytes
 * after it are read according to that technology. For Bluetooth they are split into six-byte
 * filters, each shown by the nested item parser as a class of device and its mask. For IrDA the
 * whole remainder goes to ServiceHintItem. Other technologies get only the first-byte child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.LocalBearerTechnologyIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.ServiceHintItem;

/**
 * ETSI TS 102 223
 * 8.50 Device Filter
 */

public class DeviceFilter extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Device Filter");

        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            DataValueDescriptable valueObject = new DataValueDescriptable();
            // The identifier parser object is kept, not just its output, because the technology it
            // parses picks the layout of the remaining bytes.
            LocalBearerTechnologyIdentifier localBearerTechnologyIdentifierItem = new LocalBearerTechnologyIdentifier();
            localBearerTechnologyIdentifierItem.parse(rawData, valueFrom, valueFrom + 1, valueObject);
            descriptableData.addChild(valueObject);

            if (valueLength > 1) {
                switch (localBearerTechnologyIdentifierItem.getTechnology()) {
                    case BLUETOOTH:
                        int ruleCounter = 1;
                        // Steps six bytes at a time, starting at the byte after the technology
                        // identifier.
                        for (int i = valueFrom + 1; i < valueTo; i += 6) {
                            // A filter is added only when a full six bytes remain; example: value
                            // bytes from 0 to 14 give filters at 1 and 7, and the lone byte at 13
                            // is skipped because 13 is not below 9.
                            if (i < valueTo - 5) {
                                valueObject = new DataValueDescriptable("Filter #" + ruleCounter++);
                                new DeviceFilterItem().parse(rawData, i, i + 6, valueObject);
                                descriptableData.addChild(valueObject);
                            }
                        }
                        break;
                    case IRDA:
                        valueObject = new DataValueDescriptable();
                        new ServiceHintItem().parse(rawData, valueFrom + 1, valueTo, valueObject);
                        descriptableData.addChild(valueObject);
                        break;
                }
            }
        }
    }

    /**
     * Reads exactly six bytes from valueFrom, three for the class of device and three for its
     * mask; callers must make sure those bytes exist.
     */
    private static class DeviceFilterItem implements IDataParsable {
        @Override
        public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
            DataValueDescriptable valueItem;

            valueItem = new DataValueDescriptable("Class of Device");
            valueItem.setValue(rawData, valueFrom, valueFrom + 3);
            descriptableData.addChild(valueItem);

            valueItem = new DataValueDescriptable("Class of Device Mask", "Bit Mask used to determine which bits of the Class of Device parameter are \"don't care\". Zero-value bits in the mask indicate the \"don't care\" bits of the Class of Device.");
            valueItem.setValue(rawData, valueFrom + 3, valueFrom + 6);
            descriptableData.addChild(valueItem);
        }
    }

}
