/*
 * Decodes a CAT service list TLV and chooses the reading by value length. A one-byte value is
 * shown three times, as CSIM, ISIM and eCAT client flags. A two-byte value is read as USIM flags
 * spread over both bytes. Each reading becomes a child node holding the value bytes plus one
 * available/unavailable line per flag. Any other non-zero length is stored on the parent
 * undecoded, and an empty value leaves only the label.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class CatServiceList extends BaseCTlv {
    /**
     * Turns one flag bit of v into the word appended after each service name. The bit index is
     * passed unchanged to Utils.bitIsSet.
     */
    private static String available(byte v, int bit) {
        return Utils.bitIsSet(v, bit) ? "available" : "unavailable";
    }

    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("CAT service list");
        int length = posEnd - posBegin;

        if (length > 0) {
            // The code has no way to tell which application a single byte belongs to, so it adds
            // all three readings side by side.
            if (length == 1) {
                // The byte is read straight from the input because the parent's own value is never
                // set in this branch.
                byte v = data[posBegin];

                // Each child stores the same single byte, so its raw value shows beside its own
                // flag lines.
                DataValueDescriptable csim = new DataValueDescriptable("For CSIM");
                csim.setValue(data, posBegin, posEnd);
                csim.addValueDescription("Data download via SMS Broadcast " + available(v, 0));
                csim.addValueDescription("Data download via SMS-PP for SM-over-IP " + available(v, 1));
                csim.addValueDescription("Call Control " + available(v, 2));
                parentDescribable.addChild(csim);

                DataValueDescriptable isim = new DataValueDescriptable("For ISIM");
                isim.setValue(data, posBegin, posEnd);
                isim.addValueDescription("Data download via SMS-PP for SM-over-IP " + available(v, 0));
                isim.addValueDescription("Communication Control for IMS by ISIM " + available(v, 1));
                isim.addValueDescription("Support of UICC access to IMS " + available(v, 2));
                parentDescribable.addChild(isim);

                DataValueDescriptable eCAT = new DataValueDescriptable("For eCAT client");
                eCAT.setValue(data, posBegin, posEnd);
                eCAT.addValueDescription("Terminal applications " + available(v, 0));
                parentDescribable.addChild(eCAT);
            } else if (length == 2) {
                DataValueDescriptable usim = new DataValueDescriptable("USIM");
                usim.setValue(data, posBegin, posEnd);
                // The byte is read back from the child's stored value. This relies on setValue
                // having copied both bytes just above.
                byte v0 = usim.value()[0];

                usim.addValueDescription("Data download via SMS-PP " + available(v0, 0));
                usim.addValueDescription("Data download via SMS CB " + available(v0, 1));
                usim.addValueDescription("Call Control by USIM " + available(v0, 2));
                usim.addValueDescription("MO-SMS Control by USIM " + available(v0, 3));
                usim.addValueDescription("Call control on GPRS by USIM " + available(v0, 4));
                usim.addValueDescription("Multimedia Messages Storage " + available(v0, 5));
                usim.addValueDescription("Data download via USSD and USSD application mode " + available(v0, 6));
                usim.addValueDescription("Additional TERMINAL PROFILE after UICC activation " + available(v0, 7));

                byte v1 = usim.value()[1];
                usim.addValueDescription("Terminal Applications " + available(v1, 0));
                usim.addValueDescription("Call control on EPS PDN connection by USIM " + available(v1, 1));
                usim.addValueDescription("Communication Control for IMS by USIM " + available(v1, 2));

                parentDescribable.addChild(usim);
            } else {
                parentDescribable.setValue(data, posBegin, posEnd);
            }
        }
    }
}
