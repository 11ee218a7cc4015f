/*
 * Walks extradition command data in a fixed order: an AID field, one skipped byte, a second AID
 * field, an extended-length parameters field read as a BER-TLV chain shaped by
 * ExtraditionCommandParameters, then an extended-length token. Each field is parsed by an LvData
 * given root, and the offset that LvData reports becomes the start of the next field. Every step
 * is guarded by start < end, so a short buffer just ends the walk early without error.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.descriptable.data.BerTlvChainParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.objects.Aid;

public class ExtraditionCommandData implements IDataParsable {
    /**
     * Handed unchanged to every LvData, Aid and BerTlvChainParser built here; this class never
     * reads it itself.
     */
    private int mDataBlockOffset;

    public ExtraditionCommandData(int dataBlockOffset) {
        mDataBlockOffset = dataBlockOffset;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // Security Domain AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Security Domain AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            // Without taking the reported offset, the skipped byte and every later field would be
            // read from inside this AID.
            start = dataAid.getOffset();
        }

        // skip one byte
        if (start < end)
            ++start;

        // Application / Executable Load File AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Application / Executable Load File AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // skip one byte
        if (start < end)
            ++start;

        // Extradition Parameters field (extended length)
        if (start < end) {
            LvData data2 = new LvData(null, mDataBlockOffset, new BerTlvChainParser(ExtraditionCommandParameters.class, mDataBlockOffset));
            data2.setExtendedLen();
            data2.parse(data, start, end, root);
            start = data2.getOffset();
        }

        // token (extended length)
        if (start < end) {
            LvData token = new LvData("Extradition Token", mDataBlockOffset);
            token.setExtendedLen();
            token.parse(data, start, end, root);
        }
    }
}
