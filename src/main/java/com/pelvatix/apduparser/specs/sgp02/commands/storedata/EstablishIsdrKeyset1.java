package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.objects.Certificate;

/**
 * First STORE DATA of the ES5 ISD-R key set establishment. The SM-SR sends its certificate, and
 * the eUICC answers with a random challenge. The status words get no description of their own.
 */
class EstablishIsdrKeyset1 extends StoreDataFunction {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(OutputData.class, data);
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES5_ESTABLISH_ISDR_KEYSET_1;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        @Tag(0x3A01) @Description("SM-SR certificate data") CertificateData certificateData;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class CertificateData {
            // Described by the class-level description of Certificate.
            @Tag(0x7F21) Certificate certificate;
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class OutputData {
        @Tag(0x85) @Description("Random challenge") Object randomChallenge;
    }
}
