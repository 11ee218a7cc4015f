/*
 * Parses one key information entry inside [start, end) into children of parent. The entry is read
 * as a key identifier, a key version number and a run of key component type/length pairs. In the
 * extended form, a key usage qualifier and a key access field follow, each prefixed by its own
 * length byte. start advances as each field is consumed, every read is guarded by end, and any
 * remaining bytes are added as an unknown node.
 */
package com.pelvatix.apduparser.specs.gp.commands.getdata;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.gp.objects.KeyAccess;
import com.pelvatix.apduparser.specs.gp.objects.KeyType;
import com.pelvatix.apduparser.specs.gp.objects.KeyUsageQualifier;
import com.pelvatix.apduparser.utils.Utils;

public class KeyInformation implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        if (start < end) {
            DataValueDescriptable keyId = new DataValueDescriptable("Key Identifier");
            keyId.setValue(data[start]);
            parent.addChild(keyId);
            start++;
        }
        if (start < end) {
            DataValueDescriptable keyVersion = new DataValueDescriptable("Key Version Number");
            keyVersion.setValue(data[start]);
            parent.addChild(keyVersion);
            start++;
        }
        boolean extended = false;
        if (start < end) {
            // A first component byte of 0xFF selects the extended form, where each type field and
            // each length field takes two bytes instead of one.
            extended = data[start] == (byte)0xFF;
            int offset = extended ? 2 : 1;
            int i = 0;
            // Each component needs 2*offset bytes. For example, in the basic form with 5 bytes
            // left, two components consume 4 bytes and the last byte is reported as unknown.
            while (start + 2*offset <= end) {
                // In the extended form every type field must start with 0xFF; another byte ends
                // the component list so the usage and access length bytes can be read.
                if (extended && data[start] != (byte)0xFF)
                    break;

                DataValueDescriptable component = new DataValueDescriptable(Utils.usFormat("Key component #%d", i++));
                parent.addChild(component);
                DataValueDescriptable dv = new DataValueDescriptable("Key type", "Key type of component");
                KeyType kt = new KeyType();
                // The type is parsed over the full offset bytes, so in the extended form the 0xFF
                // prefix is passed to KeyType as well.
                kt.parse(data, start, start + offset, dv);
                component.addChild(dv);

                start += offset;
                dv = new DataValueDescriptable("Length of component");
                dv.setValue(data, start, start + offset);
                // The 1- or 2-byte length is also shown as a decimal integer via Utils.bytesToInt.
                dv.addValueDescription(String.valueOf(Utils.bytesToInt(dv.value())));
                component.addChild(dv);

                start += offset;
            }
        }
        // Usage qualifier and key access fields are only read in the extended form; a length byte
        // of zero consumes just that byte and adds no child.
        if (start < end && extended) {
            int numBytes = Utils.byteToUnsigned(data[start++]);
            if (numBytes > 0) {
                DataValueDescriptable dv = new DataValueDescriptable();
                // If the declared length runs past end, the rest is marked invalid and start jumps
                // to end, so nothing after it is parsed.
                if (start + numBytes <= end) {
                    (new KeyUsageQualifier()).parse(data, start, start + numBytes, dv);
                    start += numBytes;
                } else {
                    dv.setInvalid(data, start, end);
                    start = end;
                }
                parent.addChild(dv);
            }
            if (start < end) {
                numBytes = Utils.byteToUnsigned(data[start++]);
                if (numBytes > 0) {
                    DataValueDescriptable dv = new DataValueDescriptable();
                    if (start + numBytes <= end) {
                        (new KeyAccess()).parse(data, start, start + numBytes, dv);
                        start += numBytes;
                    } else {
                        dv.setInvalid(data, start, end);
                        start = end;
                    }
                    parent.addChild(dv);
                }
            }
        }
        // Catches leftovers, such as a trailing odd byte in the basic form or bytes after the key
        // access field.
        if (start < end) {
            DataValueDescriptable dv = new DataValueDescriptable();
            dv.setUnknown(data, start, end);
            parent.addChild(dv);
        }
    }
}
