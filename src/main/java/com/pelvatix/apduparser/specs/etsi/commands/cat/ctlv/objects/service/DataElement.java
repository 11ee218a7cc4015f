/*
 * Decodes one Bluetooth service discovery data element from a byte range into a description tree
 * and records where it ended. The header byte's upper five bits pick the type and its lower three
 * bits the size; sequences and alternatives recurse into fresh instances, each parsing one child
 * and handing back its end through offset, which the loop uses as the next start. Every declared
 * length is clamped to the bytes left before end.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;
import com.pelvatix.apduparser.utils.UuidDecoder;

import java.math.BigInteger;

public class DataElement implements IDataParsable {

    /**
     * Index just past the last byte this element consumed; only meaningful after parse, and read
     * by callers to find where the next element starts.
     */
    int offset;

    @Override
    public void parse(byte[] data, int start, int end, final DataValueDescriptable root) {

        // Get the header
        int header = data[start];

        // Extract the type and size descriptor
        int type = (header >> 3) & 0b00011111;
        // Example: header 0x35 (0011 0101) gives type 6 and size descriptor 5, a sequence with a
        // one-byte length field. The mask after the shift drops the sign extension that bytes
        // above 0x7F bring in.
        int sizeDescriptor = header & 0b00000111;

        switch (type) {

            case 0:
                root.setDescription("Nil");
                root.addValueDescription("The null type");
                offset = start + 1;
                break;

            case 1:
                root.setDescription("Unsigned Integer");
                // For numeric types the size descriptor is a power-of-two byte count: 0 gives 1
                // byte, 1 gives 2, 4 gives 16; if fewer bytes remain before end the value is
                // shortened to fit.
                int length = boundedLength(Double.valueOf(Math.pow(2, sizeDescriptor)).intValue(), start + 1, end);
                root.setValue(data, start + 1, start + 1 + length);
                root.addValueDescription(Utils.bytesToUBigIntegerString(root.value()));
                offset = start + 1 + length;
                break;

            case 2:
                root.setDescription("Signed Integer");
                length = boundedLength(Double.valueOf(Math.pow(2, sizeDescriptor)).intValue(), start + 1, end);
                root.setValue(data, start + 1, start + 1 + length);
                // The value bytes are read as big-endian two's complement; an empty value is shown
                // as zero because BigInteger rejects a zero-length array.
                root.addValueDescription(String.valueOf(length > 0 ? new BigInteger(root.value()) : BigInteger.ZERO));
                offset = start + 1 + length;
                break;

            case 3:
                root.setDescription("UUID");
                length = boundedLength(Double.valueOf(Math.pow(2, sizeDescriptor)).intValue(), start + 1, end);
                root.setValue(data, start + 1, start + 1 + length);

                byte[] uuid = null;

                // Two- and four-byte UUIDs (descriptors 1 and 2) are decoded through a long,
                // sixteen-byte ones (descriptor 4) through their hex text; any other size gets no
                // UUID description.
                switch (sizeDescriptor) {

                    case 1:
                    case 2:
                        uuid = UuidDecoder.decode(Utils.bytesToLong(root.value()));
                        break;

                    case 4:
                        uuid = UuidDecoder.decode(Utils.bytesToHex(root.value()), false);
                        break;
                }

                if (uuid != null) {
                    root.addValueDescription(Utils.bytesToHex(uuid));
                }

                offset = start + 1 + length;
                break;

            case 4:
                root.setDescription("Text string");

                // Descriptors 5, 6 and 7 mean the length field after the header takes 1, 2 or 4
                // bytes; any other descriptor keeps the default of one byte.
                int sizeLen = 1;

                switch (sizeDescriptor) {

                    case 5: sizeLen = 1;
                            break;

                    case 6: sizeLen = 2;
                            break;

                    case 7: sizeLen = 4;
                            break;
                }

                // The length field is read first, then clamped so the text never runs past end;
                // e.g. header 0x25 with length byte 0x05 but only three bytes left gives a
                // three-byte string.
                length = boundedLength(Utils.bytesToInt(Utils.range(data, start + 1, start + 1 + sizeLen)), start + 1 + sizeLen, end);
                root.setValue(data, start + 1 + sizeLen, start + 1 + sizeLen + length);
                root.addValueDescription(Utils.bytesToString(root.value()));
                offset = start + 1 + sizeLen + length;
                break;

            case 5:
                root.setDescription("Boolean");
                root.setValue(data, start + 1, start + 2);
                // The byte is compared as a signed Java byte, so only 0x01 to 0x7F give true.
                root.addValueDescription(String.valueOf(root.value()[0] > 0));
                offset = start + 2;
                break;

            case 6:
                root.setDescription("Data element sequence");

                sizeLen = 1;

                switch (sizeDescriptor) {

                    case 5: sizeLen = 1;
                        break;

                    case 6: sizeLen = 2;
                        break;

                    case 7: sizeLen = 4;
                        break;
                }

                length = boundedLength(Utils.bytesToInt(Utils.range(data, start + 1, start + 1 + sizeLen)), start + 1 + sizeLen, end);

                // Children start after the length field and listEnd is passed to each as its end,
                // so no child reads beyond the declared list.
                int position = start + 1 + sizeLen;
                int listEnd = position + length;

                // Every branch sets offset at least one byte past its start, so position always
                // advances and the loop ends; a child whose offset overshoots listEnd also ends
                // it.
                while (position < listEnd) {
                    DataValueDescriptable item = new DataValueDescriptable();
                    DataElement element = new DataElement();
                    element.parse(data, position, listEnd, item);
                    position = element.offset;
                    root.addChild(item);
                }

                // The element's own end is the declared list end, regardless of where the last
                // child stopped.
                offset = listEnd;

                break;

            case 7:
                // Alternatives are decoded exactly like sequences; only the description differs.
                root.setDescription("Data element alternative");

                sizeLen = 1;

                switch (sizeDescriptor) {

                    case 5: sizeLen = 1;
                        break;

                    case 6: sizeLen = 2;
                        break;

                    case 7: sizeLen = 4;
                        break;
                }

                length = boundedLength(Utils.bytesToInt(Utils.range(data, start + 1, start + 1 + sizeLen)), start + 1 + sizeLen, end);

                position = start + 1 + sizeLen;
                listEnd = position + length;

                while (position < listEnd) {
                    DataValueDescriptable item = new DataValueDescriptable();
                    DataElement element = new DataElement();
                    element.parse(data, position, listEnd, item);
                    position = element.offset;
                    root.addChild(item);
                }

                offset = listEnd;

                break;

            case 8:
                root.setDescription("URL");

                sizeLen = 1;

                switch (sizeDescriptor) {

                    case 5: sizeLen = 1;
                        break;

                    case 6: sizeLen = 2;
                        break;

                    case 7: sizeLen = 4;
                        break;
                }

                length = boundedLength(Utils.bytesToInt(Utils.range(data, start + 1, start + 1 + sizeLen)), start + 1 + sizeLen, end);
                root.setValue(data, start + 1 + sizeLen, start + 1 + sizeLen + length);
                // URL bytes go through the filtered ASCII conversion rather than the plain string
                // conversion used for text.
                root.addValueDescription(Utils.bytesToFilteredAsciiString(root.value()));
                offset = start + 1 + sizeLen + length;
                break;

            default:
                // Types 9 to 31 keep the rest of the range as raw bytes and consume all of it,
                // which also ends any enclosing list loop.
                root.setValue(data, start + 1, end);
                offset = end;
                break;
        }

    }

    /**
     * Clamps a declared length to the bytes between position and end, never below zero; e.g.
     * length 16, position 10, end 20 gives 10, and a position past end gives 0.
     */
    private static int boundedLength(int length, int position, int end) {
        return Math.max(0, Math.min(length, end - position));
    }

}
