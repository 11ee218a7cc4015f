/*
 * Maps a one-byte parameter tag to one of nine named constants, and then maps that constant to a
 * new decoder object for the parameter's value. Callers pass the tag byte to parse, check that the
 * result is not null, and hand the constant to getDataParsable. getDataParsable builds a fresh
 * IDataParsable on every call, so decoders never share state. Each constant also carries a fixed
 * label, returned by getDescription.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms;

import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.AddressParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.BearerData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.BearerReplyOption;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.CauseCodes;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.ServiceCategory;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.SubaddressParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.parameters.TeleserviceIdentifier;

public enum ParameterId {
    TELESERVICE_IDENTIFIER("Teleservice Identifier"),
    SERVICE_CATEGORY("Service Category"),
    ORIGINATING_ADDRESS("Originating Address"),
    ORIGINATING_SUBADDRESS("Originating Subaddress"),
    DESTINATION_ADDRESS("Destination Address"),
    DESTINATION_SUBADDRESS("Destination Subaddress"),
    BEARER_REPLY_OPTION("Bearer Reply Option"),
    CAUSE_CODES("Cause Codes"),
    BEARER_DATA("Bearer Data");

    /**
     * Display label for the parameter. Only the constructor sets it, and no method writes it
     * afterwards.
     */
    private String mDescription;

    private ParameterId(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Compares the byte against each tag in turn. The tags run from 0x00 to 0x08 in declaration
     * order, so for a known tag the result's ordinal() equals the tag; for example, 0x05 gives
     * DESTINATION_SUBADDRESS, whose ordinal is 5. Any other byte gives null, including 0x80 and
     * above, which Java holds as negative.
     */
    public static ParameterId parse(byte tagValue) {
        if (tagValue == 0x00) {
            return TELESERVICE_IDENTIFIER;
        } else if (tagValue == 0x01) {
            return SERVICE_CATEGORY;
        } else if (tagValue == 0x02) {
            return ORIGINATING_ADDRESS;
        } else if (tagValue == 0x03) {
            return ORIGINATING_SUBADDRESS;
        } else if (tagValue == 0x04) {
            return DESTINATION_ADDRESS;
        } else if (tagValue == 0x05) {
            return DESTINATION_SUBADDRESS;
        } else if (tagValue == 0x06) {
            return BEARER_REPLY_OPTION;
        } else if (tagValue == 0x07) {
            return CAUSE_CODES;
        } else if (tagValue == 0x08) {
            return BEARER_DATA;
        }
        return null;
    }

    /**
     * A null argument makes the switch throw NullPointerException, so the null that parse returns
     * for an unknown tag must be filtered out first. For example, parse((byte) 0x08) gives
     * BEARER_DATA, and this method then returns a new BearerData.
     */
    public static IDataParsable getDataParsable(ParameterId ieiObj) {
        switch (ieiObj) {
            case TELESERVICE_IDENTIFIER:
                return new TeleserviceIdentifier();
            case SERVICE_CATEGORY:
                return new ServiceCategory();
            case ORIGINATING_ADDRESS:
            // Originating and destination addresses share one value layout, so both get an
            // AddressParameters, and only the constant tells them apart. The subaddress pair below
            // works the same way.
            case DESTINATION_ADDRESS:
                return new AddressParameters();
            case ORIGINATING_SUBADDRESS:
            case DESTINATION_SUBADDRESS:
                return new SubaddressParameters();
            case BEARER_REPLY_OPTION:
                return new BearerReplyOption();
            case CAUSE_CODES:
                return new CauseCodes();
            case BEARER_DATA:
                return new BearerData();
            // Every constant has a case above, so this branch runs only if a constant is added
            // without a case, and the method then returns null.
            default:
                break;
        }
        return null;
    }
}
