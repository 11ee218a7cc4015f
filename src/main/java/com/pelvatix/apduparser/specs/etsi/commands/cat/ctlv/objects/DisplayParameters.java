/*
 * Describes up to three bytes of terminal screen data: height, width and effects, each added as a
 * child only when its byte is present. Counts and flags come out of each byte through masks,
 * shifts and Utils.supported.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.55 Display Parameters
 */

public class DisplayParameters extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Display parameters", "A list of different information regarding the terminal's screen");

        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Screen height");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            // The low five bits give the height; example: 0x8F gives 15 characters, and bit index
            // 7 is handed to Utils.supported for the sizing flag.
            valueObject.addValueDescription(Utils.usFormat("%d characters supported down the terminal display", valueObject.value()[0] & 0x1F));
            valueObject.addValueDescription("Screen sizing parameters " + Utils.supported(valueObject.value()[0], 7));
            descriptableData.addChild(valueObject);
        }

        if (valueLength > 1) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Screen width");
            valueObject.setValue(rawData, valueFrom + 1, valueFrom + 2);
            // Width uses the low seven bits, leaving bit 7 for the font flag; example: 0x94 gives
            // 20 characters.
            valueObject.addValueDescription(Utils.usFormat("%d characters supported across the terminal display", valueObject.value()[0] & 0x7F));
            valueObject.addValueDescription("Variable size fonts " + Utils.supported(valueObject.value()[0], 7));
            descriptableData.addChild(valueObject);
        }

        if (valueLength > 2) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Screen effects");
            valueObject.setValue(rawData, valueFrom + 2, valueFrom + 3);
            // Bits 0 to 2 are single flags, each passed to Utils.supported by index.
            valueObject.addValueDescription("Display resizing " + Utils.supported(valueObject.value()[0], 0x00));
            valueObject.addValueDescription("Text wrapping " + Utils.supported(valueObject.value()[0], 0x01));
            valueObject.addValueDescription("Text scrolling " + Utils.supported(valueObject.value()[0], 0x02));
            // Shifting a negative byte fills with ones, but the 0x07 mask keeps only bits 5 to 7;
            // example: 0xE0 gives 7 and 0x60 gives 3.
            valueObject.addValueDescription("Width reduction when in a menu: " + ((valueObject.value()[0] >> 0x05) & 0x07));
            descriptableData.addChild(valueObject);
        }
    }
}
