/*
 * Describes a text value whose first byte selects the coding and whose remaining bytes hold the
 * text. The coding byte becomes a child whenever the value is not empty. The text child follows
 * only when at least one byte comes after the coding byte. The text is decoded only when the
 * coding byte is one of the three recognised values.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.utils.GsmDecoder;

/**
 * ETSI TS 102 223
 * 8.6 Default Text
 * <p/>
 * The default text may be any of GSM, 8-bit or Unicode data.
 */

public class DefaultText extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Default text");

        // valueTo is exclusive, so this is the byte count; a zero or negative length adds no
        // children.
        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            SmsDataCodingScheme.MessageCoding messageCoding = null;
            // Only 0x00, 0x04 and 0x08 are recognised; any other byte leaves messageCoding null,
            // so the coding byte gets no name and the text is shown undecoded.
            switch (rawData[valueFrom]) {
                case 0x00:
                    messageCoding = SmsDataCodingScheme.MessageCoding.GSM7;
                    break;
                case 0x04:
                    messageCoding = SmsDataCodingScheme.MessageCoding.GSM8;
                    break;
                case 0x08:
                    messageCoding = SmsDataCodingScheme.MessageCoding.UCS2;
                    break;
            }
            DataValueDescriptable valueObject = new DataValueDescriptable("Data coding scheme");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            if (messageCoding != null) {
                valueObject.addValueDescription(messageCoding.getName());
            }
            descriptableData.addChild(valueObject);

            if (valueLength > 1) {
                valueObject = new DataValueDescriptable("Text string");
                // Example: value bytes 04 41 42 give a GSM8 coding byte and a two-byte text taken
                // from valueFrom + 1 up to valueTo, which decode8BitUnpacked then decodes.
                valueObject.setValue(rawData, valueFrom + 1, valueTo);
                if (messageCoding != null) {
                    // The decoder is picked from the coding found above and applied only to the
                    // text bytes, never to the coding byte itself.
                    switch (messageCoding) {
                        case GSM7:
                            valueObject.addValueDescription(GsmDecoder.decode7BitPacked(valueObject.value()));
                            break;
                        case GSM8:
                            valueObject.addValueDescription(GsmDecoder.decode8BitUnpacked(valueObject.value()));
                            break;
                        case UCS2:
                            valueObject.addValueDescription(GsmDecoder.decodeUcs2(valueObject.value()));
                            break;
                    }
                }
                descriptableData.addChild(valueObject);
            }
        }
    }
}
