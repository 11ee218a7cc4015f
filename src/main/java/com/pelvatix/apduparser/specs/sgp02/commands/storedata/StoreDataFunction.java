package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;

/**
 * Base of the SGP.02 functions carried by STORE DATA. Each function describes the data, the
 * response and the status words of the DGI that selects it.
 */
public abstract class StoreDataFunction {

    /**
     * Describes the command data, which starts with the function's DGI.
     */
    public abstract IDataValueDescriptable getCommandDataDescription(byte[] data);

    /**
     * Describes the response data. Null, unless the function returns some.
     */
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    /**
     * Status text specific to this function. Null leaves the status word to STORE DATA.
     */
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    public abstract Sgp02FunctionType getSgp02FunctionType();

    /**
     * Returns a new function for the DGI, so no state is shared between commands. An unknown DGI
     * gives null, and STORE DATA then falls back to the GlobalPlatform description.
     */
    public static StoreDataFunction instantiate(int dgi) {
        switch (dgi) {
            case 0x3A01:
                return new EstablishIsdrKeyset1();
            case 0x3A02:
                return new EstablishIsdrKeyset2();
            case 0x3A03:
                return new EnableProfile();
            case 0x3A04:
                return new DisableProfile();
            case 0x3A05:
                return new SetFallbackAttribute();
            case 0x3A06:
                return new UpdatePol1ByMno();
            case 0x3A07:
                return new UpdateSMSRAddressingParameters();
            case 0x3A08:
                return new HandleNotificationConfirmation();
        }
        return null;
    }
}
