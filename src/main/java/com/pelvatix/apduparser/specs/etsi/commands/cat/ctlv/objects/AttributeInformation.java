package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.DataElement;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.LocalBearerTechnologyIdentifier;
import com.pelvatix.apduparser.utils.Utils;

import java.nio.charset.StandardCharsets;

/**
 * ETSI TS 102 223
 * 8.66 Attribute information
 * <p/>
 * Byte 0 is the bearer technology and the rest of the value is the attribute data of that
 * technology.
 */
public class AttributeInformation extends BaseCTlv {
    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("Attribute information");

        DataValueDescriptable descItem;
        int size = last - first;
        if (size > 0) {
            descItem = new DataValueDescriptable();
            LocalBearerTechnologyIdentifier identifier = new LocalBearerTechnologyIdentifier();
            identifier.parse(data, first, first + 1, descItem);
            parent.addChild(descItem);

            if (size > 1) {
                // The technology read from byte 0 selects the layout. Unknown codes leave it null
                // and, like the other bearers, keep the remaining bytes raw.
                LocalBearerTechnologyIdentifier.LBTI technology = identifier.getTechnology();
                if (technology == LocalBearerTechnologyIdentifier.LBTI.BLUETOOTH) {
                    new AttributeBluetooth().parse(data, first + 1, last, parent);
                } else if (technology == LocalBearerTechnologyIdentifier.LBTI.IRDA) {
                    new AttributeIrDA().parse(data, first + 1, last, parent);
                } else {
                    descItem = new DataValueDescriptable("Attribute information");
                    descItem.setValue(data, first + 1, last);
                    parent.addChild(descItem);
                }
            }
        }
    }

    /**
     * BD_ADDR (6 bytes), service record handle (4 bytes), then the attribute ID list as one data
     * element. The children are added to parent.
     */
    private static class AttributeBluetooth implements IDataParsable {
        @Override
        public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
            DataValueDescriptable descItem;
            descItem = new DataValueDescriptable("BD_ADDR");
            descItem.setValue(data, first, first + 6);
            parent.addChild(descItem);

            descItem = new DataValueDescriptable("ServiceRecordHandle");
            descItem.setValue(data, first + 6, first + 10);
            parent.addChild(descItem);

            if (last - first > 10) {
                descItem = new DataValueDescriptable();
                new DataElement().parse(data, first + 10, last, descItem);
                // The label is set after parsing, since the data element names its own type.
                descItem.setDescription("Attribute ID list");
                parent.addChild(descItem);
            }
        }
    }

    /**
     * Device address (4 bytes), then the class name and the attribute names, each a length byte
     * followed by that many ASCII bytes. The children are added to parent.
     */
    private static class AttributeIrDA implements IDataParsable {
        @Override
        public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
            DataValueDescriptable descItem = new DataValueDescriptable("Device address");
            descItem.setValue(data, first, first + 4);
            descItem.addValueDescription(Utils.bytesToUBigIntegerString(descItem.value()));
            parent.addChild(descItem);

            String name = "Class name";
            int position = first + 4;
            while (position < last) {
                // A length running past the value is clipped to the bytes left.
                int length = Math.min(Utils.byteToUnsigned(data[position]), last - position - 1);
                descItem = new DataValueDescriptable(name);
                descItem.setValue(data, position + 1, position + 1 + length);
                descItem.addValueDescription(new String(descItem.value(), StandardCharsets.US_ASCII));
                parent.addChild(descItem);

                position += 1 + length;
                // Every name after the class name is an attribute name.
                name = "Attribute name";
            }
        }
    }
}
