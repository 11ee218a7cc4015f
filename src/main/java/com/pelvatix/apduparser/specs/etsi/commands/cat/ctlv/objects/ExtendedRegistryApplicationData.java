/*
 * Describes extended registry application data as a transport protocol byte, a two-byte port
 * number, a data coding scheme byte and then the registry content. Each part is added only when
 * the value is long enough to hold it. The parsed coding scheme is passed on to
 * RegistryContentItem so that the content is read with it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.registry.RegistryContentItem;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.71 Extended registry application data
 */

public class ExtendedRegistryApplicationData extends BaseCTlv {

    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Extended registry application data");

        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Transport protocol type");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            valueObject.addValueDescription(getTransportProtocolType(valueObject.value()[0]));
            descriptableData.addChild(valueObject);
        }

        // The port needs both bytes 1 and 2, so a two-byte value shows only the protocol type.
        if (valueLength > 2) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Application port number", "Indicates on which TCP or UDP port the UICC can open a BIP channel in Terminal Server" +
                            " mode, to ask the handset to launch the application, and communicate with the application when running, or the port number to be used as a reference for a direct communication channel");
            valueObject.setValue(rawData, valueFrom + 1, valueFrom + 3);
            valueObject.addValueDescription(String.valueOf(Utils.bytesToInt(valueObject.value())));
            descriptableData.addChild(valueObject);
        }

        if (valueLength > 3) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Data coding scheme");
            // The scheme object is kept after it parses byte 3 because the content parser below
            // reads it, so it must be parsed first.
            SmsDataCodingScheme dataCodingScheme = new SmsDataCodingScheme();
            dataCodingScheme.parse(rawData, valueFrom + 3, valueFrom + 4, valueObject);
            descriptableData.addChild(valueObject);

            // The content runs from byte 4 to the end; a value of exactly four bytes stops after
            // the coding scheme.
            if (valueLength > 4) {
                valueObject = new DataValueDescriptable();
                new RegistryContentItem(dataCodingScheme).parse(rawData, valueFrom + 4, valueTo, valueObject);
                descriptableData.addChild(valueObject);
            }
        }
    }

    /**
     * Names only 0x04, 0x05 and 0x06; any other byte gives null.
     */
    private String getTransportProtocolType(byte value) {
        if (value == 0x04) {
            return "UDP, UICC in client mode, local connection";
        } else if (value == 0x05) {
            return "TCP, UICC in client mode, local connection";
        } else if (value == 0x06) {
            return "Direct communication channel";
        }
        return null;
    }
}
