/*
 * Describes a byte range as a tag list: the value is split into consecutive BER-TLV tag fields,
 * each recorded as a hex value description, and a decoding failure instead attaches an invalid
 * child spanning the range.
 */
package com.pelvatix.apduparser.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TagList implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Tag list", "Concatenation of tag fields without delimitation");
        
        // An empty range sets only the description, with no value and no children.
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            
            try {
                List<String> valueDescriptions = new ArrayList<>();
                AtomicInteger offset = new AtomicInteger();
                // Offsets index root.value(), which begins at 0 rather than at start. Each pass
                // relies on decodeTag moving offset past one tag, and the bytes between i and the
                // new offset form that tag.
                for (int i = 0; i < valueLen; i = offset.get()) {
                    BerTlv.decodeTag(root.value(), offset, null);
                    String tag = Utils.bytesToHex(Utils.range(root.value(), i, offset.get()));
                    valueDescriptions.add(tag);
                }
                root.setValueDescription(valueDescriptions);
            
            } catch (ParseException e) {
                DataValueDescriptable invalid = new DataValueDescriptable();
                invalid.setInvalid(data, start, end);
                root.addChild(invalid);
            }
        }
    }

}
