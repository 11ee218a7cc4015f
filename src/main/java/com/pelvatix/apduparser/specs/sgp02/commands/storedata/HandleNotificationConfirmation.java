package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.utils.Utils;

/**
 * STORE DATA function for the ES5 confirmation of a notification. Only the command data gets a
 * description; the response data and status words get none.
 */
class HandleNotificationConfirmation extends StoreDataFunction {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES5_HANDLE_NOTIFICATION_CONFIRMATION;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        @Tag(0x3A08) @Description("Notification confirmation") NotificationConfirmation notificationConfirmation;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class NotificationConfirmation {
            @Tag(0x4E) @Description("Notification sequence number") Object sequenceNumber;
            // Present only for notifications about a given Profile.
            @Tag(0x4F) @Description("ISD-P AID") Object aid;

            static String sequenceNumber(final byte[] data) { return Utils.bytesToUBigIntegerString(data); }
        }
    }
}
