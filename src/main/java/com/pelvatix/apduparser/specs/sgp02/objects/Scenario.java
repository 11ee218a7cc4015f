/*
 * Parses a scenario value: the first byte is an identifier labelled by its range, and for
 * identifier 3 only, a following parameters byte is decoded bit by bit into option labels. Both
 * bytes become child nodes of root, and bytes after them are ignored.
 */
package com.pelvatix.apduparser.specs.sgp02.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Scenario implements IDataParsable {
    @Override
    public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
        root.setDescription("Scenario");
        int offset = start;
        // Empty input leaves root with its description and no children.
        if (offset < end) {
            final DataValueDescriptable id = new DataValueDescriptable("Identifier");
            id.setValue(data[offset]);
            // The unsigned conversion lets 0xA5 compare as 165 rather than -91, so the proprietary
            // range 0xA0 to 0xBF can match.
            final int intId = Utils.byteToUnsigned(id.value()[0]);
            root.addChild(id);
            String descId = null;
            if (intId == 1) { descId = "Pull model"; }
            else if (intId == 2) { descId = "Push model with AP certificate"; }
            else if (intId == 3) { descId = "Key agreement model (ECKA-EG)"; }
            else if (intId == 4) { descId = "Push model without AP certificate"; }
            else if (Utils.inRangeIncludeEnd(intId, 5, 47)) { descId = "Reserved for GlobalPlatform use"; }
            else if (Utils.inRangeIncludeEnd(intId, 0xA0, 0xBF)) { descId = "Reserved for proprietary use"; }
            // Identifiers 0, 48 to 0x9F and 0xC0 to 0xFF leave descId null, and that null is
            // passed on unchanged.
            id.addValueDescription(descId);
            offset += 1;

            // The parameters byte is read only for the key agreement scenario and only when a byte
            // remains after the identifier.
            if (intId == 3 && offset < end) {
                final DataValueDescriptable params = new DataValueDescriptable("Parameters");
                params.setValue(data[offset]);
                root.addChild(params);
                // The signed byte is widened here, but sign extension only touches high bits, so
                // the tests on bits 0 to 3 are unaffected.
                final int intParams = params.value()[0];
                if (Utils.bitIsSet(intParams, 0)) {
                    params.addValueDescription("Do not delete existing keys");
                }
                if (Utils.bitIsSet(intParams, 1)) {
                    params.addValueDescription("Include DR in key derivation process");
                }
                if (Utils.bitIsSet(intParams, 2)) {
                    params.addValueDescription("Include Host and Card ID in key derivation process");
                }
                if (Utils.bitIsSet(intParams, 3)) {
                    params.addValueDescription("Certificate Verification precedes Key Establishment");
                }
            }
        }
    }
}
