/*
 * Labels a capability configuration parameters TLV and passes its whole value range to the GSM
 * parser, which fills the same describable node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.GsmCapabilityConfigurationParameters;

public class CapabilityConfigurationParameters extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Capability configuration parameters");
        // The same node is passed instead of a new child, so the GSM parser's output appears
        // directly under this TLV.
        new GsmCapabilityConfigurationParameters().parse(data, posBegin, posEnd, parentDescribable);
    }
}
