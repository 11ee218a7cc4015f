/*
 * Parses the Buffer Size C-TLV, a byte count exchanged between the UICC and the terminal.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class BufferSize extends BaseCTlv{

    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Buffer size");
        dataValueRoot.setDetailInfo("Codes the number of bytes requested by the UICC in an OPEN CHANNEL command or what the terminal can offer the UICC (placed in TERMINAL RESPONSE)");

        Integer len = endIndex - startIndex;
        if (len > 0) {
            // At most the first two bytes are used and any further bytes are ignored. A
            // single-byte value is converted alone, then shown with a " bytes" suffix.
            dataValueRoot.setValue(data, startIndex, Math.min(endIndex, startIndex + 2));
            dataValueRoot.addValueDescription(Utils.bytesToInt(dataValueRoot.value()) + " bytes");
        }
    }
}
