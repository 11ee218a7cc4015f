/*
 * Decodes the single byte at startIndex into three presence flags, one each for TP-UDL, TP-DCS and
 * TP-PID. Each flag adds one description line to the parent, in that order. The getters expose the
 * stored flags so later parsing can tell which optional fields follow.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpPi implements IDataParsable {
    /**
     * All three flags stay false until parse has run.
     */
    private boolean mTpUdlPresent;
    private boolean mTpDcsPresent;
    private boolean mTpPidPresent;

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-PI", "TP-Parameter-Indicator");

        // Only data[startIndex] is read and length is ignored, so the caller must make sure
        // startIndex is in range.
        mTpUdlPresent = Utils.bitIsSet(data[startIndex], 2);
        parent.addValueDescription(
                mTpUdlPresent ? "TP-UDL present" : "TP-UDL not present");

        mTpDcsPresent = Utils.bitIsSet(data[startIndex], 1);
        parent.addValueDescription(
                mTpDcsPresent ? "TP-DCS present" : "TP-DCS not present");

        mTpPidPresent = Utils.bitIsSet(data[startIndex], 0);
        parent.addValueDescription(
                mTpPidPresent ? "TP-PID present" : "TP-PID not present");
    }

    public boolean tpUdl() {
        return mTpUdlPresent;
    }

    public boolean tpDcs() {
        return mTpDcsPresent;
    }

    public boolean tpPid() {
        return mTpPidPresent;
    }
}
