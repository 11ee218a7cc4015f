/*
 * Decodes a text string whose first byte is a data coding scheme: that byte becomes one child and
 * the rest a second child, decoded as text when the scheme is recognised. The first switch maps
 * the scheme byte to a message coding and the second uses it to pick the GSM 7-bit packed, GSM
 * 8-bit or UCS2 decoder.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class TextString extends BaseCTlv {

    public TextString() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("Text string");

        int length = end - begin;
        if (length > 0) {
            SmsDataCodingScheme.MessageCoding messageCoding = null;

            // Only the exact values 0x00, 0x04 and 0x08 are recognised; any other byte leaves
            // messageCoding null, so no label or text is added, though the raw bytes are still
            // shown.
            switch (bytes[begin]) {
                case 0:
                    messageCoding = SmsDataCodingScheme.MessageCoding.GSM7;
                    break;
                case 4:
                    messageCoding = SmsDataCodingScheme.MessageCoding.GSM8;
                    break;
                case 8:
                    messageCoding = SmsDataCodingScheme.MessageCoding.UCS2;
                    break;
                default:
                    break;
            }

            DataValueDescriptable childNode = new DataValueDescriptable("Data coding scheme");
            childNode.setValue(bytes, begin, begin + 1);
            if(messageCoding != null) {
                childNode.addValueDescription(messageCoding.getName());
            }
            node.addChild(childNode);

            // A one-byte value holds only the scheme, so no text node is added.
            if (length > 1) {
                childNode = new DataValueDescriptable("Text string");
                childNode.setValue(bytes, begin + 1, end);

                if(messageCoding != null) {
                    switch (messageCoding) {
                        case GSM7:
                            childNode.addValueDescription(GsmDecoder.decode7BitPacked(childNode.value()));
                            break;
                        case GSM8:
                            childNode.addValueDescription(GsmDecoder.decode8BitUnpacked(childNode.value()));
                            break;
                        case UCS2:
                            childNode.addValueDescription(GsmDecoder.decodeUcs2(childNode.value()));
                            break;
                        default:
                            break;
                    }
                }

                node.addChild(childNode);
            }
        }
    }
}
