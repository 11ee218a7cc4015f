/*
 * Parses load command data in this order: load file AID, security domain AID, a hash field, an
 * extended-length parameters field read as a BER-TLV chain against LoadCommandParameters, and an
 * extended-length token. Each LvData starts where the previous one reported its end, and every
 * step runs only while start < end, so a truncated buffer yields just the leading fields.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.descriptable.data.BerTlvChainParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.objects.Aid;

public class LoadCommandData implements IDataParsable {
    private int mDataBlockOffset;

    public LoadCommandData(int dataBlockOffset) {
        mDataBlockOffset = dataBlockOffset;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // Load File AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Load File AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Security Domain AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Security Domain AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Load File Data Block Hash (length + value)
        if (start < end) {
            // No inner parser is given, unlike the AID fields, so the hash bytes get no structured
            // decoding here.
            LvData hash = new LvData("Load File Data Block Hash", mDataBlockOffset);
            hash.parse(data, start, end, root);
            start = hash.getOffset();
        }

        // Load Parameters field (extended length)
        if (start < end) {
            LvData data2 = new LvData(null, mDataBlockOffset, new BerTlvChainParser(LoadCommandParameters.class, mDataBlockOffset));
            // Set before parse so that the parameters length is read in its extended form.
            data2.setExtendedLen();
            data2.parse(data, start, end, root);
            start = data2.getOffset();
        }

        // token (extended length)
        if (start < end) {
            LvData token = new LvData("Load Token", mDataBlockOffset);
            token.setExtendedLen();
            token.parse(data, start, end, root);
        }
    }
}
