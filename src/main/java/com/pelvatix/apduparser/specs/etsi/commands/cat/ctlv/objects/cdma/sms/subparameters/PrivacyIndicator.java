/*
 * Maps the top two bits of the first byte to one of four privacy levels. Any bytes after that byte
 * are kept as an unknown node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

/**
 *
 * Privacy Indicator
 */
public class PrivacyIndicator implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        if (start < end) {
            byte number = content[start];
            DataValueDescriptable privacyIndicator = new DataValueDescriptable("PRIVACY", "Privacy level");

            // The shift sign-extends negative bytes, so the mask by 3 is what limits the result to
            // 0..3 and lets the four cases cover every value. For example, 0xC5 is -59, -59 >> 6
            // is -1, and -1 & 3 is 3 (Secret).
            switch (number >> 6 & 3) {
                case 0:
                    privacyIndicator.addValueDescription("Not restricted (privacy level 0)");
                    break;
                case 1:
                    privacyIndicator.addValueDescription("Restricted (privacy level 1)");
                    break;
                case 2:
                    privacyIndicator.addValueDescription("Confidential (privacy level 2)");
                    break;
                case 3:
                    privacyIndicator.addValueDescription("Secret (privacy level 3)");
                    break;
            }
            root.addChild(privacyIndicator);
            // Advancing past the flag byte leaves only trailing bytes for the unknown check.
            start++;
        }

        if (start < end) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(content, start, end);
            root.addChild(unknown);
        }
    }
}
