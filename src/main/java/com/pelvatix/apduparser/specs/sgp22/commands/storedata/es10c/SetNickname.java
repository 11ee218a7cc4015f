/*
 * Describes the SetNickname ES10c command. The request under tag 0xBF29 names a profile by ICCID
 * and carries the new nickname, and the response under the same tag holds a numeric result turned
 * into text. Both directions go through DataValueDescriptable.createFromBerTlv with a private
 * layout class, and no status word gets its own text.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.Iccid;
import com.pelvatix.apduparser.utils.Utils;

public class SetNickname extends Es10Function {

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
        // Every status pair returns null, since no status word is mapped for this command.
        return null;
    }

    private static class InputData {
        @Tag(0xBF29)
        @Description("SetNickname request")
        Request request;

        /**
         * The ICCID under 0x5A is read by Iccid, while the nickname under 0x90 is turned into text
         * directly by profileNickname rather than by a parser object.
         */
        private static class Request {
            @Tag(0x5A)
            Object iccid;

            @Tag(0x90)
            @Description("Profile nickname")
            Object profileNickname;

            static IDataParsable iccid() {
                return new Iccid();
            }

            /**
             * An empty nickname yields null; otherwise the bytes are decoded with
             * Utils.bytesToUtf8String.
             */
            static String profileNickname(byte[] value) {
                if (value.length > 0) {
                    return Utils.bytesToUtf8String(value);
                }
                return null;
            }
        }
    }

    private static class OutputData {
        @Tag(0xBF29)
        @Description("SetNickname response")
        Response response;

        private static class Response {
            @Tag(0x80)
            @Description("Result")
            Object resultError;

            /**
             * Only codes 0, 1 and 127 have a text. For example, a decoded 1 gives "ICCID not
             * found", while 2 returns null, as does an empty value.
             */
            static String resultError(byte[] value) {
                String desc = null;
                if (value.length > 0) {
                    int errorCode = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
                    if (errorCode == 0) {
                        desc = "OK";
                    } else if (errorCode == 1) {
                        desc = "ICCID not found";
                    } else if (errorCode == 127) {
                        desc = "Undefined error";
                    }
                }
                return desc;
            }
        }
    }
}
