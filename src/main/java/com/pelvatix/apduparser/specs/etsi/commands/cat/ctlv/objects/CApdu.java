/*
 * Splits a command APDU carried in a C-TLV into CLA, INS, P1 and P2, then reads the fifth byte as
 * LE or LC depending on the total length. Values shorter than the 4-byte header produce no
 * children.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class CApdu extends BaseCTlv{

    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("C-APDU");

        Integer len = endIndex - startIndex;
        DataValueDescriptable des;

        if (len > 3) {
            des = new DataValueDescriptable("CLA");
            des.setValue(data, startIndex, startIndex + 1);
            dataValueRoot.addChild(des);

            des = new DataValueDescriptable("INS");
            des.setValue(data, startIndex + 1, startIndex + 2);
            dataValueRoot.addChild(des);

            des = new DataValueDescriptable("P1");
            des.setValue(data, startIndex + 2, startIndex + 3);
            dataValueRoot.addChild(des);

            des = new DataValueDescriptable("P2");
            des.setValue(data, startIndex + 3, startIndex + 4);
            dataValueRoot.addChild(des);

            // Cases by length: exactly 5 bytes is the header plus LE, where 0 stands for 256.
            // Otherwise a nonzero fifth byte is LC, and the length must equal 5 + LC (data only)
            // or 5 + LC + 1 (data plus a trailing LE). For example, with LC 0x03, 8 bytes give 3
            // data bytes, and 9 bytes give 3 data bytes and an LE.
            if (len > 4) {
                // Fifth byte is LE for a header-only APDU, otherwise LC
                int firstByteValue = Utils.byteToUnsigned(data[startIndex + 4]);
                if (len == 5) {
                    des = new DataValueDescriptable("LE");
                    des.setValue(data, startIndex + 4, startIndex + 5);
                    des.addValueDescription(String.valueOf(firstByteValue == 0 ? 256 : firstByteValue));
                    dataValueRoot.addChild(des);
                } else if (firstByteValue != 0x00) {
                    if (len == 5 + firstByteValue) {
                        des = new DataValueDescriptable("LC");
                        des.setValue(data, startIndex + 4, startIndex + 5);
                        des.addValueDescription(String.valueOf(firstByteValue));
                        dataValueRoot.addChild(des);

                        des = new DataValueDescriptable("Data");
                        des.setValue(data, startIndex + 5, endIndex);
                        dataValueRoot.addChild(des);
                    } else if (len == 5 + firstByteValue + 1) {
                        des = new DataValueDescriptable("LC");
                        des.setValue(data, startIndex + 4, startIndex + 5);
                        des.addValueDescription(String.valueOf(firstByteValue));
                        dataValueRoot.addChild(des);

                        des = new DataValueDescriptable("Data");
                        des.setValue(data, startIndex + 5, endIndex - 1);
                        dataValueRoot.addChild(des);

                        // The trailing LE is the last byte of the value; 0x00 is shown as 256.
                        int lastByteValue = Utils.byteToUnsigned(data[endIndex - 1]);
                        des = new DataValueDescriptable("LE");
                        des.setValue(data, endIndex -1, endIndex);
                        des.addValueDescription(String.valueOf(lastByteValue == 0 ? 256 : lastByteValue));
                        dataValueRoot.addChild(des);
                    }
                }
            }
        }
    }
}
