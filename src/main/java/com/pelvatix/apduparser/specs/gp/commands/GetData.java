/*
 * Describes a GET DATA command, where P1 and P2 together name the data object being requested.
 * Command data is decoded as a 5C tag list. The response schema depends on the stored tag:
 * ListOfApplication when the tag equals LIST_OF_APPLICATIONS, otherwise OutputData. Each nested
 * static class declares the BER-TLV tags it expects, and a static method named after a field
 * supplies the parser for that field's value.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.objects.TagList;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.getdata.KeyInformation;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class GetData implements ICommandDescriptor {
    private final static String DESCRIPTION = "The command is used to retrieve either a single data object, which may be constructed, or a set of data objects";
    /**
     * When the requested tag equals this value, the response is decoded with the ListOfApplication
     * schema instead of OutputData.
     */
    private final static int LIST_OF_APPLICATIONS = 0x2F00;

    protected int mTag;

    @Override
    public boolean init(byte parameter1, byte parameter2, int lc, int lr) {
        // P1 and P2 are read together as one tag number. getResponseDataDescription later compares
        // it with LIST_OF_APPLICATIONS.
        mTag = Utils.bytesToInt(new byte[]{parameter1, parameter2});
        return true;
    }

    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        // P1 gets no description of its own because it is only part of the tag shown for P2.
        return null;
    }

    @Override
    public List<String> getP2Description() {
        // The tag is shown in lowercase hex without a prefix. For example, 0x2F00 is printed as
        // "Tag value: 2f00".
        return Utils.toList(Utils.usFormat("Tag value: %x", mTag));
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        // Unlike DELETE, the whole data array is decoded here, with no Lc-based offset.
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        if (mTag == LIST_OF_APPLICATIONS) {
            return DataValueDescriptable.createFromBerTlv(ListOfApplication.class, data);
        }
        return DataValueDescriptable.createFromBerTlv(OutputData.class, data);
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        Status status = null;
        // Only 6A88 gives a GET DATA-specific status. Every other pair returns null.
        if (sw1 == 0x6A) {
            if (sw2 == (byte) 0x88) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
            }
        }
        return status;
    }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }


    /**
     * Tag 5C holds a sequence of tags, and the tagList method decodes it with TagList.
     */
    private static class InputData {
        @Tag(0x5C)
        Object tagList;

        static IDataParsable tagList() {
            return new TagList();
        }
    }

    /**
     * Schema for GET DATA responses other than the application list. Each field is matched by its
     * tag, and fields without a parser method keep their raw value.
     */
    private static class OutputData {
        @Tag(0x42)
        @Description(value = "Identification Number", detailInfo = "Issuer Identification Number or Security Domain Provider Identification Number")
        Object identificationNumber;

        @Tag(0x45)
        @Description(value = "Image Number", detailInfo = " Card Image Number or Security Domain Image Number")
        Object imageNumber;

        @Tag(0x66)
        @Description(value = "Data", detailInfo = "Card Data or Security Domain Management Data")
        Object data;

        @Tag(0xE0)
        @Description(value = "Key Information Template")
        KeyInformationTemplate keyInformationTemplate;

        @Tag(0x67)
        @Description(value = "Card Capability Information")
        Object cardCapabilityInformation;

        @Tag(0xD3)
        @Description(value = "Current Security Level")
        Object currentSecurityLevel;

        @Tag(0xFF21)
        @Description(value = "Extended Card Resources Information", detailInfo = "Extended Card Resources Information available for Card Content Management")
        Object extendedCardResourceInformation;

        @Tag(0x5F50)
        @Description(value = "Security Domain Manager URL")
        Object securityDomainManagerUrl;

        @Tag(0xC2)
        @Description(value = "Confirmation Counter")
        Object confirmationCounter;

        @Tag(0xC1)
        @Description(value = "Sequence Counter of the default Key Version Number")
        Object sequenceCounter;

        /**
         * The E0 template nests C0 entries, and each C0 entry is decoded by KeyInformation.
         */
        static class KeyInformationTemplate {

            @Tag(0xC0)
            @Description(value = "Key Information Data Structure")
            Object keyInformationStructure;

            static IDataParsable keyInformationStructure() {
                return new KeyInformation();
            }
        }
    }

    /**
     * The response is a series of 61 application templates, each holding a 4F AID decoded by Aid.
     */
    @Description(value = "List of Applications", detailInfo = "List of Applications associated with the Security Domain, or every application on the card if the Security Domain has Global Registry Privilege")
    private static class ListOfApplication {

        @Tag(0x61)
        @Description(value = "Application Template")
        ApplicationTemplate listOfApplications;

        static class ApplicationTemplate {

            @Tag(0x4F)
            @Description(value = "AID")
            Object aid;

            static IDataParsable aid() {
                return new Aid();
            }
        }
    }
}
