/*
 * Describes an electronic serial number as a manufacturer code byte and a three-byte serial
 * number, each shown in hex and in decimal.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.82 Electronic Serial Number
 * <p/>
 * A one byte manufacturer's code followed by a three byte serial number.
 */

public class ElectronicSerialNumber extends BaseCTlv {

    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Electronic Serial Number");

        DataValueDescriptable valueObject;
        int valueLength = valueTo - valueFrom;

        if (valueLength > 0) {
            valueObject = new DataValueDescriptable("Manufacturer's Code");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            // The decimal is taken unsigned and padded to three digits; example: 0x07 gives "D:
            // 007" and 0xC8 gives "D: 200".
            valueObject.addValueDescription("H: " + Utils.byteToHex(valueObject.value()[0]) + ", D: " + Utils.usFormat("%03d", Utils.byteToUnsigned(valueObject.value()[0])));
            descriptableData.addChild(valueObject);
        }

        // The serial number needs all four bytes; a value of two or three bytes shows only the
        // manufacturer code.
        if (valueLength > 3) {
            valueObject = new DataValueDescriptable("Serial Number");
            valueObject.setValue(rawData, valueFrom + 1, valueFrom + 4);
            // The decimal is zero-padded to eight digits, which covers every three-byte number up
            // to 16777215.
            valueObject.addValueDescription("H: " + Utils.bytesToHex(valueObject.value()) + ", D: " + Utils.usFormat("%08d", Utils.bytesToInt(valueObject.value())));
            descriptableData.addChild(valueObject);
        }
    }
}
