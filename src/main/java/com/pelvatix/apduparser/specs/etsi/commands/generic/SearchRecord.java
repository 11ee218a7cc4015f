/*
 * Describes a SEARCH RECORD command APDU for display. init decodes P1 as a record number and P2
 * into a short file identifier and a search mode, and every other method reads those fields to
 * build the P1/P2 text, the command data tree and the short label. init must run first:
 * getP2Description dereferences mSfi, and the data parser branches on mSearchMode. The response is
 * shown as a flat list of hex record numbers, and the extension object is handed the parsed Sfi
 * during init.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.record.ExtensionObject;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * SEARCH RECORD command.
 */
public class SearchRecord implements ICommandDescriptor {

    /**
     * Format used only for a nonzero P1; a P1 of zero is described as the current record instead.
     */
    private static final String RECORD_NUMBER = "Record No: %d";
    private static final String CURRENT_RECORD = "Current record";
    private static final String DESC_SELECTED_EF = "Currently selected EF";
    private static final String DESCRIPTION =
            "This function searches through a linear fixed or cyclic EF to find record(s) containing"
                    + " a specific pattern. The response is either empty or contains the, up to the Le"
                    + " specified number of, record number(s) of the records that matches the search"
                    + " in the selected EF. If one or more matches are found the record pointer shall"
                    + " be set to the first record where the search pattern was found. If no match is"
                    + " found, either status word '9000' or the warning status '6282' shall be returned";

    /**
     * P1 stored through Utils.byteToUnsigned; zero means the current record.
     */
    private int mRecordNumber;
    /**
     * Built from P2 bits 8 to 4; a value of zero means the currently selected EF.
     */
    private Sfi mSfi;
    /**
     * Stays null when the low three bits of P2 are 0 to 3, and init then returns false.
     */
    private SearchMode mSearchMode;
    /**
     * Created once per descriptor and re-initialised on every init call.
     */
    private ExtensionObject mExtensionObject = new ExtensionObject();

    private enum SearchMode {
        FORWARD("Simple forward search from record indicated in P1 (data contains search string)"),
        BACKWARD("Simple backward search from record indicated in P1 (data contains search string)"),
        ENHANCED("Enhanced search mode (data contains search indication (2 bytes) followed by search string)"),
        PROPRIETARY("Proprietary search mode (data contains proprietary data)");

        private String mDescription;

        SearchMode(String description) {
            mDescription = description;
        }

