package com.pelvatix.apduparser.specs.sgp02.commands.getdata;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.gp.objects.KeyUsageQualifier;

/**
 * Key usage of a certificate (tag 95). The coding is the GlobalPlatform key usage qualifier; only
 * the label differs.
 */
public class KeyUsage extends KeyUsageQualifier {
    @Override
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        super.parse(bytes, start, end, parent);
        // Replaces the label set by the key usage qualifier.
        parent.setDescription("Key Usage");
    }
}
