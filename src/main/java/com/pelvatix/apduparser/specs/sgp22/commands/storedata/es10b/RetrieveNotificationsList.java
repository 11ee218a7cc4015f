/*
 * Describes the BER-TLV layout of the ES10b RetrieveNotificationsList request and response. The
 * BF2B request carries an A0 search criteria block holding a sequence number or a profile
 * management operation, each parsed by a shared object class. The BF2B response declares an A0
 * notification list described by PendingNotification and an 0x81 error that
 * notificationsListResultError turns into text. Both directions go through
 * DataValueDescriptable.createFromBerTlv.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.NotificationEvent;
import com.pelvatix.apduparser.specs.sgp22.objects.PendingNotification;
import com.pelvatix.apduparser.specs.sgp22.objects.SeqNumber;

public class RetrieveNotificationsList extends Es10Function {

    private static class InputData {
        @Description("RetrieveNotificationsList request")
        @Tag(0xBF2B)
        RetrieveNotificationsListRequest retrieveNotificationsListRequest;

        static class RetrieveNotificationsListRequest {
            @Description("Search criteria")
            @Tag(0xA0)
            SearchCriteria searchCriteria;

            static class SearchCriteria {
                @Tag(0x80)
                Object seqNumber;
                /**
                 * Builds a new SeqNumber parser for the 0x80 criterion.
                 */
                static IDataParsable seqNumber() {
                    return new SeqNumber();
                }

                @Description("Profile management operation")
                @Tag(0x81)
                Object profileManagementOperation;
                /**
                 * The operation is decoded by a new NotificationEvent parser rather than by a
                 * local table.
                 */
                static IDataParsable profileManagementOperation() {
                    return new NotificationEvent();
                }
            }
        }
    }

    private static class OutputData {
        @Description("RetrieveNotificationsList response")
        @Tag(0xBF2B)
        RetrieveNotificationsListResponse retrieveNotificationsListResponse;

        static class RetrieveNotificationsListResponse {
            @Description("Notification list")
            @Tag(0xA0)
            PendingNotification notificationList;

            @Description("Error")
            @Tag(0x81)
            Object notificationsListResultError;
            /**
             * Decodes the error code as an ASN.1 Integer: 1 gives "No result available", 127 gives
             * "Undefined error", and anything else, e.g. 2, gives null.
             */
            static String notificationsListResultError(byte[] b) {
                int opId = new com.pelvatix.apduparser.asn1.Integer(b).getValue();
                String res = null;

                if (opId == 1)
                    res = "No result available";
                else if (opId == 127)
                    res = "Undefined error";

                return res;
            }

        }
    }

    /**
     * Null for all status words; this command adds no status texts.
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
