/*
 * Walks a CDMA SMS TPDU made of an optional leading message-type byte, then a sequence of
 * parameter id, length and data triples. Each part is added as a child of the TLV node. Ids known
 * to ParameterId get a description and, where one is supplied, a dedicated data parser; other ids
 * keep raw data. posBegin serves as the shared cursor. A parameter whose data runs past posEnd
 * turns all remaining bytes into one invalid node, which ends the walk.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.ParameterId;
import com.pelvatix.apduparser.utils.Utils;

public class CdmaSmsTpdu extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("CDMA-SMS TPDU");

        // The first byte is always the message type. Values other than 0, 1 and 2 still get a node
        // but no description line.
        if (posBegin < posEnd) {
            DataValueDescriptable smsType = new DataValueDescriptable("SMS_MSG_TYPE");
            smsType.setValue(data, posBegin, posBegin + 1);
            switch (smsType.value()[0]) {
                case 0x00:
                    smsType.addValueDescription("SMS Point-to-Point");
                    break;
                case 0x01:
                    smsType.addValueDescription("SMS Broadcast");
                    break;
                case 0x02:
                    smsType.addValueDescription("SMS Acknowledge");
                    break;
            }
            parentDescribable.addChild(smsType);

            // Moves the cursor past the type byte so the loop starts at the first parameter id.
            posBegin++;
        }

        while (posBegin < posEnd) {
            DataValueDescriptable iei = new DataValueDescriptable("PARAMETER_ID", "SMS parameter identifier");
            // The post-increment consumes the id byte, and the length byte, if any, follows
            // directly.
            iei.setValue(data[posBegin++]);
            ParameterId ieiObj = ParameterId.parse(iei.value()[0]);
            if (ieiObj != null)
                iei.addValueDescription(Utils.bytesToHex(iei.value()) + " (" + ieiObj.getDescription() + ")");
            parentDescribable.addChild(iei);

            // The length stays 0 when the id is the last byte, so a trailing id without a length
            // ends the loop with no data node.
            int ieiLen = 0;
            if (posBegin < posEnd) {
                DataValueDescriptable ieidl = new DataValueDescriptable("PARAMETER_LEN", "SMS message parameter length");
                ieidl.setValue(data[posBegin++]);
                // The unsigned conversion keeps lengths 128–255 from going negative. For example,
                // 0x90 gives 144.
                ieiLen = Utils.byteToUnsigned(ieidl.value()[0]);
                ieidl.addValueDescription(String.valueOf(ieiLen));
                parentDescribable.addChild(ieidl);
            }

            // A zero length adds no data node, and the loop moves straight on to the next id.
            if (ieiLen > 0) {
                // Checks that the last data byte, at posBegin + ieiLen - 1, lies before posEnd.
                // For example, with posBegin 5, length 3 and posEnd 8, the data is bytes 5–7 and
                // fits.
                if (posBegin + ieiLen - 1 < posEnd) {
                    DataValueDescriptable ieid = new DataValueDescriptable("Parameter Data");
                    if (ieiObj != null) {
                        // A supplied parser fills ieid itself. Known ids without one fall back to
                        // raw bytes.
                        IDataParsable p = ParameterId.getDataParsable(ieiObj);
                        if (p != null)
                            p.parse(data, posBegin, posBegin + ieiLen, ieid);
                        else
                            ieid.setValue(data, posBegin, posBegin + ieiLen);
                    } else {
                        ieid.setValue(data, posBegin, posBegin + ieiLen);
                    }
                    parentDescribable.addChild(ieid);
                    posBegin += ieiLen;
                } else {
                    // A declared length beyond the end marks everything from the cursor to posEnd
                    // as invalid, so nothing is read past the range.
                    DataValueDescriptable invalidData = new DataValueDescriptable();
                    invalidData.setInvalid(data, posBegin, posEnd);
                    parentDescribable.addChild(invalidData);
                    // the remaining bytes have been consumed as invalid data
                    posBegin = posEnd;
                }
            }
        }
    }
}
