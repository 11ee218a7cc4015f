/*
 * Gives a multimedia message content identifier TLV its fixed description. Any non-empty value
 * goes into a separate child node, not onto the root node itself.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

public class MultimediaMessageContentIdentifier extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("MM Content Identifier", "Contains the data object tag to be used when the multimedia message content is stored in the referenced BER-TLV file");

        // An empty value adds no child, so the root carries only its description.
        if (length > 0) {
            DataValueDescriptable dataObjectTag = new DataValueDescriptable("MM Content Data object tag", "Tag indentifying a data object within EF MMDF");
            dataObjectTag.setValue(data, start, end);
            root.addChild(dataObjectTag);
        }
    }
}
