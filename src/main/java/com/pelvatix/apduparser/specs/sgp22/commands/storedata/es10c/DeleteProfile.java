/*
 * Describes the DeleteProfile ES10c function for the APDU parser. Command data and response data
 * are each handed to DataValueDescriptable.createFromBerTlv together with a private layout class,
 * and a few status words get their own text. In the layout classes, each tagged Object field is
 * paired by name with a static method: that method either returns a parser for the value or turns
 * the raw bytes into text. No state is kept between calls, so the three public methods can be
 * called in any order.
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

public class DeleteProfile extends Es10Function {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData, int start) {
        // The command layout is read from offset start, while the response below is parsed from
        // the start of its buffer.
        return DataValueDescriptable.createFromBerTlv(InputData.class, commandData, start);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        return DataValueDescriptable.createFromBerTlv(OutputData.class, responseData);
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        // Only 6A82 and 6985 get a text; every other status pair, including a success word,
        // returns null.
        Status description = null;
        if (sw1 == (byte) 0x6A && sw2 == (byte) 0x82) {
            description = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile not found");
        } else if (sw1 == (byte) 0x69 && sw2 == (byte) 0x85) {
            description = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile not in disabled state or command not allowed by Policy");
        }

        return description;
    }

    private static class InputData {
        @Tag(0xBF33)
        @Description("DeleteProfile request")
        Request request;

        /**
         * Both identifiers sit directly under the request tag. Tag 0x4F is read by IsdpAid and tag
         * 0x5A by Iccid.
         */
        private static class Request {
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
    }

    private static class OutputData {
        @Tag(0xBF33)
        @Description("DeleteProfile response")
        Response response;

        private static class Response {
            @Tag(0X80)
            @Description("Result")
            Object result;

            /**
             * Returns null for an empty value and for any code other than 0, 1, 2, 3 or 127. For
             * example, a decoded code of 2 gives "Profile not in disabled state", while 4 gives
             * null.
             */
            static String result(byte[] value) {
                String desc = null;
                if (value.length > 0) {
                    // The bytes are read through the project's ASN.1 Integer class before the code
                    // is compared.
                    int errorCode = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
                    if (errorCode == 0) {
                        desc = "OK";
                    } else if (errorCode == 1) {
                        desc = "ICCID or AID not found";
                    } else if (errorCode == 2) {
                        desc = "Profile not in disabled state";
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
