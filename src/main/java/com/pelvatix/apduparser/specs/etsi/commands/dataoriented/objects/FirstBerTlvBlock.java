/*
 * Splits the first data block into Tag, Length and Value children by decoding a BER-TLV header in
 * order, and stops wherever the range runs out. A tag with nothing after it is labelled as a
 * request to delete the object by that tag. If decoding fails, the part not yet decoded becomes
 * the caller's own value instead of further children.
 */
package com.pelvatix.apduparser.specs.etsi.commands.dataoriented.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.concurrent.atomic.AtomicInteger;

public class FirstBerTlvBlock implements IDataParsable {
    public void parse(byte[] commandData, int from, int to,
            DataValueDescriptable currentDescription) {
        int len = to - from;
        if (len > 0) {
            // The BerTlv decoders use this as a movable cursor, so start.get() after each call
            // marks the end of the bytes just consumed.
            AtomicInteger start = new AtomicInteger(from);
            try {
                BerTlv.decodeTag(commandData, start, null);
                DataValueDescriptable description = new DataValueDescriptable("Tag");
                description.setValue(commandData, from, start.get());
                currentDescription.addChild(description);

                // Moving from forward matters for the catch below. If the length fails to decode,
                // only the bytes after the tag are kept as the raw value, next to the Tag child
                // already added.
                from = start.get();

                if (from < to) {
                    int lenValue = BerTlv.decodeLen(commandData, start);
                    description = new DataValueDescriptable("Length");
                    description.setValue(commandData, from, start.get());
                    description.addValueDescription(String.valueOf(lenValue));
                    currentDescription.addChild(description);

                    from = start.get();

                    // The Value runs to the end of the range rather than to the decoded length.
                    // Example: tag 0x5A, length byte 0x03 and five further bytes give a Value of
                    // all five bytes, while the Length child shows "3".
                    if (from < to) {
                        description = new DataValueDescriptable("Value");
                        description.setValue(commandData, from, to);
                        currentDescription.addChild(description);
                    }
                } else {
                    // The range held only a tag, so this child has a label and no bytes.
                    description = new DataValueDescriptable("Delete TLV object by tag");
                    currentDescription.addChild(description);
                }
            } catch (ParseException e) {
                // from is the original start if the tag failed, or the position just after the tag
                // if the length failed.
                currentDescription.setValue(commandData, from, to);
            }
        }
    }
}
