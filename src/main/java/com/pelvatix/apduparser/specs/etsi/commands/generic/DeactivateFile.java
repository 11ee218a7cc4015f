/*
 * Describes the Deactivate File command. init reads from P1 how the target file is addressed, and
 * that stored mode then controls the P1 text and whether the data is labelled a file ID or a path.
 * P2 has to be zero. The other description methods return null.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.FilePath;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.generic.file.InputMode;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class DeactivateFile implements ICommandDescriptor {
    /**
     * Null after init when P1 does not map to a selection mode. The description methods then
     * return null.
     */
    private InputMode mInputMode;

    @Override
    public boolean init(byte p1, byte p2, int lc, int le) {
        // Whether Lc announces any command data is passed to the mode parser along with P1. A
        // command with no mode, or with a non-zero P2, is rejected.
        mInputMode = InputMode.parse(p1, lc > 0);
        return (p2 == 0x00 && (mInputMode != null));
    }

    @Override
    public String getInsDescription() {
        return "Initiate a reversible deactivation of an EF";
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        if (mInputMode != null) {
            return Utils.toList(mInputMode.getDescription());
        }
        return null;
    }

    @Override
    public List<String> getP2Description() {
        return null;
    }

    /**
     * Both labels use the same FilePath decoding over the full data. A mode that is neither a file
     * ID nor a path yields null.
     */
    public IDataValueDescriptable getCommandDataDescription(
            byte[] data) {
        if (mInputMode != null) {
            if (mInputMode == InputMode.FILE_ID) {
                DataValueDescriptable description = new DataValueDescriptable("File ID");
                new FilePath(false).parse(data, 0, data.length, description);
                return description;
            } else if (mInputMode == InputMode.PATH_FROM_MF ||
                    mInputMode == InputMode.PATH_FROM_CURRENT_DF) {
                DataValueDescriptable description = new DataValueDescriptable("Path");
                new FilePath(false).parse(data, 0, data.length, description);
                return description;
            }
        }
        return null;
    }

    public IDataValueDescriptable getResponseDataDescription(
            byte[] data) {
        return null;
    }

    public String getShortDescription() {
        return null;
    }

    public ICommandExtension getExtensionObject() {
        return null;
    }

    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }
}
