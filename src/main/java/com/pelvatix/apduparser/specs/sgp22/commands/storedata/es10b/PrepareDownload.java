/*
 * Describes the BER-TLV layout of the ES10b PrepareDownload request and response. The BF21 request
 * carries the SM-DP+ signed block, its signature, a confirmation code hash and the CERT.DPpb.ECDSA
 * certificate. The response, under the same BF21 tag, declares an A0 success block with the eUICC
 * signed data and signature and an A1 error block with a transaction id and download error code.
 * Converter methods named after their fields turn transaction ids, the confirmation flag and error
 * codes into readable values, and the overrides pass InputData or OutputData to
 * DataValueDescriptable.createFromBerTlv.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Position;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.Certificate;
import com.pelvatix.apduparser.specs.sgp22.objects.TransactionId;
import com.pelvatix.apduparser.utils.Utils;

public class PrepareDownload extends Es10Function {

    private static class InputData {
        @Description("PrepareDownload request")
        @Tag(0xBF21)
        Request request;

        private static class Request {
            @Description("SM-DP signed information")
            @Position(1)
            @Tag(0x30)
            SmdpSigned2 smdpSigned2;

            private static class SmdpSigned2 {
                @Description("Transaction Id")
                @Tag(0x80)
                Object transactionId;
                /**
                 * Builds a new TransactionId parser marked with SM-DP+ provenance.
                 */
                static IDataParsable transactionId() {
                    return new TransactionId(TransactionId.Provenance.SMDP);
                }

                @Description("Confirmation Code required flag")
                @Tag(0x01)
                Object ccRequiredFlag;
                /**
                 * Empty content returns null before decoding. Otherwise the ASN.1 Boolean value
                 * picks the text: true gives "Required" and false gives "Not required".
                 */
                static String ccRequiredFlag(byte[] b) {
                    String res = null;
                    if (b.length > 0) {
                        boolean req = new com.pelvatix.apduparser.asn1.Boolean(b).getValue();
                        res = req ? "Required" : "Not required";
                    }
                    return res;
                }

                @Description(value = "BPP eUICC otPK", detailInfo = "otPK.EUICC.ECKA already used for binding the BPP")
                @Tag(0x5F49)
                Object bppEuiccOtpk;
            }

            @Description("SM-DP signature")
            @Tag(0x5F37)
            Object smdpSignature2;

            @Description("Hash of confirmation code")
            @Tag(0x04)
            Object hashCc;

            /**
             * This is the second 0x30 SEQUENCE in the request, and the shared Certificate class
             * describes its contents.
             */
            @Description("CERT.DPpb.ECDSA")
            @Position(2)
            @Tag(0x30)
            Certificate Certificate;
        }
    }

    private static class OutputData {
        @Description("PrepareDownload response")
        @Tag(0xBF21)
        Response response;

        private static class Response {
            @Description("Result")
            @Tag(0xA0)
            DownloadResponseOk downloadResponseOk;

            private static class DownloadResponseOk {
                @Description("eUICC signed information")
                @Tag(0x30)
                EuiccSigned2 euiccSigned2;

                private static class EuiccSigned2 {
                    @Description("Transaction Id")
                    @Tag(0x80)
                    Object transactionId;
                    /**
                     * Uses the same SM-DP provenance as the request's transaction id.
                     */
                    static IDataParsable transactionId() {
                        return new TransactionId(TransactionId.Provenance.SMDP);
                    }

                    @Description("otPK.EUICC.ECKA")
                    @Tag(0x5F49)
                    Object euiccOtpk;

                    @Description("Hash of confirmation code")
                    @Tag(0x04)
                    Object hashCc;
                }

                @Description("eUICC signature")
                @Tag(0x5F37)
                Object euiccSignature2;
            }

            /**
             * The A1 error block is the counterpart of the A0 result above, inside the same BF21
             * response wrapper.
             */
            @Description("Error")
            @Tag(0xA1)
            DownloadResponseError downloadResponseError;

            private static class DownloadResponseError {
                @Tag(0x80)
                Object transactionId;
                static IDataParsable transactionId() {
                    return new TransactionId(TransactionId.Provenance.SMDP);
                }

                @Description("Download error code")
                @Tag(0x02)
                Object downloadErrorCode;
                /**
                 * Reads the code with Utils.bytesToInt rather than the ASN.1 Integer class. Empty
                 * content returns null, codes 1 to 5 and 127 get texts (e.g. 4 gives "No session
                 * context"), and other codes yield null.
                 */
                static String downloadErrorCode(byte[] b) {
                    String res = null;
                    if (b.length > 0) {
                        int errorCode = Utils.bytesToInt(b);

                        if (errorCode == 1)
                            res = "Invalid certificate";
                        else if (errorCode == 2)
                            res = "Invalid signature";
                        else if (errorCode == 3)
                            res = "Unsupported curve";
                        else if (errorCode == 4)
                            res = "No session context";
                        else if (errorCode == 5)
                            res = "Invalid transaction Id";
                        else if (errorCode == 127)
                            res = "Undefined error";
                    }
                    return res;
                }
            }
        }
    }

    /**
     * Returns null for any sw1/sw2, so no command-specific status text is given.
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
