/*
 * Describes a GET STATUS command. init decodes P1 into the registry subset being queried and
 * returns false for any P1 outside the four accepted values. It also reads bit 0 of P2 as "next
 * occurrence" and bit 1 as the flag that allows response parsing. When that bit 1 is clear,
 * getResponseDataDescription returns null. The command data schema extends the RegistryRelatedData
 * tags with a 5C tag list, and the response wraps the same tags in E3 templates.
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
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.objects.ImplicitSelectionParameter;
import com.pelvatix.apduparser.specs.gp.objects.Privileges;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class GetStatus implements ICommandDescriptor {
    private final static String DESCRIPTION = "Used to retrieve Issuer Security Domain, Executable Load File, Executable Module, Application or Security Domain Life Cycle status information according to a given match/search criteria.";

    private StatusType mStatusType;
    private boolean mNextOccurrence;

    /**
     * Holds bit 1 of P2 and is the only thing that allows response data to be decoded.
     */
    protected boolean mValidResponse;

    @Override
    public boolean init(byte parameter1, byte parameter2, int lc, int lr) {
        mStatusType = StatusType.parse(parameter1);
        mNextOccurrence = Utils.bitIsSet(parameter2, 0);
        // For example, P2 0x02 sets this flag and clears mNextOccurrence, while P2 0x00 makes
        // getResponseDataDescription return null.
        mValidResponse = Utils.bitIsSet(parameter2, 1);
        // This fails for any P1 value not matched exactly by StatusType.parse, such as 0x30 or
        // 0xC0.
        return mStatusType != null;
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
        // The check is needed because mStatusType stays null when init rejected P1.
        if (mStatusType != null) {
            return Utils.toList(mStatusType.getDescription());
        }
        return null;
    }

    @Override
    public List<String> getP2Description() {
        return Utils.toList(mNextOccurrence ? "Get next occurrence(s)" : "Get first or all occurrence(s)");
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(CommandData.class, data);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        if (mValidResponse) {
            return DataValueDescriptable.createFromBerTlv(ResponseData.class, data);
        }
        return null;
    }

    @Override
    public String getShortDescription() {
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        Status status = null;
        // 6310 reports that more entries remain, which a following command with P2 bit 0 set can
        // fetch. No cast is needed for 0x10 because it fits in a positive byte.
        if (sw1 == 0x63) {
            if (sw2 == 0x10) {
                status = new Status(IStatusValueDescriptable.Type.WARNING, "More data available");
            }
        } else if (sw1 == 0x6A) {
            // Only the pairs 6310, 6A88 and 6A80 give a GET STATUS-specific status. Every other
            // pair returns null.
            if (sw2 == (byte) 0x88) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
            } else if (sw2 == (byte) 0x80) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect values in command data");
            }
        }
        return status;
    }

    /**
     * Each constant is the registry subset chosen by one exact P1 value, and it carries the text
     * that getP1Description shows.
     */
    private enum StatusType {
        IssuerSecurityDomain("Issuer Security Domain only"), SecurityDomainAndApplications("Applications, including Security Domains"), ExecutableLoadFiles("Executable Load Files only"),
        ExecutableLoadFilesAndExecutableModules("Executable Load Files and their Executable Modules only");

        private String mDescription;

        StatusType(String description) {
            mDescription = description;
        }

        public static StatusType parse(byte parameter1) {
            // Only exact single-bit values match, so P1 values with several bits set fall through
            // to null. The 0x80 label needs a byte cast because case labels must fit the byte
            // type.
            switch (parameter1) {
                case (byte) 0x80:
                    return IssuerSecurityDomain;
                case 0x40:
                    return SecurityDomainAndApplications;
                case 0x20:
                    return ExecutableLoadFiles;
                case 0x10:
                    return ExecutableLoadFilesAndExecutableModules;
            }
            return null;
        }

        public String getDescription() {
            return mDescription;
        }
    }

    /**
     * Search criteria accept every registry tag, inherited from RegistryRelatedData, plus tag 5C,
     * which selects the fields to return.
     */
    private static class CommandData extends RegistryRelatedData {
        @Tag(0x5C)
        @Description(value = "Tag list", detailInfo = "Concatenation of tags (without delimitation) indicating the data objects to include in the response")
        Object tagList;
    }

    /**
     * Each E3 template in the response holds one registry entry, decoded with the
     * RegistryRelatedData schema.
     */
    private static class ResponseData {
        @Tag(0xE3)
        @Description(value = "GlobalPlatform Registry related data")
        RegistryRelatedData registryRelatedData;
    }

    /**
     * Shared tag schema for registry entries. Four tags carrying AIDs are decoded by Aid, C5 by
     * Privileges and CF by ImplicitSelectionParameter, while fields without a method keep their
     * raw value.
     */
    private static class RegistryRelatedData {

        @Tag(0x4F)
        @Description(value = "AID")
        Object aid;

        @Tag(0x9F70)
        @Description(value = "Life Cycle State")
        Object lifeCycleState;

        @Tag(0xC5)
        @Description(value = "Privileges")
        Object privileges;

        @Tag(0xCE)
        @Description(value = "Executable Load File Version Number")
        Object versionNumber;

        @Tag(0x84)
        @Description(value = "Executable Module AID")
        Object executableModuleAid;

        @Tag(0xCF)
        @Description(value = "Implicit Selection Parameter")
        Object implicitSelectionParameter;

        @Tag(0xC4)
        @Description(value = "Application\u2019s Executable Load File AID")
        Object executableLoadFileAid;

        @Tag(0xCC)
        @Description(value = "Associated Security Domain\u2019s AID")
        Object securityDomainAid;

        /**
         * Each static method is named after the field it decodes and returns a new parser for that
         * field's value.
         */
        static IDataParsable aid() {
            return new Aid();
        }

        static IDataParsable privileges() {
            return new Privileges();
        }

        static IDataParsable executableModuleAid() {
            return new Aid();
        }

        static IDataParsable implicitSelectionParameter() {
            return new ImplicitSelectionParameter();
        }

        static IDataParsable executableLoadFileAid() {
            return new Aid();
        }

        static IDataParsable securityDomainAid() {
            return new Aid();
        }
    }
}
