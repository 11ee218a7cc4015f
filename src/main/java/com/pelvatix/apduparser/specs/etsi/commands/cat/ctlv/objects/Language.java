/*
 * Stores a Language value and, once two bytes are present, shows them as a two-character code.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.GsmDecoder;

/**
 * Tlv object for 'Language' data object. ETSI TS 102 223
 */
public class Language extends BaseCTlv {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Language", "Language code is a pair of alpha-numeric characters");
        final int valueLen = end - start;

        if (valueLen > 0) {
            root.setValue(data, start, end);
            if (valueLen > 1) {
                // Each of the first two bytes is turned into one character with
                // GsmDecoder.gsmToChar. A one-byte value is stored without a description, and
                // bytes past the second are stored but not decoded.
                char[] langCode = new char[2];
                langCode[0] = GsmDecoder.gsmToChar(root.value()[0]);
                langCode[1] = GsmDecoder.gsmToChar(root.value()[1]);
                root.addValueDescription(String.valueOf(langCode));
            }
        }
    }

}
