package com.pelvatix.apduparser.specs.etsi.commands.cat.profile;

import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileBoolFeature;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileFeature;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;

/**
 * Represents the Terminal Profile Boolean feature.
 *
 */
class TerminalProfileBoolFeature extends TerminalProfileFeature implements ITerminalProfileBoolFeature {

    /**
     * Fixed when the feature is built; parse never reads this flag back from the byte data.
     */
    private boolean mValue;

    /**
     * Initiates the Boolean feature with a specific value.
     *
     * @param description the description of the feature.
     * @param value       the value of the feature.
     */
    TerminalProfileBoolFeature(final String description, final boolean value) {
        super(description);
        mValue = value;
    }

    // ITerminalProfileBoolFeature

    @Override
    public boolean value() {
        return mValue;
    }

    @Override
    public ITerminalProfileFeature.Type type() {
        return ITerminalProfileFeature.Type.BOOLEAN;
    }

    // IDataParsable

    @Override
    public void parse(final byte[] data, final int offset, final int length, final DataValueDescriptable descriptable) {
        // The data, offset and length arguments are ignored, so the output depends only on the
        // description and the stored flag.
        descriptable.setDescription(description());
        descriptable.addValueDescription(mValue ? "Facility supported by ME" : "Facility not supported by ME");
    }
}
