/*
 * Describes the BER-TLV layout of the ES10b LoadBoundProfilePackage STORE DATA payload and its
 * response, so that command and response bytes can be turned into described values. The nested
 * classes mirror the TLV nesting: each field's @Tag gives the tag expected at that level and
 * @Description gives its label. A field typed Object may be paired with a same-named static method
 * that renders its value, either as text from the raw bytes or through a returned IDataParsable.
 * The two data methods hand InputData or OutputData to DataValueDescriptable.createFromBerTlv, and
 * only the command side takes a start offset.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.gp.objects.KeyType;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.ProfileInstallationResult;
import com.pelvatix.apduparser.specs.sgp22.objects.TransactionId;
import com.pelvatix.apduparser.utils.Utils;

public class LoadBoundProfilePackage extends Es10Function {

    /**
     * Command-side schema. The BF36 bound profile package is declared beside the A0 to A3
     * containers and the loose 87, 88 and 86 tags at this same level, not inside
     * BoundProfilePackage.
     */
    private static class InputData {
        @Description("Bound profile package")
        @Tag(0xBF36)
        BoundProfilePackage boundProfilePackage;

        static class BoundProfilePackage {
            @Description("ES8+.InitialiseSecureChannel")
            @Tag(0xBF23)
            InitialiseSecureChannelRequest initialiseSecureChannelRequest;

            static class InitialiseSecureChannelRequest {
                @Description("Remote operation type identifier")
                @Tag(0x82)
                Object remoteOpId;
                /**
                 * Decodes b with the project's ASN.1 Integer class, and only the value 1 has a
                 * label: content 01 yields "Install bound profile package", while 02 or any other
                 * value yields null.
                 */
                static String remoteOpId(byte[] b) {
                    int opId = new com.pelvatix.apduparser.asn1.Integer(b).getValue();
                    String res = null;

                    if (opId == 1)
                        res = "Install bound profile package";

                    return res;
                }

                @Tag(0x80)
                Object transactionId;
                /**
                 * Builds a new parser on each call and marks the transaction id as coming from the
                 * SM-DP+.
                 */
                static IDataParsable transactionId() {
                    return new TransactionId(TransactionId.Provenance.SMDP);
                }

                @Description("Control Reference Template")
                @Tag(0xA6)
                ControlRefTemplate controlRefTemplate;

                static class ControlRefTemplate {
                    @Description("Key type")
                    @Tag(0x80)
                    Object keyType;
                    /**
                     * The key type text comes from the GlobalPlatform KeyType parser rather than
                     * from a local table.
                     */
                    static IDataParsable keyType() {
                        return new KeyType();
                    }

                    @Description(value = "Key length", detailInfo = "Key length in number of bytes")
                    @Tag(0x81)
                    Object keyLen;
                    /**
                     * Shows the key length as the decimal string of Utils.bytesToInt(b); if that
                     * yields 16, the text is "16".
                     */
                    static String keyLen(byte[] b) {
                        return String.valueOf(Utils.bytesToInt(b));
                    }

                    /**
                     * Unlike keyType and keyLen, the host ID has no paired converter method.
                     */
                    @Description("Host ID")
                    @Tag(0x84)
                    Object hostId;
                }

                @Description("SM-DP+ otPK.DP.ECKA")
                @Tag(0x5F49)
                Object smdpOtpk;

                @Description("SM-DP's signature")
                @Tag(0x5F37)
                Object smdpSign;
            }
        }

        /**
         * Tag 0x87 appears in both FirstSequenceOf87 and SecondSequenceOf87, so the enclosing A0
         * or A2 container is what picks the ConfigureISDP or the ReplaceSessionKeys label.
         */
        @Description("First sequence of 87")
        @Tag(0xA0)
        FirstSequenceOf87 firstSequenceOf87;

        static class FirstSequenceOf87 {
            @Description("ES8+.ConfigureISDP (SCP03t)")
            @Tag(0x87)
            Object configureISDP;
        }

        /**
         * No nested class describes the A1 content; the 0x88 entries are declared separately below
         * at the InputData level.
         */
        @Description("Sequence of 88")
        @Tag(0xA1)
        Object sequenceOf88;

        @Description("ES8+.StoreMetadata (SCP03t)")
        @Tag(0x88)
        Object storeMetadata;

        @Description("Second sequence of 87")
        @Tag(0xA2)
        SecondSequenceOf87 secondSequenceOf87;

        static class SecondSequenceOf87 {
            @Description("ES8+.ReplaceSessionKeys (SCP03t)")
            @Tag(0x87)
            Object replaceSessionKeys;
        }

        @Description("Sequence of 86")
        @Tag(0xA3)
        Object sequenceOf86;

        @Description(value = "PPP segment", detailInfo = "Protected profile package segment")
        @Tag(0x86)
        Object profileProtectionKeys;
    }

    /**
     * Response-side schema: the result sits under BF37, and its inner layout is delegated to
     * ProfileInstallationResult.
     */
    private static class OutputData {
        @Description("Profile installation result")
        @Tag(0xBF37)
        ProfileInstallationResult profileInstallationResult;
    }

    /**
     * Returns null for every sw1/sw2 pair, so this command adds no status word texts of its own.
     */
    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] bytes, int start) {
        return DataValueDescriptable.createFromBerTlv(InputData.class,
                bytes, start);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] bytes) {
        return DataValueDescriptable.createFromBerTlv(OutputData.class, bytes);
    }
}
