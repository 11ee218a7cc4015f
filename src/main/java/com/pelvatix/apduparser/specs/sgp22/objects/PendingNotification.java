/*
 * Describes a pending notification with two declared forms: a profile installation result under
 * tag 0xBF37, or another signed notification in a SEQUENCE.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Position;
import com.pelvatix.apduparser.annotations.Tag;

@Description("Pending notification")
public class PendingNotification {
    @Tag(0xBF37)
    @Description("Profile installation result")
    ProfileInstallationResult profileInstallationResult;

    static class OtherSignedNotification {
        @Tag(0xBF2F)
        @Description("TBS other notification")
        NotificationMetadata notificationMetadata;

        @Tag(0x5F37)
        @Description(value = "eUICC notification signature", detailInfo = "eUICC signature of TBS other notification")
        Object euiccNotificationSignature;

        @Tag(48)
        @Position(1)
        @Description(value = "CERT.EUICC.ECDSA", detailInfo = "eUICC Certificate signed by the EUM")
        Certificate euiccCertificate;

        @Tag(48)
        @Position(2)
        @Description(value = "CERT.EUM.ECDSA", detailInfo = "EUM Certificate signed by the requested CI")
        Certificate eumCertificate;
    }

    @Tag(48)
    @Description("Other signed notification")
    OtherSignedNotification otherSignedNotification;
}
