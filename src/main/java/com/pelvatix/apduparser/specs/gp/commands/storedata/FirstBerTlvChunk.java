/*
 * Splits a data chunk into consecutive BER-TLV blocks under root, each with Tag, Length and, when
 * present, Value children, and labels a few known tags. BerTlv.decodeTag and decodeLen advance the
 * shared AtomicInteger offset past what they read. start is kept equal to offset between steps, so
 * both the item ranges and the error range begin at the current element. A ParseException ends
 * parsing by marking everything from start to end as invalid.
 */
package com.pelvatix.apduparser.specs.gp.commands.storedata;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class FirstBerTlvChunk implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            AtomicInteger offset = new AtomicInteger(start);
            while (offset.get() < end) {
                try {
                    // Advances offset past the tag bytes; the Tag item then spans from start to
                    // the new offset.
                    BerTlv.decodeTag(data, offset, null);
                    DataValueDescriptable block = new DataValueDescriptable("BER-TLV block");
                    DataValueDescriptable item = new DataValueDescriptable("Tag");
                    item.setValue(data, start, offset.get());
                    int typeValue = Utils.bytesToInt(item.value());
                    // A multi-byte tag is compared as one integer, so bytes 5F 50 match 0x5F50.
                    if (typeValue == 0x42) {
                        block.addValueDescription("Identification Number");
                    } else if (typeValue == 0x45) {
                        block.addValueDescription("Image Number");
                    } else if (typeValue == 0x4F) {
                        block.addValueDescription("Issuer Security Domain AID");
                    } else if (typeValue == 0x66) {
                        block.addValueDescription("Card Data or Security Domain Management Data");
                    } else if (typeValue == 0x67) {
                        block.addValueDescription("Card Capability Information");
                    } else if (typeValue == 0x5F50) {
                        block.addValueDescription("Security Domain Manager URL");
                    }
                    block.addChild(item);
                    start = offset.get();
                    if (start < end) {
                        int len = BerTlv.decodeLen(data, offset);
                        item = new DataValueDescriptable("Length");
                        item.setValue(data, start, offset.get());
                        item.addValueDescription(String.valueOf(len));
                        block.addChild(item);
                        start = offset.get();
                        // A zero length gives no Value child; for bytes 42 03 01 02 03 the block
                        // holds tag 42 labelled Identification Number, length 3 and value 01 02
                        // 03.
                        if ((len > 0) && (start < end)) {
                            item = new DataValueDescriptable("Value");
                            // A value longer than the remaining data is cut off at end, and moving
                            // offset past end stops the loop.
                            item.setValue(data, start, Math.min((start + len), end));
                            offset.set(start + len);
                            start = offset.get();
                            block.addChild(item);
                        }
                    }
                    root.addChild(block);

                } catch (ParseException e) {
                    DataValueDescriptable invalidItem = new DataValueDescriptable();
                    invalidItem.setInvalid(data, start, end);
                    root.addChild(invalidItem);
                    // the rest of the data is already marked invalid
                    break;
                }
            }
        }
    }
}
