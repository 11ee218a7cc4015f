/*
 * Labels the parent as TP-RD and describes bit 2 of the byte at startIndex as telling the SC
 * either to reject or to accept a duplicate SMS-SUBMIT. Nothing is stored, so the result exists
 * only in the parent's descriptions.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class TpRd implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-RD", "TP-Reject-Duplicates");
        // length is ignored, and only this one bit of the byte is examined, so other bits have no
        // effect on the text.
        boolean rd =  Utils.bitIsSet(data[startIndex], 2);
        String rdDescription = rd ? "Instruct the SC to reject an SMS-SUBMIT for an SM still held in the SC which has the same TP-MR and the same TP-DA as the previously submitted SM from the same OA" :
                "Instruct the SC to accept an SMS-SUBMIT for an SM still held in the SC which has the same TP-MR and the same TP-DA as a previously submitted SM from the same OA";
        parent.addValueDescription(rdDescription);
    }

}
