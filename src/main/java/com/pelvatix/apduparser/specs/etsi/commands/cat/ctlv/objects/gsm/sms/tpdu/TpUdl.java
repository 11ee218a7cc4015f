/*
 * Reads the one-octet TP-User-Data-Length and labels it as a septet or octet count depending on
 * the data coding scheme given at construction; getLength returns the raw unsigned value once
 * parse has run.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.utils.Utils;

public class TpUdl implements IDataParsable {
    private SmsDataCodingScheme mDcs;
    private int mLength;

    public TpUdl(SmsDataCodingScheme dcs) {
        mDcs = dcs;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable dat) {
        dat.setDescription("TP-UDL", "TP-User-Data-Length");
        dat.setValue(data, start, end);
        mLength = Utils.byteToUnsigned(data[start]);
        // Only uncompressed codings other than GSM8 and UCS2 count septets: 0x0A with uncompressed
        // GSM7 shows "10 septet", while with UCS2 or any compressed coding it shows "10 octet".
        if (!mDcs.compressed() && mDcs.getMessageCoding() != SmsDataCodingScheme.MessageCoding.GSM8 && mDcs.getMessageCoding() != SmsDataCodingScheme.MessageCoding.UCS2) {
            dat.addValueDescription(mLength + " septet");
        } else {
            dat.addValueDescription(mLength + " octet");
        }
    }

    public int getLength() {
        return mLength;
    }
}
