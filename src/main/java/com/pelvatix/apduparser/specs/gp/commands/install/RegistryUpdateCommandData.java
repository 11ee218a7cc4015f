/*
 * Parses registry update command data in order: security domain AID, one skipped byte, application
 * AID, privileges, an optional parameters field read as a BER-TLV chain against
 * RegistryUpdateCommandParameters, and a token. Each field starts at the offset the previous
 * LvData reported, and each step runs only while start < end. Unlike the other command data
 * parsers here, neither the parameters field nor the token calls setExtendedLen.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.descriptable.data.BerTlvChainParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.gp.objects.Privileges;

public class RegistryUpdateCommandData implements IDataParsable {
    private int mDataBlockOffset;

    public RegistryUpdateCommandData(int dataBlockOffset) {
        mDataBlockOffset = dataBlockOffset;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // Security Domain AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Security Domain AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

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
            LvData dataAid = new LvData("Privileges", mDataBlockOffset, new Privileges());
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // tlv or empty
        if (start < end) {
            LvData tlv = new LvData(null, mDataBlockOffset, new BerTlvChainParser(RegistryUpdateCommandParameters.class, mDataBlockOffset));
            tlv.parse(data, start, end, root);
            // Needed so that the token is read after the parameters field rather than over it.
            start = tlv.getOffset();
        }

        // If the buffer ended after the parameters field, no token is parsed.
        if (start < end) {
            LvData token = new LvData("Registry Update Token", mDataBlockOffset);
            // The token's end offset is not read, since nothing follows.
            token.parse(data, start, end, root);
        }
    }
}
