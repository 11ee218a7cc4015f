package com.pelvatix.apduparser.specs.etsi.commands.cat.profile;

import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileFeature;
import com.pelvatix.apduparser.descriptable.Descriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

/**
 * Represents the Terminal Profile generic feature.
 *
 */
abstract class TerminalProfileFeature extends Descriptable implements ITerminalProfileFeature, IDataParsable {

    /**
     * Initiates the feature with a description.
     *
     * @param description the description of the feature.
     */
    TerminalProfileFeature(final String description) {
        // Only the description is held here; subclasses store the value and supply type() and
        // parse.
        super(description);
    }
}
