package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.objects.FilePath;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Tlv object for 'File List' data object. ETSI TS 102 223
 */
public class FileList extends BaseCTlv {

    // split hex string into file path strings
    // 3F00 - MF file id that begins each file list item
    // (?=..) looking forward, so the header stays in each split part; the rest must be whole
    // file ids (....)*, so only a 3F00 on a two-byte boundary starts a part
    private final static String FILE_BEGINING = "(?=3F00(?:....)*$)";

    /**
     * Only the first byte is the file count; every later byte belongs to the file paths.
     */
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("File list");
        final int valueLen = end - start;

        if (valueLen > 0) {
            DataValueDescriptable numberOfFile = new DataValueDescriptable("Number of files");
            numberOfFile.setValue(data, start, start + 1);
            // The count is read as an unsigned byte (0 to 255) and is only displayed. The number
            // of parsed paths comes from the split below, not from this value.
            numberOfFile.addValueDescription(String.valueOf(Utils.byteToUnsigned(numberOfFile.value()[0])));
            root.addChild(numberOfFile);
        }

        if (valueLen > 1) {
            DataValueDescriptable files = new DataValueDescriptable("Files");
            root.addChild(files);

            final byte[] filesValue = Utils.range(data, start + 1, end);
            // A new part begins at each 3F00 file id in the hex text, so bytes 3F 00 7F FF 6F 3F
            // 3F 00 2F E2 give two paths: 3F007FFF6F3F and 3F002FE2.
            String[] filesPaths = Utils.bytesToHex(filesValue).split(FILE_BEGINING);

            for (int i = 0; i < filesPaths.length; i++) {
                // Empty parts from the split are skipped, but they still advance i.
                if (!filesPaths[i].isEmpty()) {
                    final byte[] pathValue = Utils.hexToBytes(filesPaths[i]);
                    DataValueDescriptable pathToFile = new DataValueDescriptable();
                    new FilePath().parse(pathValue, 0, pathValue.length, pathToFile);
                    // Numbering uses the split index, so it starts at #0.
                    pathToFile.setDescription(Utils.usFormat("File #%d", i));
                    files.addChild(pathToFile);
                }
            }
        }

    }

}
