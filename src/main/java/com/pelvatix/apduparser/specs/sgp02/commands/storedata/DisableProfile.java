/*
 * Describes the STORE DATA function that instantiate picks for DGI 3A04. The command data layout
 * comes from the annotated InputData classes, the response keeps the base's null, and only two
 * 69xx status words get a text of their own.
 */
package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;

/**
 * STORE DATA function for the ES5 profile disabling. The data names the ISD-P to disable, and no
 * response data is returned.
 */
class DisableProfile extends StoreDataFunction {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        // Null is the default result: 6985 and 69E1 each give a text, and any other pair returns
        // null.
        Status status = null;
        // 6A88 (ISD-P not found) is left to the STORE DATA status texts.
        if (sw1 == 0x69) {
            // The cast matters because a byte is signed: 85 arrives as -123 and would never equal
            // the int 0x85, while 0x69 is below 0x80 and needs no cast.
            if (sw2 == (byte) 0x85) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile is not in the Enabled state or Profile has the Fall-back Attribute");
            }
            else if (sw2 == (byte) 0xE1) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "POL1 of the Profile prevents disabling");
            }
        }
        return status;
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES5_DISABLE_PROFILE;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        // 3A04 repeats the DGI that instantiate maps to this class, so the function's own DGI
        // heads the described data.
        @Tag(0x3A04) @Description("Disable profile") ProfileData profileData;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class ProfileData {
            @Tag(0x4F) @Description("ISD-P AID") Object aid;
        }
    }
}
