/*
 * Describes the eUICCMemoryReset ES10c command. The request under tag 0xbf34 carries reset options
 * read by ResetOptions, and the response under the same tag holds a numeric result turned into
 * text. Both directions go through DataValueDescriptable.createFromBerTlv with a private layout
 * class, and no status word gets its own text.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.ResetOptions;

public class eUiccMemoryReset extends Es10Function {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] commandData, int start) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, commandData, start);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
        return DataValueDescriptable.createFromBerTlv(OutputData.class, responseData);
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        // No status word is mapped for this command, so every pair returns null.
        return null;
    }

    private static class InputData {
        /**
         * The lower-case 0xbf34 is the same number as 0xBF34, so the request and response tags
         * match.
         */
        @Tag(0xbf34)
        @Description("eUICCMemoryReset request")
        Request request;

        private static class Request {
            @Tag(0x82)
            @Description("Reset options")
            Object resetOptions;

            static IDataParsable resetOptions() {
                return new ResetOptions();
            }
        }
    }

    private static class OutputData {
        @Tag(0xbf34)
        @Description("eUICCMemoryReset response")
        Response response;

        private static class Response {
            @Tag(0x80)
            @Description("Result")
            Object result;

            /**
             * Only codes 0, 1 and 127 have a text. For example, a decoded 1 gives "Nothing to
             * delete", while 2 returns null, as does an empty value.
             */
            static String result(byte[] value) {
                String desc = null;
                if (value.length > 0) {
                    // The result bytes are read through the project's ASN.1 Integer class before
                    // the code is compared.
                    int errorCode = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
                    if (errorCode == 0) {
                        desc = "OK";
                    } else if (errorCode == 1) {
                        desc = "Nothing to delete";
                    } else if (errorCode == 127) {
                        desc = "Undefined error";
                    }
                }
                return desc;
            }
        }
    }
}
