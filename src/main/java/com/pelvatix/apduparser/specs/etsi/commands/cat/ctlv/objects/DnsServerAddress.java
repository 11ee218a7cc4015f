/*
 * Describes a DNS server address as an address type byte followed by the address bytes. The type
 * parser always runs first, and the type it reports is handed to AddressItem, which reads the
 * bytes that remain.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address.AddressItem;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address.AddressTypeItem;

/**
 * ETSI TS 102 223
 * 8.86 DNS server address
 */

public class DnsServerAddress extends BaseCTlv {

    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("DNS server address");

        int valueLength = valueTo - valueFrom;
        // With an empty value the type parser still receives the empty range, so a type child
        // appears even without data; a negative length adds nothing.
        if (valueLength == 0) {
            // Empty value: only the address type item is described
            DataValueDescriptable addressTypeTlvItem = new DataValueDescriptable();
            new AddressTypeItem().parse(rawData, valueFrom, valueTo, addressTypeTlvItem);
            descriptableData.addChild(addressTypeTlvItem);
        } else if (valueLength > 0) {
            DataValueDescriptable addressTypeTlvItem = new DataValueDescriptable();
            AddressTypeItem addressTypeItem = new AddressTypeItem();
            addressTypeItem.parse(rawData, valueFrom, valueFrom + 1, addressTypeTlvItem);
            descriptableData.addChild(addressTypeTlvItem);

            if (valueLength > 1) {
                addressTypeTlvItem = new DataValueDescriptable();
                // The address parser depends on the type parsed above, so the type byte must be
                // parsed before this line.
                new AddressItem(addressTypeItem.getType()).parse(rawData, valueFrom + 1, valueTo, addressTypeTlvItem);
                descriptableData.addChild(addressTypeTlvItem);
            }
        }
    }
}
