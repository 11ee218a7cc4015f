/*
 * Decodes the first byte of a value as a set of key agreement methods, storing the whole range on
 * the node and adding one description per recognised bit.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class SupportedKeyAgreementMethods implements IDataParsable {
    public SupportedKeyAgreementMethods() {
    }
    
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Supported key agreement methods");
        root.setValue(data, start, end);
        
        // Reads element 0, so the range must hold at least one byte; KeyAgreementMechanism passes
        // exactly one.
        byte value = root.value()[0];
        if (Utils.bitIsSet(value, 0)) {
            root.addValueDescription("Strong Pre-shared Keys - GBA");
        }
        if (Utils.bitIsSet(value, 1)) {
            root.addValueDescription("Strong Pre-shared Keys - Proprietary Pre-agreed keys");
        }
        if (Utils.bitIsSet(value, 2)) {
            root.addValueDescription("Weak Pre-shared Keys - Proprietary Pre-agreed keys");
        }
        // Bits above 3 are not described.
        if (Utils.bitIsSet(value, 3)) {
            root.addValueDescription("Certificate exchange");
        }
    }
}
