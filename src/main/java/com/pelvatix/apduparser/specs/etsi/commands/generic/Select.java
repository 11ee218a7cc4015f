/*
 * Describes a SELECT command APDU. init decodes P1 into an InputMode and P2 into three independent
 * fields: session control, response data type and AID occurrence control. The description methods
 * turn these into text. Command data is parsed as an AID or a file path according to the input
 * mode, and the response as a BER-TLV FCP template. Both, together with the error flag taken from
 * the status words, are pushed into the extension object, so its state depends on these methods
 * being called after init.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.objects.FilePath;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.select.ExtensionObject;
import com.pelvatix.apduparser.specs.etsi.commands.generic.select.InputMode;
import com.pelvatix.apduparser.specs.etsi.objects.FileControlParameters;
import com.pelvatix.apduparser.specs.etsi.status.StatusEtsi;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT command.
 */
public class Select implements ICommandDescriptor {

    private static final String DESCRIPTION = "This function selects a file. After a successful selection"
            + " the record pointer and the current tag pointer are undefined";

    /**
     * Null when P1 is not a recognised input mode; most methods then return null or an empty list.
     */
    private InputMode mInputMode;
    private ApplicationSessionControl mApplicationSessionControl;
    private ResponseDataType mResponseDataType;
    private AidControl mAidControl;
    private ExtensionObject mExtensionObject = new ExtensionObject();

    private enum ApplicationSessionControl {
        ACTIVATION_RESET("Activation/Reset"),
        TERMINATION("Termination");

        ApplicationSessionControl(String description) {
            mDescription = description;
        }

        public static ApplicationSessionControl parse(byte p2Byte) {
            // Reads P2 bits 7 and 6. For example, 0x40 gives (0x40 >> 5) & 3 = 2, which is
            // TERMINATION; the values 1 and 3 yield null.
            switch ((p2Byte >> 5) & 0x03) {
                case 0: return ACTIVATION_RESET;
                case 2: return TERMINATION;
                default: return null;
            }
        }

        private String mDescription;

        public String getDescription() {
            return "Application session control: " + mDescription;
        }
    }

    private enum ResponseDataType {
        FCP_TEMPLATE("Return FCP template"),
        NO_DATA("No data returned");

        ResponseDataType(String description) {
            mDescription = description;
        }

        public static ResponseDataType parse(byte p2Byte) {
            // The 0x9c mask keeps bits 8, 5, 4 and 3. For example, P2 = 0x04 gives FCP_TEMPLATE,
            // 0x0C gives NO_DATA, and 0x00 yields null.
            if ((byte) (p2Byte & 0x9c) == (byte) 0x04) {
                return FCP_TEMPLATE;
            } else if ((byte) (p2Byte & 0x9c) == (byte) 0x0c) {
                return NO_DATA;
            }
            return null;
        }

        private String mDescription;
        public String getDescription() {
            return mDescription;
        }
    }

    private enum AidControl {
        FIRST("First or only occurrence"),
        LAST("Last occurrence"),
        NEXT("Next occurrence"),
        PREVIOUS("Previous occurrence");

        AidControl(String description) {
            mDescription = description;
        }

        public static AidControl parse(byte p2Byte) {
            // Occurrence control comes from the two lowest bits of P2.
            switch (p2Byte & 0x03) {
                case 0: return FIRST;
                case 1: return LAST;
                case 2: return NEXT;
                case 3: return PREVIOUS;
                default: return null;
            }
        }

        private String mDescription;

        public String getDescription() {
            return "Selection by AID control: " + mDescription;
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
        if (mInputMode != null) {
            return Utils.toList(mInputMode.getDescription());
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP2Description() {
        List<String> result = new ArrayList<>();

        // Session control and occurrence control only apply when selecting by AID, while the
        // response data type is listed for every input mode.
        if (mInputMode != null && mInputMode == InputMode.AID) {
            if (mApplicationSessionControl != null) {
                result.add(mApplicationSessionControl.getDescription());
            }
            if (mAidControl != null) {
                result.add(mAidControl.getDescription());
            }
        }

        if (mResponseDataType != null) {
            result.add(mResponseDataType.getDescription());
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        DataValueDescriptable item = null;
        if (mInputMode != null) {
            // The three file-identifier modes share one label and FilePath parser, and both path
            // modes differ only in their label.
            switch (mInputMode) {
                case AID:
                    item = new DataValueDescriptable("AID");
                    new Aid().parse(data, 0, data.length, item);
                    break;
                case FILE_ID:
                case CHILD_DF:
                case PARENT_DF:
                    item = new DataValueDescriptable("File ID");
                    new FilePath(false).parse(data, 0, data.length, item);
                    break;
                case PATH_MF:
                case PATH_DF:
                    item = new DataValueDescriptable("Path");
                    new FilePath(false).parse(data, 0, data.length, item);
                    break;
                default:
                    break;
            }

        }

        // The raw data reaches the extension even when no item was built because the input mode is
        // null.
        mExtensionObject.setInputData(data);
        return item;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        // The parsed FCP tree is both returned and stored in the extension for later use.
        IDataValueDescriptable fcpRoot = DataValueDescriptable.createFromBerTlv(FileControlParameters.class, data);
        mExtensionObject.setOutputFcp(fcpRoot);
        return fcpRoot;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription() {
        if (mInputMode != null) {
            switch (mInputMode) {
                case AID:
                    return "AID";
                case FILE_ID:
                case CHILD_DF:
                    return "File ID";
                case PARENT_DF:
                    return "Parent DF";
                case PATH_MF:
                case PATH_DF:
                    return "Path";
                default:
                    break;
            }
        }
        return null;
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
        // Looking up the status only updates the extension's error flag; unknown status words
        // leave the flag untouched, and no command-specific status text is returned.
        Status status = StatusEtsi.find(sw1, sw2);
        if (status != null) {
            mExtensionObject.setIsError(status.isError());
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean init(byte p1Byte, byte p2Byte, int commandLength, int responseLength) {
        // Every parser runs on each call, so values from a previous command are always
        // overwritten.
        mInputMode = InputMode.parse(p1Byte);
        mApplicationSessionControl = ApplicationSessionControl.parse(p2Byte);
        mResponseDataType = ResponseDataType.parse(p2Byte);
        mAidControl = AidControl.parse(p2Byte);
        // The extension is initialised with the input mode even when it is null.
        mExtensionObject.init(mInputMode);
        return mInputMode != null;
    }
}
