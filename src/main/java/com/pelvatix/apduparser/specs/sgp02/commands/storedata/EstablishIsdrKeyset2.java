package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.gp.objects.KeyAccess;
import com.pelvatix.apduparser.specs.gp.objects.KeyType;
import com.pelvatix.apduparser.specs.gp.objects.KeyUsageQualifier;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.objects.PublicKey;
import com.pelvatix.apduparser.specs.sgp02.objects.Scenario;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Second STORE DATA of the ES5 ISD-R key set establishment. The SM-SR sends the key agreement
 * template, its ephemeral public key and a signature, and the eUICC answers with the derivation
 * random and the receipt. The status words get no description of their own.
 */
class EstablishIsdrKeyset2 extends StoreDataFunction {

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
        return Sgp02FunctionType.ES5_ESTABLISH_ISDR_KEYSET_2;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        @Tag(0x3A02) @Description("Key agreement data") KeyAgreementData keyAgreementData;
        // The public key and the signature belong inside the DGI, but some senders put them after
        // it, with a DGI length that covers the template only. Both layouts are described.
        @Tag(0x7F49) @Description(value = "Ephemeral public key", detailInfo = "ePK.SM-SR.ECKA") PublicKey publicKey;
        @Tag(0x5F37) @Description("Signature") Object signature;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class KeyAgreementData {
            @Tag(0xA6) @Description("Control Reference Template for Key Agreement") ControlReferenceTemplate controlReferenceTemplate;
            @Tag(0x7F49) @Description(value = "Ephemeral public key", detailInfo = "ePK.SM-SR.ECKA") PublicKey publicKey;
            @Tag(0x5F37) @Description("Signature") Object signature;

            @SuppressWarnings({"CanBeFinal", "unused"})
            static class ControlReferenceTemplate {
                // Scenario, key usage qualifier and key access label themselves, so these three
                // fields have no description.
                @Tag(0x90) Object scenario;
                @Tag(0x95) Object keyUsageQualifier;
                @Tag(0x96) Object keyAccess;
                @Tag(0x80) @Description("Key type") Object keyType;
                @Tag(0x81) @Description("Key length") Object keyLength;
                @Tag(0x82) @Description("Key identifier") Object keyIdentifier;
                @Tag(0x83) @Description("Key version number") Object keyVersionNumber;
                @Tag(0x91) @Description("Initial value of sequence counter") Object sequenceCounter;
                @Tag(0x45) @Description("Security Domain image number") Object imageNumber;
                @Tag(0x84) @Description("Host ID") Object hostId;

                static IDataParsable scenario() { return new Scenario(); }

                static IDataParsable keyUsageQualifier() { return new KeyUsageQualifier(); }

                static IDataParsable keyAccess() { return new KeyAccess(); }

                static IDataParsable keyType() { return new KeyType(); }

                /**
                 * The key length is a number of bytes, shown in decimal.
                 */
                static String keyLength(final byte[] data) { return String.valueOf(Utils.bytesToInt(data)); }

                static String imageNumber(final byte[] data) { return Utils.bytesToUBigIntegerString(data); }
            }
        }
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class OutputData {
        @Tag(0x85) @Description("Derivation random") Object derivationRandom;
        @Tag(0x86) @Description("Receipt") Object receipt;
    }
}
