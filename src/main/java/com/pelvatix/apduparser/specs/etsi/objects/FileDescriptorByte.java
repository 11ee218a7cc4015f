/*
 * Decodes a one-byte file descriptor into child nodes for accessibility, file type and, for
 * anything other than a DF, EF structure. Bits 3 to 5 give the type and bits 0 to 2 give the
 * structure, and the pair (7, 0) marks a DF or ADF. A byte with the bit that Utils.bitIsSet calls
 * 7 set is kept only as a raw value. Any length other than one yields a single invalid child.
 */
package com.pelvatix.apduparser.specs.etsi.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public final class FileDescriptorByte implements IDataParsable {

    @Override
    public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
        root.setDescription("File descriptor byte",
                            "File descriptor specifies the file accessibility, and the file type and structure");
        int valueLen = end - start;

        // Exactly one byte is accepted; empty or longer ranges go to the invalid branch at the
        // end.
        if (valueLen == 1) {
            byte fileDescriptorByte = data[start];

            // RFU
            if(!Utils.bitIsSet(fileDescriptorByte, 7)) {
                DataValueDescriptable fileAccessibility = new DataValueDescriptable("File accessibility");
                fileAccessibility.addValueDescription(!Utils.bitIsSet(fileDescriptorByte, 6) ? "Not shareable file" : "Shareable file");
                root.addChild(fileAccessibility);

                DataValueDescriptable fileType = new DataValueDescriptable("File type");
                // Masking after the shift keeps three bits whatever the sign extension: 0x41 gives
                // (0x41 >>> 3) & 0x07 = 0, a working EF, and 0x38 gives 7.
                int fileTypeValue = (fileDescriptorByte >>> 3) & 0x07;
                fileType.setValue((byte)fileTypeValue);
                root.addChild(fileType);

                int structure = fileDescriptorByte & 0x07;
                // Type 7 with structure 0, as in 0x38, is the only combination that skips the EF
                // structure child.
                if (fileTypeValue == 7 && structure == 0) {
                    fileType.addValueDescription("DF or ADF");
                } else {
                    if (fileTypeValue == 0) {
                        fileType.addValueDescription("Working EF");
                    } else if (fileTypeValue == 1) {
                        fileType.addValueDescription("Internal EF");
                    } else {
                        // Types 2 to 7 all land here, including type 7 with a non-zero structure.
                        fileType.addValueDescription("Proprietary categories of EFs");
                    }

                    DataValueDescriptable efStructure = new DataValueDescriptable("EF structure");
                    efStructure.setValue((byte)structure);
                    root.addChild(efStructure);

                    // For type 7 only structures 1 and 2 are described; 0x79 (type 7, structure 1)
                    // reads as BER-TLV, while structures 3 to 7 leave the child without a
                    // description.
                    if (fileTypeValue != 7) {
                        if (structure == 0) {
                            efStructure.addValueDescription("No information given");
                        } else if (structure == 1) {
                            efStructure.addValueDescription("Transparent");
                        } else if (structure == 2) {
                            efStructure.addValueDescription("Linear fixed");
                        } else if (structure == 3) {
                            efStructure.addValueDescription("Linear fixed TLV");
                        } else if (structure == 4) {
                            efStructure.addValueDescription("Linear variable");
                        } else if (structure == 5) {
                            efStructure.addValueDescription("Linear variable TLV");
                        } else if (structure == 6) {
                            efStructure.addValueDescription("Cyclic fixed");
                        } else if (structure == 7) {
                            efStructure.addValueDescription("Cyclic fixed TLV");
                        }
                    } else {
                        if (structure == 1) {
                            efStructure.addValueDescription("TLV for BER-TLV data objects");
                        } else if (structure == 2) {
                            efStructure.addValueDescription("TLV for SIMPLE-TLV data objects");
                        }
                    }
                }
            } else {
                // The byte is stored unparsed on the root, with no children.
                root.setValue(data, start, end);
            }
        } else {
            // The whole range, whatever its length, is recorded through setInvalid on an unnamed
            // child.
            DataValueDescriptable child = new DataValueDescriptable();
            child.setInvalid(data, start, end);
            root.addChild(child);
        }
    }
}
