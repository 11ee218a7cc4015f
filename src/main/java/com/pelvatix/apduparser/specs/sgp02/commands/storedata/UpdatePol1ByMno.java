package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * STORE DATA function for the ES6 update of POL1 by the MNO. Only the command data gets a
 * description; the response data and status words get none.
 */
class UpdatePol1ByMno extends StoreDataFunction {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES6_UPDATE_POL1_BY_MNO;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        @Tag(0x3A06) @Description("Profile policy rules") PolicyRules policyRules;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class PolicyRules {
            @Tag(0x81) @Description("POL1") Object pol1;

            /**
             * One text per rule bit set in the first byte. A value with no rule bit set gives an
             * empty list.
             */
            static List<String> pol1(final byte[] data) {
                final List<String> rules = new ArrayList<>();
                if (data.length > 0) {
                    if (Utils.bitIsSet(data[0], 0)) {
                        rules.add("Disabling of this Profile not allowed");
                    }
                    if (Utils.bitIsSet(data[0], 1)) {
                        rules.add("Deletion of this Profile not allowed");
                    }
                    if (Utils.bitIsSet(data[0], 2)) {
                        rules.add("Profile deletion is mandatory when its state is changed to disabled");
                    }
                }
                return rules;
            }
        }
    }
}
