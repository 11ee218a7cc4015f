/*
 * Describes the Activate File command. init stores how P1 selects the file, and that mode then
 * drives both the P1 text and how the command data is parsed, as a file ID or as a path. Every
 * description method reads the stored mode, so init has to run first. Name, P2, response data,
 * short description, extension and status all return null.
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

/**
 * Activate File command.
 */
public class ActivateFile implements ICommandDescriptor {
    /**
     * Set by init. It is null when P1 is not a recognised selection mode.
     */
    private InputMode mInputMode;

    /**
     * Whether any command data is present (lc > 0) is passed to InputMode.parse along with P1. The
     * command is accepted only if P2 is zero and a mode was found.
     */
    public boolean init(byte p1, byte p2, int lc, int le) {
        mInputMode = InputMode.parse(p1, lc > 0);
        return (p2 == 0x00 && (mInputMode != null));
    }

    public String getInsDescription() {
        return "Reactivate a deactivated EF";
    }

    public String getCommandName() {
        return null;
    }

    /**
     * Null when init found no mode.
     */
    public List<String> getP1Description() {
        if (mInputMode != null) {
            return Utils.toList(mInputMode.getDescription());
        }
        return null;
    }

    public List<String> getP2Description() {
        return null;
    }

    /**
     * A file ID and a path are both decoded by the same FilePath parser over the whole data, and
     * only the root label differs. Any other mode, or no mode, gives null.
     */
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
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
