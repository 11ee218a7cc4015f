/*
 * Labels root as TP-Data-Coding-Scheme and hands the range to a new SmsDataCodingScheme, which it
 * keeps so callers can query the decoded coding afterwards.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;

public class TpDcs implements IDataParsable {

    private SmsDataCodingScheme mDcs;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("TP-DCS", "TP-Data-Coding-Scheme");
        mDcs = new SmsDataCodingScheme();
        mDcs.parse(data, start, end, root);
    }

    /**
     * Returns null before parse; each parse replaces the instance.
     */
    public SmsDataCodingScheme getDcs() {
        return mDcs;
    }
}
