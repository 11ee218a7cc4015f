/*
 * Decodes a service search object. Byte 0 names the local bearer technology, and the rest becomes
 * one "Service search" child whose layout depends on that technology.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.DataElement;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.LocalBearerTechnologyIdentifier;
import com.pelvatix.apduparser.utils.Utils;

public class ServiceSearch extends BaseCTlv {
    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("Service search");

        DataValueDescriptable descItem;
        int size = last - first;
        // For an empty value, only the parent description is set.
        if (size > 0) {
            descItem = new DataValueDescriptable();
            LocalBearerTechnologyIdentifier identifier = new LocalBearerTechnologyIdentifier();
            // Sets identifier's technology, which the switch below reads.
            identifier.parse(data, first, first + 1, descItem);
            parent.addChild(descItem);

            if (size > 1) {
                descItem = new DataValueDescriptable("Service search");
                switch (identifier.getTechnology()) {
                    case IRDA:
                        byte transportItem = data[first + 1];
                        int length = Utils.byteToUnsigned(transportItem);
                        // With more than two bytes, the byte at first+1 is skipped and the rest is
                        // shown as text; with exactly two, that one byte is shown raw.
                        if (size > 2) {
                            descItem.setValue(data, first + 2, last);
                            descItem.addValueDescription(Utils.bytesToString(descItem.value()));
                        } else {
                            descItem.setValue(data, first + 1, last);
                        }
                        break;
                    case BLUETOOTH:
                        // DataElement parses from first+1 onward and fills descItem itself.
                        IDataParsable ds = new DataElement();
                        ds.parse(data, first + 1, last, descItem);
                        break;
                    // Other technologies keep the bytes after the first undecoded.
                    default:
                        descItem.setValue(data, first + 1, last);
                }
                parent.addChild(descItem);
            }

        }
    }
}
