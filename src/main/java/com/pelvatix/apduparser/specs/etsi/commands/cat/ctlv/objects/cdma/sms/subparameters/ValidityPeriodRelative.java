/*
 * Hands the whole byte range to RelativeTime, set up with the VALIDITY name and description. It
 * passes root, so this class adds no node itself.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.RelativeTime;

/**
 * Validity Period - Relative
 */
public class ValidityPeriodRelative implements IDataParsable {

    @Override
    public void parse(byte[] content, int startIndex, int endIndex, DataValueDescriptable root) {
        RelativeTime relativeTime = new RelativeTime("VALIDITY", "Validity period");
        // Byte indices are passed as given, not converted to bits. Any unit conversion is left to
        // RelativeTime.
        relativeTime.parse(content, startIndex, endIndex, root);
    }
}
