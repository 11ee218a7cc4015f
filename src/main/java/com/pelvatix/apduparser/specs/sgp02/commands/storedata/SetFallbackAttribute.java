package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;

/**
 * STORE DATA function for the ES5 setting of the Fall-back Attribute. The data names the ISD-P
 * that takes the attribute. The response data and status words get no description of their own.
 */
class SetFallbackAttribute extends StoreDataFunction {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES5_SET_FALLBACK_ATTRIBUTE;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        @Tag(0x3A05) @Description("Set Fall-back Attribute") ProfileData profileData;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class ProfileData {
            @Tag(0x4F) @Description("ISD-P AID") Object aid;
        }
    }
}
