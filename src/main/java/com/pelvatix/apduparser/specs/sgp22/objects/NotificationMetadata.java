/*
 * Describes notification metadata: sequence number, operation flags, notification address and
 * ICCID, each field paired with a static method that returns its parser.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class NotificationMetadata {
    static IDataParsable seqNumber(){
        return new SeqNumber();
    }
    @Tag(0x80)
    Object seqNumber;

    static IDataParsable profileManagementOperation(){
        return new NotificationEvent();
    }

    @Tag(0x81)
    @Description("Profile management operation")
    Object profileManagementOperation;

    static IDataParsable notificationAddress(){
        return new NotificationAddress();
    }
    @Tag(0x0C)
    Object notificationAddress;

    static IDataParsable iccid(){
        return new Iccid();
    }
    @Tag(0x5A)
    Object iccid;
}
