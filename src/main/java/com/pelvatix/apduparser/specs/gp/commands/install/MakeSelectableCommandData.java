/*
 * Parses make selectable command data: two leading bytes are stepped over without being described,
 * then an application AID, privileges, an extended-length parameters field read as a BER-TLV chain
 * against MakeSelectableCommandParameters, and an extended-length token. Each LvData begins at the
 * offset the previous field reported, and each step runs only while start < end.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.descriptable.data.BerTlvChainParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.gp.objects.Privileges;

public class MakeSelectableCommandData implements IDataParsable {
    private int mDataBlockOffset;

    public MakeSelectableCommandData(int dataBlockOffset) {
        mDataBlockOffset = dataBlockOffset;
    }

    /**
     * The two leading skips are guarded one by one, so a one-byte buffer moves start to end and
     * nothing else is parsed.
     */
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // skip one byte
        if (start < end)
            ++start;

        // skip one byte
        if (start < end)
            ++start;

        // Application AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Application AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Privileges (length + value)
        if (start < end) {
            // Privileges is handed in as the inner parser, so these bytes go to that class for
            // decoding, as the AID bytes go to Aid.
            LvData dataAid = new LvData("Privileges", mDataBlockOffset, new Privileges());
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Make Selectable Parameters field (extended length)
        if (start < end) {
            LvData data2 = new LvData(null, mDataBlockOffset, new BerTlvChainParser(MakeSelectableCommandParameters.class, mDataBlockOffset));
            data2.setExtendedLen();
            data2.parse(data, start, end, root);
            start = data2.getOffset();
        }

        // token (extended length)
        if (start < end) {
            LvData token = new LvData("Make Selectable Token", mDataBlockOffset);
            token.setExtendedLen();
            token.parse(data, start, end, root);
        }
    }
}
