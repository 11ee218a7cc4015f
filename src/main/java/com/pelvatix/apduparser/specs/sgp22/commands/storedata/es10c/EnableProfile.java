/*
 * Describes the EnableProfile ES10c function. The request layout (profile identifier plus refresh
 * flag) and the response layout are passed to DataValueDescriptable.createFromBerTlv, and two
 * status words are given text. Unlike the sibling commands, the numeric result is not matched in
 * an if chain. It goes through the private EnableProfileResult enum, whose parse method picks a
 * constant and whose getDescription supplies the text. The enum is the only place result codes and
 * texts are defined for this command. Nothing is stored between calls.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.Iccid;
import com.pelvatix.apduparser.specs.sgp22.objects.IsdpAid;
import com.pelvatix.apduparser.specs.sgp22.objects.RefreshFlag;

public class EnableProfile extends Es10Function {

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
        Status description = null;
        if (sw1 == (byte) 0x6A && sw2 == (byte) 0x82) {
            description = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile not found");
        } else if (sw1 == (byte) 0x69 && sw2 == (byte) 0x85) {
            // Of the three causes named for 6985, the re-enabling case is specific to this
            // command. Any status pair other than 6A82 or 6985 returns null.
            description = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                    "Profile not in disabled state or command not allowed by Policy or re-enabling wrong Profile");
        }

        return description;
    }

    private static class InputData {
        @Tag(0xBF31)
        @Description("EnableProfile request")
        EnableProfileRequest request;

        /**
         * Same layout as the DisableProfile request, under tag 0xBF31 instead of 0xBF32: the
         * identifier element under 0xA0 and the refresh flag under 0x81.
         */
        private static class EnableProfileRequest {
            @Tag(0xA0)
            @Description("Profile identifier")
            ProfileIdentifier profileIdentifier;

            @Tag(0x81)
            Object refreshFlag;

            private static class ProfileIdentifier {
                @Tag(0x4F)
                Object isdpAid;

                @Tag(0x5A)
                Object iccid;

                static IDataParsable isdpAid() {
                    return new IsdpAid();
                }

                static IDataParsable iccid() {
                    return new Iccid();
                }
            }

            /**
             * Paired by name with refreshFlag in EnableProfileRequest.
             */
            static IDataParsable refreshFlag() {
                return new RefreshFlag();
            }
        }
    }

    private static class OutputData {
        @Tag(0xBF31)
        @Description("EnableProfile response")
        Response response;

        private static class Response {
            @Tag(0x80)
            @Description("Enable result")
            Object enableResult;

            /**
             * An empty value, or any code parse does not know, gives null. For example, a code of
             * 4 becomes WRONG_PROFILE_REENABLING and its text "Wrong profile re-enabling", while 5
             * falls to the default branch and yields null.
             */
            static String enableResult(byte[] value) {
                if (value.length > 0) {
                    int errorCode = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
                    EnableProfileResult result = EnableProfileResult.parse(errorCode);
                    return result != null ? result.getDescription() : null;
                }

                return null;
            }
        }
    }

    /**
     * Maps the result codes 0 to 4 and 127 to fixed texts. The order of the constants is never
     * used; only the switch in parse decides which code means what, so adding a constant needs a
     * matching case there.
     */
    private enum EnableProfileResult {
        OK("OK"),
        ICCID_OR_AID_NOT_FOUND("ICCID or AID not found"),
        PROFILE_NOT_IN_DISABLED_STATE("Profile not in disabled state"),
        DISALLOWED_BY_POLICY("Disallowed by policy"),
        WRONG_PROFILE_REENABLING("Wrong profile re-enabling"),
        UNDEFINED_ERROR("Undefined error");

        /**
         * Set once in the constructor and only read afterwards.
         */
        private String mDescription;

        EnableProfileResult(String description) {
            mDescription = description;
        }

        /**
         * Returns null for an unknown code rather than throwing, which lets enableResult report it
         * as having no description.
         */
        private static EnableProfileResult parse(int errorcode) {
            switch (errorcode) {
                case 0:
                    return OK;
                case 1:
                    return ICCID_OR_AID_NOT_FOUND;
                case 2:
                    return PROFILE_NOT_IN_DISABLED_STATE;
                case 3:
                    return DISALLOWED_BY_POLICY;
                case 4:
                    return WRONG_PROFILE_REENABLING;
                case 127:
                    return UNDEFINED_ERROR;
                default:
                    return null;
            }
        }

        public String getDescription() {
            return mDescription;
        }
    }
}
