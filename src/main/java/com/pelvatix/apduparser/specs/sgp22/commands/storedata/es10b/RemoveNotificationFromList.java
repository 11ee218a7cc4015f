/*
 * Describes the BER-TLV layout of the ES10b NotificationSent exchange, which removes a
 * notification from the list. The BF30 request carries a sequence number parsed by SeqNumber. The
 * BF30 response carries a status that deleteNotificationStatus turns into text. InputData and
 * OutputData are passed to DataValueDescriptable.createFromBerTlv for the command and response
 * bytes respectively.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.SeqNumber;

public class RemoveNotificationFromList extends Es10Function {

    private static class InputData {
        @Description("NotificationSent request")
        @Tag(0xBF30)
        NotificationSentRequest notificationSentRequest;

        static class NotificationSentRequest {
            @Tag(0x80)
            Object seqNumber;
            /**
             * Builds a new SeqNumber parser, so the number's rendering lives in that shared class.
             */
            static IDataParsable seqNumber() {
                return new SeqNumber();
            }
        }
    }

    private static class OutputData {
        @Description("NotificationSent response")
        @Tag(0xBF30)
        NotificationSentResponse notificationSentResponse;

        static class NotificationSentResponse {
            @Description("Delete notification status")
            @Tag(0x80)
            Object deleteNotificationStatus;

            /**
             * Decodes b with the ASN.1 Integer class and maps 0 to "OK", 1 to "Nothing to delete"
             * and 127 to "Undefined error"; any other value, e.g. 2, returns null.
             */
            static String deleteNotificationStatus(byte[] b) {
                int opId = new com.pelvatix.apduparser.asn1.Integer(b).getValue();
                String res = null;

                if (opId == 0)
                    res = "OK";
                else if (opId == 1)
                    res = "Nothing to delete";
                else if (opId == 127)
                    res = "Undefined error";

                return res;
            }

        }
    }

    /**
     * Null for every status word; no command-specific texts.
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
