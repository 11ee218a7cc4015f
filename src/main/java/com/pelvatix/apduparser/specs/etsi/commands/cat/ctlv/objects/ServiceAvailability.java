/*
 * Splits a service availability object into fixed-size service records, choosing the record type
 * purely from the total length. A multiple of 33 bytes is read as Bluetooth records; otherwise a
 * multiple of 27 is read as IrDA records. Each record becomes a numbered child, decoded by a
 * nested parser that reads its fields at fixed offsets. Any other length is stored on parent as
 * one raw value.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.ServiceHintItem;
import com.pelvatix.apduparser.utils.Utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ServiceAvailability extends BaseCTlv {
    /**
     * Record layout: 6-byte address, 4-byte record handle, 3-byte class of device, then 20 bytes
     * of device name.
     */
    private static final int BT_SERVICE_ITEM_LENGTH = 33;
    /**
     * Record layout: 4-byte address, 1-byte character set, 2-byte hint, then 20 bytes of nickname.
     */
    private static final int IRDA_SERVICE_ITEM_LENGTH = 27;

    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("Service availability");

        DataValueDescriptable descItem;
        int size = last - first;

        if (size > 0) {
            // Bluetooth is tested first, so a length divisible by both, such as 297 bytes, is read
            // as nine Bluetooth records rather than eleven IrDA ones.
            if (size % BT_SERVICE_ITEM_LENGTH == 0) {
                int serviceNumber = 1;
                // Example: 66 bytes gives i = first and first+33, producing "Bluetooth Service 1"
                // and "Bluetooth Service 2".
                for (int i = first; i < last; i += BT_SERVICE_ITEM_LENGTH) {
                    if (i < last - BT_SERVICE_ITEM_LENGTH + 1) {
                        descItem = new DataValueDescriptable(Utils.usFormat("Bluetooth Service %d", serviceNumber++));
                        IDataParsable btServise = new ServiceBluetooth();
                        btServise.parse(data, i, i + BT_SERVICE_ITEM_LENGTH, descItem);
                        parent.addChild(descItem);
                    }
                }
            } else if (size % IRDA_SERVICE_ITEM_LENGTH == 0) {
                int serviceNumber = 1;
                for (int i = first; i < last; i += IRDA_SERVICE_ITEM_LENGTH) {
                    if (i < last - IRDA_SERVICE_ITEM_LENGTH + 1) {
                        descItem = new DataValueDescriptable(Utils.usFormat("IrDA Service %d", serviceNumber++));
                        IDataParsable irDaService = new ServiceIrDA();
                        irDaService.parse(data, i, i + IRDA_SERVICE_ITEM_LENGTH, descItem);
                        parent.addChild(descItem);
                    }
                }


            } else {
                // No record size fits, so the bytes stay undivided on parent itself rather than on
                // a child.
                parent.setValue(data, first, last);
            }
        }
    }

    private static class ServiceBluetooth implements IDataParsable {
        @Override
        public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
            DataValueDescriptable descItem;
            descItem = new DataValueDescriptable("BD_ADDR");
            // Offsets are relative to first; the name takes everything from offset 13 up to last.
            descItem.setValue(data, first, first + 6);
            parent.addChild(descItem);

            descItem = new DataValueDescriptable("ServiceRecordHandle");
            descItem.setValue(data, first + 6, first + 10);
            parent.addChild(descItem);

            descItem = new DataValueDescriptable("Class of Device");
            descItem.setValue(data, first + 10, first + 13);
            parent.addChild(descItem);

            descItem = new DataValueDescriptable("Device Name");
            descItem.setValue(data, first + 13, last);
            // The name text comes from Utils.bytesToString; Bluetooth records carry no character
            // set byte.
            descItem.addValueDescription(Utils.bytesToString(descItem.value()));
            parent.addChild(descItem);
        }
    }

    private static class ServiceIrDA implements IDataParsable {
        @Override
        public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
            DataValueDescriptable descItem = new DataValueDescriptable("Address");
            descItem.setValue(data, first, first + 4);
            // The address is also shown as an unsigned integer built from its 4 bytes.
            descItem.addValueDescription(Utils.bytesToUBigIntegerString(descItem.value()));
            parent.addChild(descItem);

            DataValueDescriptable characterSetDescription = new DataValueDescriptable("Character Set");
            characterSetDescription.setValue(data, first + 4, first + 5);
            parent.addChild(characterSetDescription);

            descItem = new DataValueDescriptable();
            // The two bytes after the character set go to ServiceHintItem, which fills descItem
            // itself.
            IDataParsable hintItem = new ServiceHintItem();
            hintItem.parse(data, first + 5, first + 7, descItem);
            parent.addChild(descItem);

            descItem = new DataValueDescriptable("Device NickName");
            descItem.setValue(data, first + 7, last);

            // Both the character set and the nickname get a description only for the cases below;
            // any other byte leaves them raw.
            switch (characterSetDescription.value()[0]) {
                case 0x00: {
                    characterSetDescription.addValueDescription("ASCII");
                    descItem.addValueDescription(new String(descItem.value(), StandardCharsets.US_ASCII));
                    break;
                }
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x09: {
                    // For example, byte 0x05 yields "ISO-8859-5"; if the runtime lacks that
                    // charset, the nickname is decoded as ISO-8859-1.
                    String charsetName = "ISO-8859-" + Utils.byteToUnsigned(characterSetDescription.value()[0]);
                    characterSetDescription.addValueDescription(charsetName);
                    descItem.addValueDescription(new String(descItem.value(),
                            Charset.isSupported(charsetName) ? Charset.forName(charsetName) : StandardCharsets.ISO_8859_1));
                    break;
                }
                // The cast is needed because byte is signed, so 0xFF is -1 at run time. UTF_16
                // reads a byte-order mark if one is present and otherwise assumes big-endian.
                case (byte) 0xFF: {
                    characterSetDescription.addValueDescription("UNICODE");
                    descItem.addValueDescription(new String(descItem.value(), StandardCharsets.UTF_16));
                    break;
                }
            }
            parent.addChild(descItem);
        }
    }
}