        public static SearchMode parse(byte p2Byte) {
            // Only the low three bits of P2 are examined, and values 4 to 7 map to the four modes.
            // For example, P2 = 0x0C gives 0x0C & 0x07 = 4, which is FORWARD.
            int searchModeValue = p2Byte & 0x07;
            if (searchModeValue == 7) {
                return PROPRIETARY;
            }
            if (searchModeValue == 6) {
                return ENHANCED;
            }
            if (searchModeValue == 5) {
                return BACKWARD;
            }
            if (searchModeValue == 4) {
                return FORWARD;
            }
            return null;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCommandName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP1Description() {
        // For example, P1 = 0 yields "Current record" and P1 = 0x03 yields "Record No: 3".
        return Utils.toList(mRecordNumber == 0
                ? CURRENT_RECORD : Utils.usFormat(RECORD_NUMBER, mRecordNumber));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP2Description() {
        List<String> result = new ArrayList<>();
        // The mode can be null if descriptions are requested after init has rejected P2.
        if (mSearchMode != null) {
            result.add(mSearchMode.getDescription());
        }
        // mSfi is only set by init. An SFI of zero means the search runs on the currently selected
        // EF; otherwise the Sfi supplies its own description.
        result.add(mSfi.get() == 0 ? DESC_SELECTED_EF : mSfi.getDescription());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        DataValueDescriptable root = new DataValueDescriptable();
        // The simple modes and proprietary mode show the whole data as one value, and enhanced
        // mode splits it into fields. For a null mode the root stays empty.
        if (mSearchMode == SearchMode.FORWARD || mSearchMode == SearchMode.BACKWARD) {
            root.setDescription("Search string");
            root.setValue(data);
        } else if (mSearchMode == SearchMode.PROPRIETARY) {
            root.setDescription("Proprietary data");
            root.setValue(data);
        } else if (mSearchMode == SearchMode.ENHANCED) {
            // In enhanced mode the first data byte is the search indication, and its low three
            // bits choose the start position. For example, 0x04 means forward from the P1 record.
            DataValueDescriptable item = new DataValueDescriptable("Search start");
            item.setValue(data, 0, 1);
            int searchStartValue = item.value()[0] & 0x07;
            if (searchStartValue == 0x04) {
                item.addValueDescription("Start forward search form record indicated in P1");
            } else if (searchStartValue == 0x05) {
                item.addValueDescription("Start backward search form record indicated in P1");
            } else if (searchStartValue == 0x06) {
                item.addValueDescription("Start forward search from next record");
            } else if (searchStartValue == 0x07) {
                item.addValueDescription("Start backward search form previous record");
            }
            root.addChild(item);

            DataValueDescriptable searchIndicationItem = new DataValueDescriptable("Search indication");
            // The same first byte is shown again. Its bits above the low three select how the
            // second byte is read; for example, 0x0C >>> 3 = 1 means "value of search start".
            searchIndicationItem.setValue(data, 0, 1);
            root.addChild(searchIndicationItem);
            int indicationValue = searchIndicationItem.value()[0] >>> 3;
            if (indicationValue == 0) {
                searchIndicationItem.addValueDescription("The search starts in the record from the offset (absolute position)");
                item = new DataValueDescriptable("Search offset");
                // The range is start to end, so this takes just the second byte, which is shown in
                // decimal as an absolute offset.
                item.setValue(data, 1, 2);
                item.addValueDescription(String.valueOf(Utils.bytesToInt(item.value())));
                root.addChild(item);
            } else if (indicationValue == 1) {
                searchIndicationItem.addValueDescription("The search starts in the record after the first occurrence of the value");
                item = new DataValueDescriptable("Value of search start");
                // Here the same second byte is read as the value whose first occurrence marks the
                // start, and it is shown in hex.
                item.setValue(data, 1, 2);
                item.addValueDescription(Utils.bytesToHex(item.value()));
                root.addChild(item);
            }

            item = new DataValueDescriptable("Search string");
            // The search string is everything from the third byte to the end of the data.
            item.setValue(data, 2, data.length);
            root.addChild(item);
        }
        return root;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        // Each response byte is one matching record number. For example, data 02 05 is described
        // as "02 05 ", with the trailing space kept.
        DataValueDescriptable item = new DataValueDescriptable("Record numbers", "Record numbers that matches"
                + " the search in the selected EF");
        item.setValue(data);
        StringBuilder builder = new StringBuilder();
        for(byte recordNumber : data) {
            builder.append(Utils.byteToHex(recordNumber)).append(" ");
        }
        item.addValueDescription(builder.toString());
        return item;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription() {
        // Only the two simple search modes get a short label; enhanced, proprietary and null
        // return null.
        if (mSearchMode == SearchMode.FORWARD) {
            return "START FORW";
        } else if (mSearchMode == SearchMode.BACKWARD) {
            return "START BACKW";
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        // no status words
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean init(byte p1Byte, byte p2Byte, int commandLength, int responseLength) {
        mRecordNumber = Utils.byteToUnsigned(p1Byte);
        // Shifting sign-extends the byte and the 0x1f mask discards the extension, so P2 = 0xF4
        // yields SFI 0x1E and mode 4.
        mSfi = new Sfi((p2Byte >> 3) & 0x1f);
        mSearchMode = SearchMode.parse(p2Byte);
        // The extension receives this Sfi before any description or data parsing runs.
        mExtensionObject.init(mSfi);

        // Accepts the command only when a search mode was decoded and the SFI either passes
        // Sfi.isValid or is zero.
        return (mSearchMode != null &&  (mSfi.isValid() || mSfi.get() == 0));
    }
}
