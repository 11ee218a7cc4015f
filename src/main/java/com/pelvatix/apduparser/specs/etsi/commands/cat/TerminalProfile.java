/*
 * Describes the CAT TERMINAL PROFILE command, whose command data carries the terminal's
 * capabilities. TerminalProfileData parses the whole data array into a fresh tree root. The same
 * parsed object is kept in the extension object so callers can read the profile after the command
 * data has been described; before that it is null. No response data, short description or status
 * is given.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.extensions.ITerminalProfileExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.cat.profile.TerminalProfileData;

import java.util.List;

public class TerminalProfile implements ICommandDescriptor {

    private final static String DESCRIPTION = "This function is used by the terminal to transmit its CAT capabilities to the applications present on the UICC";

    private ExtensionObject mExtensionObject = new ExtensionObject();

    /**
     * Accepts only P1 and P2 both zero.
     */
    @Override
    public boolean init(byte p1, byte p2, int parsedDataLength, int remainingDataLength) {

        return p1 == 0 && p2 == 0;
    }

    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        return null;
    }

    @Override
    public List<String> getP2Description() {
        return null;
    }

    /**
     * Each call builds a new root and replaces the stored profile, so the extension reflects the
     * latest command data parsed.
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {

        DataValueDescriptable rootItem = new DataValueDescriptable();
        mExtensionObject.parse(data, rootItem);
        return rootItem;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    private static class ExtensionObject implements ITerminalProfileExtension {

        private TerminalProfileData terminalProfileData;

        /**
         * Parses the full array from offset 0 to its length, with no outer TLV to strip.
         */
        void parse(byte[] data, DataValueDescriptable rootItem) {

            terminalProfileData = new TerminalProfileData();
            terminalProfileData.parse(data, 0, data.length, rootItem);
        }

        /**
         * Returns null until parse has run.
         */
        @Override
        public ITerminalProfile getTerminalProfile() {
            return terminalProfileData;
        }
    }

}
