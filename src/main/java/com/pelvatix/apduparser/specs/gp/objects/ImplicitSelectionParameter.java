package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ImplicitSelectionParameter implements IDataParsable {
    /**
     * Parse the Implicit Selection Parameter field
     *
     * @param bytes Array with the data
     * @param start First element to read
     * @param end End of the data to be read (exclusive)
     * @param parent Parent of the children to be added
     */
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        parent.setDescription("Implicit Selection Parameter");
        // The whole range becomes the value, but only its first byte is interpreted. Any further
        // bytes are shown and not described.
        int parameterLen = end - start;

        // An empty range sets only the description.
        if(parameterLen > 0) {
            parent.setValue(bytes, start, end);

            byte implicitSelection = bytes[start];

            if(Utils.bitIsSet(implicitSelection, 6)) {
                parent.addValueDescription("Contactless I/O");
            }

            if(Utils.bitIsSet(implicitSelection, 5)) {
                parent.addValueDescription("Contact I/O");
            }

            // The channel number is reported only when at least one I/O bit is set. For example,
            // 0x43 & 0x1F = 3.
            if (!Utils.bitIsSet(implicitSelection, 6) && !Utils.bitIsSet(implicitSelection, 5)) {
                parent.addValueDescription("This Application is to be selectable only explicitly " +
                        "with a SELECT [by name] command");
            } else{
                // The low five bits hold the logical channel number
                parent.addValueDescription(Utils.usFormat("Logical channel number %d",
                        implicitSelection & 0b11111));
            }
        }
    }
}
