package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Key access values
 */
public class KeyAccess implements IDataParsable {
    /**
     * Parses the Key access value
     *
     * @param bytes Array with the data
     * @param start First element to read
     * @param end End of the data to be read (exclusive)
     * @param parent Parent of the children to be added
     */
    @Override
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        parent.setDescription("Key Access");
        int keyAccessLen = end - start;

        // An empty range leaves only the description.
        if (keyAccessLen > 0) {
            // Only a one-byte value is described. Longer values are kept out of the parent's value
            // and go to an invalid child that inherits the parent's inclusion.
            if (keyAccessLen == 1) {
                parent.setValue(bytes, start, end);
                parent.addValueDescription(getKeyAccessDescription(parent.value()[0]));
            } else {
                DataValueDescriptable child = new DataValueDescriptable();
                child.setInvalid(bytes, start, end);
                child.setInclusion(parent.inclusion());
                parent.addChild(child);
            }
        }
    }

    private String getKeyAccessDescription(byte keyAccess) {
        // Compared as unsigned, so 0xFF, which no range covers, falls through to "Not available".
        int value = Utils.byteToUnsigned(keyAccess);

        if (value == 0x00) {
            return "The key may be used by the Security Domain and any associated Application";
        } else if (value == 0x01) {
            return "The key may only be used by the Security Domain";
        } else if (value == 0x02) {
            return "The key may be used by any Application associated with the Security Domain but not by the Security Domain itself";
        } else if (value >= 0x03 && value <= 0x1F) {
            return "RFU";
        } else if (value >= 0x20 && value <= 0xFE) {
            return "Proprietary usage";
        }
        return "Not available";
    }
}
