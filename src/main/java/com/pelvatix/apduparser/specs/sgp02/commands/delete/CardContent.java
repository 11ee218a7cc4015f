/*
 * Reads up to three single-byte fields in a fixed order, each only while a byte remains, and adds
 * each as a child of the parent. Bytes after the third become one unknown child, and an empty
 * range adds nothing.
 */
package com.pelvatix.apduparser.specs.sgp02.commands.delete;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

/**
 * Parses one key range that the ISD-R handover keeps: key version number, then the first and the
 * last key identifier of the range.
 */
public class CardContent implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        if (start < end) {
            DataValueDescriptable keyVersion = new DataValueDescriptable("Key Version Number");
            keyVersion.setValue(data[start]);
            parent.addChild(keyVersion);
            start++;
        }
        if (start < end) {
            DataValueDescriptable firstKeyId = new DataValueDescriptable("First Key Identifier");
            firstKeyId.setValue(data[start]);
            parent.addChild(firstKeyId);
            start++;
        }
        if (start < end) {
            DataValueDescriptable lastKeyId = new DataValueDescriptable("Last Key Identifier");
            lastKeyId.setValue(data[start]);
            parent.addChild(lastKeyId);
            start++;
        }
        // With a five-byte range, three named children are added and then one unknown child
        // holding the last two bytes. A two-byte range stops after the first key identifier.
        if (start < end) {
            DataValueDescriptable dv = new DataValueDescriptable();
            dv.setUnknown(data, start, end);
            parent.addChild(dv);
        }
    }
}
