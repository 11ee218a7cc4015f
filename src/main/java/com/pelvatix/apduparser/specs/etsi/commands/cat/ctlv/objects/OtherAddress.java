/*
 * Splits an other-address TLV into a one-byte address type and the address after it. Each part is
 * parsed by its own item into a separate child node, and the parsed type is passed on to the
 * address parser.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address.AddressItem;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address.AddressTypeItem;

public class OtherAddress extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Other Address");
        DataValueDescriptable item;
        AddressTypeItem addressTypeItem;
        // An empty value still produces a type child, because AddressTypeItem is handed the empty
        // range.
        if (length == 0) {
            item = new DataValueDescriptable();

            addressTypeItem = new AddressTypeItem();
            addressTypeItem.parse(data, start, end, item);
            root.addChild(item);
        } else if (length > 0) {
            item = new DataValueDescriptable();
            addressTypeItem = new AddressTypeItem();
            // Only the first byte is given to the type parser.
            addressTypeItem.parse(data, start, start + 1, item);
            root.addChild(item);
            if (length > 1) {
                item = new DataValueDescriptable();
                // getType is read from the item parsed above, so the type must be parsed before
                // the address. The address covers the remaining bytes from start + 1 to end.
                new AddressItem(addressTypeItem.getType()).parse(data, start + 1, end, item);
                root.addChild(item);
            }
        }
    }
}
