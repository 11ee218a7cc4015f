/*
 * Describes the DisableProfile ES10c function. Its request and response layouts are passed to
 * DataValueDescriptable.createFromBerTlv, and two status words are mapped to text. Nested classes
 * mirror the nesting of the tagged data: a field typed with a nested class has its contents laid
 * out by that class's own tagged fields. An Object field is instead paired with a same-named
 * static method that returns a parser or a text for its bytes. No state is kept between calls.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.Iccid;
import com.pelvatix.apduparser.specs.sgp22.objects.IsdpAid;
import com.pelvatix.apduparser.specs.sgp22.objects.RefreshFlag;

public class DisableProfile extends Es10Function {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData, int start) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, commandData, start);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        // DisableProfile.OutputData is the same nested class a bare OutputData would name here.
        return DataValueDescriptable.createFromBerTlv(DisableProfile.OutputData.class, responseData);
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        // The 6985 text speaks of the enabled state, unlike DeleteProfile, because this command
        // acts on an enabled profile. Any other status pair returns null.
        Status description = null;
        if (sw1 == (byte) 0x6A && sw2 == (byte) 0x82) {
            description = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile not found");
        } else if (sw1 == (byte) 0x69 && sw2 == (byte) 0x85) {
            description = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile not in enabled state or command not allowed by Policy");
        }

        return description;
    }

    private static class InputData {
        @Tag(0xBF32)
        @Description("DisableProfile request")
        Request request;

        /**
         * Unlike the DeleteProfile request, the identifier here is wrapped in its own element
         * under tag 0xA0, and a refresh flag under tag 0x81 sits beside it.
         */
        private static class Request {
            @Tag(0xA0)
            @Description("Profile identifier")
            ProfileIdentifier profileIdentifier;

            @Tag(0x81)
            Object refreshFlag;

            /**
             * Holds the two identifier forms: isdpAid under 0x4F, read by IsdpAid, and iccid under
             * 0x5A, read by Iccid.
             */
            private static class ProfileIdentifier {
                @Tag(0x4F)
                Object isdpAid;

                @Tag(0x5A)
                Object iccid;

                static IDataParsable isdpAid() {
                    return new IsdpAid();
                }

                static IDataParsable iccid() {
                    return new Iccid();
                }
            }

            /**
             * Paired by name with the refreshFlag field of Request, not with ProfileIdentifier, so
             * it is declared in Request's body.
             */
            static IDataParsable refreshFlag() {
                return new RefreshFlag();
            }
        }
    }

    private static class OutputData {
        @Tag(0xBF32)
        @Description("DisableProfile response")
        Response response;

        private static class Response {
            @Tag(0x80)
            @Description("Result")
            Object disableResult;

            /**
             * Returns null for an empty value or an unlisted code. For example, a decoded 2 gives
             * "Profile not in enabled state", while 4 gives null.
             */
            static String disableResult(byte[] value) {
                String desc = null;
                if (value.length > 0) {
                    int errorCode = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
                    if (errorCode == 0) {
                        desc = "OK";
                    } else if (errorCode == 1) {
                        desc = "ICCID or AID not found";
                    } else if (errorCode == 2) {
                        desc = "Profile not in enabled state";
                    } else if (errorCode == 3) {
                        desc = "Disallowed by policy";
                    } else if (errorCode == 127) {
                        desc = "Undefined error";
                    }
                }
                return desc;
            }
        }
    }
}
