/*
 * Parses a variable picture element body as three single-byte fields, Position, horizontal
 * dimension and vertical dimension, followed by the picture data as one Protocol Data Unit. The
 * fields are taken in that fixed order, and each one is skipped once the range runs out, so a
 * truncated body yields only its leading fields.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class VariablePicture implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parentDescriptable) {
        int pointer = start;
        if (pointer < end) {
            // Position
            DataValueDescriptable position = new DataValueDescriptable("Position");
            position.setValue(data, pointer, pointer + 1);
            position.addValueDescription(String.valueOf(Utils.byteToUnsigned(position.value()[0])));
            parentDescriptable.addChild(position);
            pointer += 1;
        }
        if (pointer < end) {
            // Horizontal dimension of the picture
            DataValueDescriptable dimension = new DataValueDescriptable("Horizontal dimension of the picture");
            dimension.setValue(data, pointer, pointer + 1);
            // The horizontal byte is described multiplied by 8, while the vertical byte is shown
            // as is; a stored 2 reads as 16 here.
            dimension.addValueDescription(String.valueOf(Utils.byteToUnsigned(dimension.value()[0]) * 8));
            parentDescriptable.addChild(dimension);
            pointer += 1;
        }
        if (pointer < end) {
            // Vertical dimension of the picture
            DataValueDescriptable dimension = new DataValueDescriptable("Vertical dimension of the picture");
            dimension.setValue(data, pointer, pointer + 1);
            dimension.addValueDescription(String.valueOf(Utils.byteToUnsigned(dimension.value()[0])));
            parentDescriptable.addChild(dimension);
            pointer += 1;
        }
        if (pointer < end) {
            // Protocol Data Unit
            DataValueDescriptable pdu = new DataValueDescriptable("Protocol Data Unit");
            // Whatever follows the three header bytes, from offset start + 3 onward, becomes the
            // PDU.
            pdu.setValue(data, pointer, end);
            parentDescriptable.addChild(pdu);
        }
    }
}
