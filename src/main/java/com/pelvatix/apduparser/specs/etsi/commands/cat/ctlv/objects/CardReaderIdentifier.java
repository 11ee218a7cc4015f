/*
 * Labels a card reader identifier TLV, attaches a fixed explanatory note and stores the value
 * bytes without decoding them.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class CardReaderIdentifier extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Card reader identifier");
        parentDescribable.setDetailInfo("Contains manufacturer-specific information to identify the type of card reader being used");
        // The whole range from posBegin to posEnd is kept as raw bytes because no structure is
        // interpreted.
        parentDescribable.setValue(data, posBegin, posEnd);
    }
}
