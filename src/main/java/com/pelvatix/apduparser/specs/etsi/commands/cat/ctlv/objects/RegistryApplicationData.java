/*
 * Decodes registry application data into three parts: a two-byte port number, a one-byte data
 * coding scheme, and the registry content after them. Each part becomes a child only when its
 * bytes are present. The parsed coding scheme object is handed to the content parser.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.registry.RegistryContentItem;
import com.pelvatix.apduparser.utils.Utils;

public class RegistryApplicationData extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Registry application data");

        // Both port bytes are needed, so a one-byte value adds nothing at all. The number shown
        // comes from Utils.bytesToInt over the two bytes.
        if (length > 1) {
            DataValueDescriptable item = new DataValueDescriptable("Application port number", "Indicates on which TCP port the UICC can open a BIP channel in Terminal Server mode, to ask the handset to launch the application, and communicate with the application when running");
            item.setValue(data, start, start + 2);
            item.addValueDescription(String.valueOf(Utils.bytesToInt(item.value())));
            root.addChild(item);

        }

        // Byte 2 is the coding scheme. It is parsed before the content because RegistryContentItem
        // is built with this dcs object.
        if (length > 2) {
            DataValueDescriptable item = new DataValueDescriptable("Data coding scheme");
            SmsDataCodingScheme dcs = new SmsDataCodingScheme();
            dcs.parse(data, start + 2, start + 3, item);
            root.addChild(item);

            // Everything from byte 3 to the end is treated as content. A value of exactly 3 bytes
            // yields no content child.
            if (length > 3) {
                item = new DataValueDescriptable();
                new RegistryContentItem(dcs).parse(data, start + 3, end, item);
                root.addChild(item);
            }
        }
    }
}
