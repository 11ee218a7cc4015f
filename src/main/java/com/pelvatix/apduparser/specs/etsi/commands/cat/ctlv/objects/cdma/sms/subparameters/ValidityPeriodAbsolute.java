/*
 * Hands the whole byte range to an AbsoluteTime parser labelled "Expiration", passing root so this
 * class adds no node of its own.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.primitives.AbsoluteTime;

/**
 *
 * Validity Period - Absolute
 */
public class ValidityPeriodAbsolute implements IDataParsable {

    @Override
    public void parse(byte[] content, int startIndex, int endIndex, DataValueDescriptable root) {
        AbsoluteTime absoluteTime = new AbsoluteTime("Expiration");
        // Byte indices are passed unchanged here, unlike the bit offsets other parsers in this
        // package pass down.
        absoluteTime.parse(content, startIndex, endIndex, root);
    }
}
