package com.pelvatix.apduparser.specs.etsi.commands.cat.profile;

import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileByte;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileFeature;
import com.pelvatix.apduparser.descriptable.Descriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a byte containing multiple Terminal Profile features.
 *
 */
class TerminalProfileByte extends Descriptable implements ITerminalProfileByte, IDataParsable {

    /**
     * Features stay in insertion order, which is also the order of their child entries under this
     * byte.
     */
    private List<ITerminalProfileFeature> mFeatures = new ArrayList<>();

    /**
     * Initiates the Terminal Profile byte with a description.
     *
     * @param description the description of the byte.
     */
    TerminalProfileByte(final String description) {
        super(description);
    }

    /**
     * Adds a terminal profile feature to the byte.
     *
     * @param feature the terminal profile feature
     */
    void addFeature(final TerminalProfileFeature feature) {
        mFeatures.add(feature);
    }

    // ITerminalProfileByte

    @Override
    public List<ITerminalProfileFeature> features() {
        // Returns the list this byte holds, so changes a caller makes to it change what parse
        // emits.
        return mFeatures;
    }

    // IDataParsable

    @Override
    public void parse(final byte[] data, final int offset, final int length, final DataValueDescriptable descriptable) {

        descriptable.setDescription(description());
        descriptable.setValue(data, offset, length);

        // Every element is cast to TerminalProfileFeature. addFeature only accepts that type, but
        // anything else put in through features() would fail with ClassCastException here.
        for (ITerminalProfileFeature feature : mFeatures) {
            // Each feature gets a fresh child entry and is handed the same data range as the byte
            // itself.
            DataValueDescriptable d = new DataValueDescriptable();

            ((TerminalProfileFeature) feature).parse(data, offset, length, d);

            descriptable.addChild(d);
        }
    }
}
