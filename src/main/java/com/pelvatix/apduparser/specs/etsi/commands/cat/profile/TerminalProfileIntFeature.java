package com.pelvatix.apduparser.specs.etsi.commands.cat.profile;

import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileFeature;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileIntFeature;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;

/**
 * Represents the Terminal Profile Integer feature.
 *
 */
class TerminalProfileIntFeature extends TerminalProfileFeature implements ITerminalProfileIntFeature {

    /**
     * Fixed when the feature is built; parse never decodes it from the byte data.
     */
    private int mValue;

    /**
     * Initiates the Integer feature with a specific value.
     *
     * @param description the description of the feature.
     * @param value       the value of the feature.
     */
    TerminalProfileIntFeature(final String description, final int value) {
        super(description);
        mValue = value;
    }

    // ITerminalProfileIntFeature

    @Override
    public int value() {
        return mValue;
    }

    @Override
    public ITerminalProfileFeature.Type type() {
        return ITerminalProfileFeature.Type.INTEGER;
    }

    // IDataParsable

    @Override
    public void parse(final byte[] data, final int offset, final int length, final DataValueDescriptable descriptable) {
        descriptable.setDescription(description());
        // Emitted as plain decimal text, so a value of 5 gives "5". The data arguments are not
        // read.
        descriptable.addValueDescription(String.valueOf(mValue));
    }
}
