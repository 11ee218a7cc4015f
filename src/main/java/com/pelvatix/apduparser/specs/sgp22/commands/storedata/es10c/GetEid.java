/*
 * Describes the command that fetches the EID. The request under tag 0xBF3E carries a tag list read
 * by TagList, and the response under the same tag carries the EID under 0x5A, which is shown as
 * hex. Both directions go through DataValueDescriptable.createFromBerTlv with a private layout
 * class.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.TagList;
import com.pelvatix.apduparser.utils.Utils;

public class GetEid extends Es10Function {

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
        // No status word is given a text of its own here, so every pair returns null.
        return null;
    }

    private static class InputData {
        @Tag(0xBF3E)
        @Description("GetEuiccData request")
        Request request;

        private static class Request {
            @Tag(0x5C)
            Object tagList;

            static IDataParsable tagList() {
                return new TagList();
            }
        }
    }

    private static class OutputData {
        @Tag(0xBF3E)
        @Description("GetEuiccData response")
        Response response;

        private static class Response {
            @Tag(0x5A)
            @Description("EID value")
            Object eid;

            /**
             * An empty EID value yields null; any other value is rendered by Utils.bytesToHex.
             */
            static String eid(byte[] value) {
                if (value.length > 0) {
                    return Utils.bytesToHex(value);
                }
                return null;
            }
        }
    }
}
