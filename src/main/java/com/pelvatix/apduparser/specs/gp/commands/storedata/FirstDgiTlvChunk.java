/*
 * Splits a data chunk into consecutive DGI-TLV blocks under root, each with Tag, Length and Value
 * children. It works the same way as FirstBerTlvChunk does for BER-TLV, but uses DgiTlv to decode
 * tags and lengths. Only a tag that reads as 0x70 gets a description. On a ParseException the rest
 * of the chunk from start is added as one invalid item and the loop stops.
 */
package com.pelvatix.apduparser.specs.gp.commands.storedata;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.DgiTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class FirstDgiTlvChunk implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            AtomicInteger offset = new AtomicInteger(start);
            while (offset.get() < end) {
                try {
                    // Moves offset past the tag; start still marks where the tag began, so the Tag
                    // item covers exactly those bytes.
                    DgiTlv.decodeTag(data, offset);
                    DataValueDescriptable block = new DataValueDescriptable("DGI-TLV block");
                    DataValueDescriptable item = new DataValueDescriptable("Tag");
                    item.setValue(data, start, offset.get());
                    int typeValue = Utils.bytesToInt(item.value());
                    if (typeValue == 0x70) {
                        block.addValueDescription("Template DGI");
                    }
                    block.addChild(item);
                    start = offset.get();
                    if (start < end) {
                        int len = DgiTlv.decodeLen(data, offset);
                        item = new DataValueDescriptable("Length");
                        item.setValue(data, start, offset.get());
                        item.addValueDescription(String.valueOf(len));
                        block.addChild(item);
                        start = offset.get();
                        // Unlike the BER-TLV parser, a zero length still adds a Value child,
                        // covering no bytes, as long as data remains.
                        if (start < end) {
                            item = new DataValueDescriptable("Value");
                            // The value is clipped to end while offset moves to start plus len, so
                            // an overlong length ends the loop after this block.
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
