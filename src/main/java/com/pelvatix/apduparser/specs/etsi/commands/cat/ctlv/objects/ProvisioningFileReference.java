/*
 * Labels a provisioning file reference and adds its bytes as a single path child, shown both raw
 * and as hex text.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class ProvisioningFileReference extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int length = end - start;

        root.setDescription("Provisioning file reference", "The path is the concatenation of file identifiers starting from the Master File");
        DataValueDescriptable item;
        // No child is added for an empty value, and the path is kept whole rather than split into
        // individual file identifiers.
        if (length > 0) {
            item = new DataValueDescriptable("Path to the provisioning file");
            item.setValue(data, start, end);
            item.addValueDescription(Utils.bytesToHex(item.value()));
            root.addChild(item);
        }
    }
}
