package com.pelvatix.apduparser.specs.sgp02.commands.getstatus;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.gp.objects.LifeCycleState;

/**
 * ISD-P life cycle state. The GlobalPlatform Security Domain states come first; SGP.02 adds
 * Disabled (1F) and Enabled (3F). Only the first byte is described, and an unlisted value keeps
 * its raw bytes with no text.
 */
public class IsdpState implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setValue(data, start, end);
        if (end - start > 0) {
            root.addValueDescription(getStateDescription(data[start]));
        }
    }

    private String getStateDescription(byte state) {
        if (state == (byte) 0x1F) {
            return "Disabled";
        }
        if (state == (byte) 0x3F) {
            return "Enabled";
        }
        // 03, 07 and 0F, and the locked values, are the GlobalPlatform Security Domain states.
        LifeCycleState.SecurityDomainState securityDomainState = LifeCycleState.SecurityDomainState.parse(state);
        if (securityDomainState != null) {
            switch (securityDomainState) {
                case INSTALLED:
                    return "Installed";
                case SELECTABLE:
                    return "Selectable";
                case PERSONALIZED:
                    return "Personalized";
                case LOCKED:
                    return "Locked";
            }
        }
        return null;
    }
}
