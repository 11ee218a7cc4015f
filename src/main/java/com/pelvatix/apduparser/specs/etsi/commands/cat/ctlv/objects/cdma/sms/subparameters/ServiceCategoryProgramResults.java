/*
 * Walks the byte range as bits, reading repeated entries of a 16-bit category and a 4-bit result
 * code. Each field is added directly under root as a sibling node, so entries are not grouped. A
 * full entry, with its 4 trailing bits, takes 24 bits, so a 6-byte range (48 bits) holds exactly
 * two entries.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.CategoryItem;
import com.pelvatix.apduparser.utils.Utils;

/**
 *
 * Service Category Program Results
 */
public class ServiceCategoryProgramResults implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        int startBits = start * 8;
        int stopBits = end * 8;
        DataValueDescriptable dataItem;

        // Every pass advances at least 4 bits through the final skip, so the loop always reaches
        // stopBits.
        while (startBits < stopBits) {
            // When fewer than 16 bits remain, the category is skipped and the result code may
            // still be read from the current position.
            if (startBits + 15 < stopBits) {
                dataItem = new DataValueDescriptable("CATEGORY", "Broadcast Service Category");
                new CategoryItem().parse(content, startBits, startBits + 16, dataItem);
                root.addChild(dataItem);
                startBits += 16;
            }

            if (startBits + 3 < stopBits) {
                dataItem = new DataValueDescriptable("CATEGORY_RESULT", "Service Category programming result");
                int result = Utils.bitsToInt(content, startBits, startBits + 4);

                // Result codes 0 to 8 are named, and 9 to 15 are Reserved.
                switch (result) {
                    case 0:
                        dataItem.addValueDescription("Programming successful");
                        break;
                    case 1:
                        dataItem.addValueDescription("Service Category memory limit exceeded");
                        break;
                    case 2:
                        dataItem.addValueDescription("Service Category limit exceeded");
                        break;
                    case 3:
                        dataItem.addValueDescription("Category already programmed");
                        break;
                    case 4:
                        dataItem.addValueDescription("Category not previously programmed");
                        break;
                    case 5:
                        dataItem.addValueDescription("Invalid MAX_MESSAGES");
                        break;
                    case 6:
                        dataItem.addValueDescription("Invalid ALERT_OPTION");
                        break;
                    case 7:
                        dataItem.addValueDescription("Invalid Service Category name");
                        break;
                    case 8:
                        dataItem.addValueDescription("Unspecified programming failure");
                        break;
                    default:
                        dataItem.addValueDescription("Reserved");
                        break;
                }
                root.addChild(dataItem);
                startBits += 4;
            }

            // each entry is followed by 4 more bits before the next one
            startBits += 4;
        }
    }
}
