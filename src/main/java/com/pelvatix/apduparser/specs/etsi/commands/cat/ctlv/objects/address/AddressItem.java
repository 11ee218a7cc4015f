/*
 * Turns an IP address data object into the shared DataValueDescriptable node. parse stores the raw
 * bytes as the node's value. When the type given to the constructor is known and enough bytes are
 * present, it also adds a readable IPv4 or IPv6 form as a value description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class AddressItem implements IDataParsable {

    /**
     * Minimum byte counts for each readable form; a shorter value is stored but gets no
     * description.
     */
    private static final int ADDRESS_IPV4_LENGTH = 4;
    private static final int ADDRESS_IPV6_LENGTH = 16;

    /**
     * May be null, for example when the type byte was not recognised; parse then stores the bytes
     * without a readable form.
     */
    private AddressTypeItem.Type mType;

    public AddressItem(AddressTypeItem.Type type) {
        mType = type;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        DataValueDescriptable root = parent;
        root.setDescription("IP Address");

        int len = end - start;
        if (len > 0) {
            root.setValue(data, start, end);
            if (mType != null) {
                switch (mType) {
                    case IPV4:
                        // The check is >= rather than ==, so extra bytes stay in the value and the
                        // formatter reads only indices 0 to 3; bytes 0A 00 00 01 give 10.0.0.1.
                        if (len >= ADDRESS_IPV4_LENGTH) {
                            root.addValueDescription(getIpV4Description(root.value()));
                        }
                        break;

                    case IPV6:
                        if (len >= ADDRESS_IPV6_LENGTH) {
                            root.addValueDescription(getIpV6Description(root.value()));
                        }
                        break;
                }
            }
        }
    }

    private String getIpV6Description(byte[] value) {
        // Always writes eight groups of two bytes with no zero compression; %S upper-cases each
        // hex group.
        return Utils.usFormat("%S:%S:%S:%S:%S:%S:%S:%S",
                Utils.bytesToHex(value,0,2),
                Utils.bytesToHex(value,2,4),
                Utils.bytesToHex(value,4,6),
                Utils.bytesToHex(value,6,8),
                Utils.bytesToHex(value,8,10),
                Utils.bytesToHex(value,10,12),
                Utils.bytesToHex(value,12,14),
                Utils.bytesToHex(value,14,16));
    }

    private String getIpV4Description(byte[] value) {
        return Utils.usFormat("%d.%d.%d.%d",
                Utils.byteToUnsigned(value[0]),
                Utils.byteToUnsigned(value[1]),
                Utils.byteToUnsigned(value[2]),
                Utils.byteToUnsigned(value[3]));
    }
}
