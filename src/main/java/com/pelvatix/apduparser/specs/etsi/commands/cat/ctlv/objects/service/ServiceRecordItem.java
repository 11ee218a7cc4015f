/*
 * Describes a service record whose layout depends on the bearer technology given at construction.
 * A single zero byte means no meaningful record; for Bluetooth an outer data element sequence is
 * split into attributes, each an ID element followed by a DataElement value, and for IrDA a
 * two-byte length precedes a run of typed attribute values. The nested attribute parsers report
 * their end through offset, which drives the loop walking the list; other bearers keep the bytes
 * raw.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.nio.charset.StandardCharsets;

public class ServiceRecordItem implements IDataParsable {

    /**
     * Bearer that selects the parsing branch; it must be set before parse runs.
     */
    LocalBearerTechnologyIdentifier.LBTI mLbti;

    public ServiceRecordItem(LocalBearerTechnologyIdentifier.LBTI lbti) {
        this.mLbti = lbti;
    }

    @Override
    public void parse(byte[] data, int start, int end, final DataValueDescriptable root) {

        root.setDescription("Service Record Item");

        final int valueLen = end - start;

        // A record of exactly one zero byte is the "not meaningful" marker and skips all
        // bearer-specific parsing.
        if (valueLen == 1 && data[start] == 0) {
            root.setValue(data, start, end);
            root.addValueDescription("Service Record field is not meaningful");
        }

        else {


            switch (mLbti) {

                case BLUETOOTH:

                    // If it's all data element sequence we parse it
                    int header = data[start];
                    int type = (header >> 3) & 0b00011111;
                    int sizeDescriptor = header & 0b00000111;

                    // Only a top-level sequence (type 6) is split into attributes; any other
                    // element type leaves the whole range as raw bytes.
                    if (type == 6) {

                        int sizeLen = 1;

                        // Same length-field widths as in DataElement: descriptors 5, 6 and 7 give
                        // 1, 2 and 4 bytes, others keep 1.
                        switch (sizeDescriptor) {

                            case 5: sizeLen = 1;
                                break;

                            case 6: sizeLen = 2;
                                break;

                            case 7: sizeLen = 4;
                            break;

                        }

                        int length = boundedLength(Utils.bytesToInt(Utils.range(data, start + 1, start + 1 + sizeLen)), start + 1 + sizeLen, end);
                        int position = start + 1 + sizeLen;
                        int listEnd = position + length;

                        // Attribute labels are numbered from 1 in the order they appear.
                        int i = 1;

                        while (position < listEnd) {

                            DataValueDescriptable item = new DataValueDescriptable(Utils.usFormat("Attribute #%d", i++));
                            ServiceAttributeBT serviceAttribute = new ServiceAttributeBT();
                            serviceAttribute.parse(data, position, listEnd, item);
                            // Each attribute ends at least one byte after its start, so the next
                            // one begins where this one stopped and the loop always ends.
                            position = serviceAttribute.offset;
                            root.addChild(item);
                        }

                    }
                    else {
                        root.setValue(data, start, end);
                    }

                    break;


                case IRDA:

                    // IrDA records start with a two-byte length of the attribute list, clamped to
                    // the bytes actually present.
                    int length = boundedLength(Utils.bytesToInt(Utils.range(data, start, start + 2)), start + 2, end);

                    int position = start + 2;
                    int listEnd = position + length;

                    int i = 0;

                    while (position < listEnd) {
                        // Pre-increment, so these labels also start at 1.
                        DataValueDescriptable item = new DataValueDescriptable(Utils.usFormat("Attribute value #%d", ++i));
                        ServiceAttributeIrDA serviceAttribute = new ServiceAttributeIrDA();
                        serviceAttribute.parse(data, position, listEnd, item);
                        position = serviceAttribute.offset;
                        root.addChild(item);

                    }

                    break;

                case RS232:
                case USB:
                case TECHNOLOGY_INDEPENDENT:
                // Other bearers, technology independent included, are not interpreted.
                default:
                    root.setValue(data, start, end);
                    break;
            }

        }

    }


    /**
     * Same clamping as in DataElement: keeps a declared length within the bytes between position
     * and end and never below zero.
     */
    private static int boundedLength(int length, int position, int end) {
        return Math.max(0, Math.min(length, end - position));
    }


    /**
     * Parses one Bluetooth attribute, an ID element followed by a value element, and records in
     * offset where the value element ended.
     */
    private static class ServiceAttributeBT implements IDataParsable {

        private int offset;

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

            // Get the header
            int header = data[start];

            // Extract the type and size descriptor
            int type = (header >> 3) & 0b00011111;
            int sizeDescriptor = header & 0b00000111;

            // The ID must be an unsigned integer element with size descriptor 1, i.e. header 0x09
            // followed by a two-byte ID; anything else is kept raw up to end and consumes the rest
            // of the list.
            if (type == 1 && sizeDescriptor == 1) {

                // Get the Attribute Id
                DataValueDescriptable item = new DataValueDescriptable("Attribute ID");
                item.setValue(data, start + 1, start + 3);
                // IDs beyond the universal table give a null name.
                item.addValueDescription(BluetoothConstants.getAttributeName(Utils.bytesToInt(item.value())));
                root.addChild(item);

                // Get the Attribute Value
                item = new DataValueDescriptable();
                DataElement dataElement = new DataElement();
                dataElement.parse(data, start + 3, end, item);
                item.setDescription("Attribute Value");
                // The value element decides the attribute's length, so this offset is where the
                // next attribute header is expected.
                this.offset = dataElement.offset;
                root.addChild(item);

            }
            else {
                root.setValue(data, start + 1, end);
                this.offset = end;
            }

        }

    }


    /**
     * Parses one IrDA attribute value, whose first byte is its type, and records in offset where
     * it ended.
     */
    private static class ServiceAttributeIrDA implements IDataParsable {

        private int offset;

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {

            int type = data[start];

            switch (type) {

                // Type 0 has no payload beyond the type byte.
                case 0:
                    root.addValueDescription("Requested attribute does not exist");
                    this.offset = start + 1;
                    break;

                case 1:
                    // Integer value
                    root.setValue(data, start + 1, start + 5);
                    root.addValueDescription(String.valueOf(Utils.bytesToInt(root.value())));
                    this.offset = start + 5;
                    break;

                case 2:
                    // Octet sequences carry a two-byte length after the type byte, clamped to end.
                    int length = boundedLength(Utils.bytesToInt(Utils.range(data, start + 1, start + 3)), start + 3, end);
                    root.setValue(data, start + 3, start + 3 + length);
                    this.offset = start + 3 + length;
                    break;

                case 3:
                    // User strings hold a character set byte, then a one-byte length read unsigned
                    // (0 to 255), then the text.
                    byte charset = data[start + 1];
                    length = boundedLength(data[start + 2] & 0xFF, start + 3, end);
                    root.setValue(data, start + 3, start + 3 + length);

                    if (length != 0) {

                        // Empty text gets no description; otherwise set 0 is read as ASCII, sets 1
                        // to 9 as ISO-8859-1 and 0xFF as UTF-16, and other set values keep only
                        // the raw bytes.
                        switch (charset) {

                            case 0:
                                root.addValueDescription(new String(root.value(), StandardCharsets.US_ASCII));
                                break;

                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                root.addValueDescription(new String(root.value(), StandardCharsets.ISO_8859_1));
                                break;

                            // The switch compares signed bytes, so the cast is needed to match
                            // 0xFF.
                            case (byte) 0xFF:
                                // Java's UTF-16 decoder honours a byte-order mark and otherwise
                                // reads big-endian.
                                root.addValueDescription(new String(root.value(), StandardCharsets.UTF_16));
                                break;

                        }

                    }

                    this.offset = start + 3 + length;
                    break;

                // Unknown types keep the rest of the range raw and consume it, ending the
                // enclosing loop.
                default:
                    root.setValue(data, start + 1, end);
                    this.offset = end;
                    break;

            }

        }

    }

}
