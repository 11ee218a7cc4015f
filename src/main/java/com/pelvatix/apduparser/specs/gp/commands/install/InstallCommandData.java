/*
 * Parses install command data as up to six fields in a set order: three AID fields, privileges, an
 * extended-length parameters field read as a BER-TLV chain, and an extended-length token. Each
 * LvData parses from the current start, and the offset it reports becomes the next start, so the
 * order of the blocks below is the byte order of the data. A field is only parsed while start <
 * end, so trailing fields missing from the buffer are left out without error.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.descriptable.data.BerTlvChainParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.LvData;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.gp.objects.Privileges;

public class InstallCommandData implements IDataParsable {
    private int mDataBlockOffset;
    private String mAidDescription;
    /**
     * Schema class handed to BerTlvChainParser for the parameters field; the one-argument
     * constructor picks InstallCommandParameters.
     */
    private Class mInstallCommandParameters;

    public InstallCommandData(int dataBlockOffset) {
        this(dataBlockOffset, null, InstallCommandParameters.class);
    }

    /**
     * Lets another command reuse this byte layout with its own label for the third AID and its own
     * parameter schema; a null aidDescription keeps the default label.
     */
    public InstallCommandData(int dataBlockOffset, String aidDescription, Class installCommandParameters) {
        mDataBlockOffset = dataBlockOffset;
        mAidDescription = aidDescription;
        mInstallCommandParameters = installCommandParameters;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // Executable Load File AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Executable Load File AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Executable Module AID (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Executable Module AID", mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Application AID (length + value)
        if (start < end) {
            String aidDescription = mAidDescription == null ?
                    "Application AID" : mAidDescription;

            LvData dataAid = new LvData(aidDescription, mDataBlockOffset, new Aid(mDataBlockOffset));
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Privileges (length + value)
        if (start < end) {
            LvData dataAid = new LvData("Privileges", mDataBlockOffset, new Privileges());
            dataAid.parse(data, start, end, root);
            start = dataAid.getOffset();
        }

        // Install Parameters field (extended length)
        if (start < end) {
            LvData data2 = new LvData(null, mDataBlockOffset, new BerTlvChainParser(mInstallCommandParameters, mDataBlockOffset));
            data2.setExtendedLen();
            data2.parse(data, start, end, root);
            start = data2.getOffset();
        }

        // token (extended length)
        if (start < end) {
            LvData token = new LvData("Install Token", mDataBlockOffset);
            token.setExtendedLen();
            // The offset after the token is not read, since no field follows it.
            token.parse(data, start, end, root);
        }
    }
}
