/*
 * Describes the BER-TLV layout of the ES10b LoadCRL request and response for the STORE DATA
 * parser. The request wraps a CertificateList under BF35. The response reuses tag BF35 and holds
 * either an A0 result that lists missing CRL part numbers or an 0x81 error code, which
 * loadCRLResponseError turns into text. Both directions are decoded by passing InputData or
 * OutputData to DataValueDescriptable.createFromBerTlv.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.CertificateList;

public class LoadCrl extends Es10Function {

    private static class InputData {
        @Tag(0xBF35)
        @Description(value = "LoadCRL request", detailInfo = "CRL-A")
        LoadCRLRequest loadCRLRequest;

        static class LoadCRLRequest {
            @Description("Certificate list")
            @Tag(0x30)
            CertificateList crl;
        }
    }

    private static class OutputData {
        /**
         * This uses the same tag as the request wrapper, so the method called decides which schema
         * applies, not the tag.
         */
        @Tag(0xBF35)
        @Description("LoadCRL response")
        LoadCRLResponse loadCRLResponse;

        static class LoadCRLResponse {
            @Description("Result")
            @Tag(0xA0)
            LoadCRLResponseOk loadCRLResponseOk;

            static class LoadCRLResponseOk {
                @Description(value = "Missing parts", detailInfo = "Contain the list of all numbers identifying the non-provided CRL-A")
                @Tag(0x30)
                MissingParts missingParts;

                /**
                 * Each missing part sits in its own A0 element holding a 0x80 number.
                 */
                static class MissingParts {
                    @Description("Part")
                    @Tag(0xA0)
                    Part part;

                    static class Part {
                        @Description("Number")
                        @Tag(0x80)
                        Object number;
                        /**
                         * Renders a part number in decimal from the ASN.1 Integer value; for
                         * example, content 02 gives "2".
                         */
                        static String number(byte[] b) {
                            return String.valueOf(new com.pelvatix.apduparser.asn1.Integer(b).getValue());
                        }
                    }
                }
            }

            @Description("Error")
            @Tag(0x81)
            Object loadCRLResponseError;
            /**
             * Empty content returns null before any decoding. Otherwise codes 1 to 4 and 127 map
             * to texts, e.g. 3 gives "Not enough memory space", and any other code, such as 5,
             * also yields null.
             */
            static String loadCRLResponseError(byte[] b) {
                String res = null;
                if (b.length > 0) {
                    int opId = new com.pelvatix.apduparser.asn1.Integer(b).getValue();

                    if (opId == 1)
                        res = "Invalid signature";
                    else if (opId == 2)
                        res = "Invalid CRL format";
                    else if (opId == 3)
                        res = "Not enough memory space";
                    else if (opId == 4)
                        res = "Verification key not found";
                    else if (opId == 127)
                        res = "Undefined error";
                }
                return res;
            }
        }
    }

    /**
     * Null for every status word; no command-specific status text is given here.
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
