/*
 * Labels a cause TLV. An empty value is described as a radio link timeout, and any content is
 * delegated to the GSM cause parser on the same node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.cause.GsmCause;

public class Cause extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Cause");

        // Zero length carries meaning here, so it must be tested before delegating to the GSM
        // parser.
        if (posEnd - posBegin == 0)
            parentDescribable.addValueDescription("Radio Link Timeout");
        else
            new GsmCause().parse(data, posBegin, posEnd, parentDescribable);
    }
}
