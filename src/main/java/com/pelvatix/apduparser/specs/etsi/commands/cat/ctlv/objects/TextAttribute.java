/*
 * Splits a text attribute value into 4-byte formatting items, each parsed by SmsTextFormatting
 * through TextFormattingItem and added as a child; a value shorter than 4 bytes stays raw on the
 * node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.iei.SmsTextFormatting;

/**
 * A text string with formatting information
 */
public class TextAttribute extends BaseCTlv {
    @Override
    public void parse(final byte[] bytes, final int begin, final int end,
                      final DataValueDescriptable node) {
        node.setDescription("Text attribute");

        int length = end - begin;
        if (length > 0) {
            if (length > 3) {
                // Only whole 4-byte items become children; e.g. 10 bytes give items at offsets 0
                // and 4, and the last 2 bytes get no node.
                for (int pos = begin; pos < end; pos += 4) {
                    if(pos < end - 3){
                        DataValueDescriptable textFormatItem = new DataValueDescriptable();
                        (new TextFormattingItem()).parse(bytes, pos, pos + 4, textFormatItem);
                        node.addChild(textFormatItem);
                    }
                }
            }
            else {
                // 1 to 3 bytes cannot form an item, so they are shown as the node's own value.
                node.setValue(bytes, begin, end);
            }
        }
    }

    /**
     * Formatting Information for a text string
     */
    static class TextFormattingItem implements IDataParsable {

        public TextFormattingItem() {
        }

        @Override
        public void parse(final byte[] bytes, final int begin, final int end,
                          final DataValueDescriptable node) {
            node.setDescription("Text Formatting Item");

            new SmsTextFormatting().parse(bytes, begin, end, node);
        }
    }

}
