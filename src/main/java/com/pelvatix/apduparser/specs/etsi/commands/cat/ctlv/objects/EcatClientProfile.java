/*
 * Hands the whole value to TerminalProfileData, which writes its results straight into this
 * object's descriptable instead of into a child.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.profile.TerminalProfileData;

/**
 * ETSI TS 102 223
 * 8.90 eCAT client profile
 *
 * <p/>
 * The value is parsed as terminal profile data.
 */

public class EcatClientProfile extends BaseCTlv {
    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("eCAT client profile");

        int valueLength = valueTo - valueFrom;
        // An empty value skips the profile parser and leaves only the description.
        if (valueLength > 0) {
            new TerminalProfileData().parse(rawData, valueFrom, valueTo, descriptableData);
        }
    }
}
