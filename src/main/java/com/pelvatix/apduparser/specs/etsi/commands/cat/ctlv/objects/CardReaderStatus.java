/*
 * Decodes a card reader status TLV by interpreting only the first value byte. Its low three bits
 * give the reader identity and five single bits each give one yes/no description line. When the
 * value is empty, only the label is set.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class CardReaderStatus extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Card reader status");

        // A zero length skips everything below, so the first byte is never read from an empty
        // range.
        int length = posEnd - posBegin;
        if (length > 0) {
            parentDescribable.setValue(data, posBegin, posEnd);

            // The first byte is read back from the stored value. Any later bytes are stored but
            // not decoded.
            byte v = parentDescribable.value()[0];
            // The mask keeps bits 0–2, giving an identity from 0 to 7. For example, 0xD3 gives 3.
            parentDescribable.addValueDescription(Utils.usFormat("Card reader identity: %d", v & 0x07));
            // The remaining flags use bit indices 3 to 7 as passed to Utils.bitIsSet, and each
            // adds exactly one line either way.
            parentDescribable.addValueDescription(Utils.bitIsSet(v, 3) ? "Card reader is removable" : "Card reader is not removable");
            parentDescribable.addValueDescription(Utils.bitIsSet(v, 4) ? "Card reader is present" : "Card reader is not present");
            parentDescribable.addValueDescription(Utils.bitIsSet(v, 5) ? "Card reader present is ID-1 size" : "Card reader present is not ID-1 size");
            parentDescribable.addValueDescription(Utils.bitIsSet(v, 6) ? "Card is present in reader" : "No card present");
            parentDescribable.addValueDescription(Utils.bitIsSet(v, 7) ? "Card in reader is powered" : "No card powered");
        }
    }
}
