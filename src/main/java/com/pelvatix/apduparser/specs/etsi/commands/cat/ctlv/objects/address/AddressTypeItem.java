/*
 * Reads the type-of-address byte, labels it and records the matching Type, which getType hands out
 * for an AddressItem constructor. parse must run first, since getType returns null until a byte of
 * 0x21 or 0x57 has been seen.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class AddressTypeItem implements IDataParsable {

    private Type mType;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        DataValueDescriptable root = parent;

        root.setDescription("Type of Address", "Ipv4 or Ipv6");

        int len = end - start;
        if (len == 0) {
            root.addValueDescription("Null local address");
        } else {
            // Only the first byte is kept as the value and later bytes are ignored; any byte other
            // than the two cases gets no value description and leaves mType as it was.
            root.setValue(data, start, start+1);
            switch (root.value()[0]) {
                case 0x21:
                    mType = Type.IPV4;
                    root.addValueDescription("IPv4 address");
                    break;
                case 0x57:
                    mType = Type.IPV6;
                    root.addValueDescription("IPv6 address");
                    break;

            }
        }
    }

    public enum Type {
        IPV4,
        IPV6
    }

    public Type getType() {
        return mType;
    }
}
