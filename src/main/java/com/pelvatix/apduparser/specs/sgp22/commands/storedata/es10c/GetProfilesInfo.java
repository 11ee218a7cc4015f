/*
 * Describes the ES10c command that lists installed profiles. The request under tag 0xBF2D may
 * narrow the search by identifier or profile class and may name the wanted fields in a tag list.
 * The response under the same tag holds either a result list under 0xA0 or an error code under
 * 0x81. Each listed profile is laid out by ProfileInfoItem, which pairs most of its Object fields
 * with same-named static methods returning a parser from the objects package. Both directions go
 * through DataValueDescriptable.createFromBerTlv, and no status words get a text.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.DpProprietaryData;
import com.pelvatix.apduparser.specs.sgp22.objects.Iccid;
import com.pelvatix.apduparser.specs.sgp22.objects.Icon;
import com.pelvatix.apduparser.specs.sgp22.objects.IconType;
import com.pelvatix.apduparser.specs.sgp22.objects.IsdpAid;
import com.pelvatix.apduparser.specs.sgp22.objects.NotificationAddress;
import com.pelvatix.apduparser.specs.sgp22.objects.NotificationEvent;
import com.pelvatix.apduparser.specs.sgp22.objects.OperatorId;
import com.pelvatix.apduparser.specs.sgp22.objects.PprIds;
import com.pelvatix.apduparser.specs.sgp22.objects.ProfileClass;
import com.pelvatix.apduparser.specs.sgp22.objects.ProfileName;
import com.pelvatix.apduparser.specs.sgp22.objects.ProfileNickname;
import com.pelvatix.apduparser.specs.sgp22.objects.ProfileState;
import com.pelvatix.apduparser.specs.sgp22.objects.ServiceProviderName;
import com.pelvatix.apduparser.specs.sgp22.objects.TagList;
import com.pelvatix.apduparser.utils.Utils;

public class GetProfilesInfo extends Es10Function {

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
        // No status word is mapped here, so every pair returns null.
        return null;
    }

    private static class InputData {
        @Tag(0xBF2D)
        @Description("ProfileInfoList request")
        Request request;

        /**
         * The search criteria element under 0xA0 and the tag list under 0x5C sit side by side in
         * the request.
         */
        private static class Request {
            @Tag(0xA0)
            @Description("Search criteria")
            SearchCriteria searchCriteria;

            @Tag(0x5C)
            Object tagList;

            static IDataParsable tagList() {
                return new TagList();
            }
        }

        /**
         * Declared beside Request rather than inside it; Request refers to it by type. Its three
         * fields are the ways to narrow the search, and profileClass reuses tag 0x95 and the
         * ProfileClass parser, as ProfileInfoItem does.
         */
        private static class SearchCriteria {
            @Tag(0x4F)
            Object isdpAid;

            @Tag(0x5A)
            Object iccid;

            @Tag(0x95)
            Object profileClass;

            static IDataParsable isdpAid() {
                return new IsdpAid();
            }

            static IDataParsable iccid() {
                return new Iccid();
            }

            static IDataParsable profileClass() {
                return new ProfileClass();
            }
        }
    }

    private static class OutputData {
        @Tag(0xBF2D)
        @Description("ProfileInfoList response")
        Response response;

        /**
         * Two alternative outcomes share this element: the list under 0xA0 or an error code under
         * 0x81.
         */
        private static class Response {
            @Tag(0xA0)
            @Description("Result list")
            ProfileInfoList profileInfoList;

            @Tag(0x81)
            @Description("Error")
            Object profileInfoListError;

            /**
             * Uses Utils.bytesToInt instead of the ASN.1 Integer class the sibling commands use.
             * Only codes 1 and 127 have a text. For example, a value decoding to 1 gives
             * "Incorrect input values", while 0 or any other code returns null, as does an empty
             * value.
             */
            static String profileInfoListError(byte[] value) {
                if (value.length > 0) {
                    int errorCode = Utils.bytesToInt(value);
                    if (errorCode == 1) {
                        return "Incorrect input values";
                    }
                    if (errorCode == 127) {
                        return "Undefined error";
                    }
                }

                return null;
            }
        }
    }

    /**
     * The result list is described through entries tagged 0xE3, each laid out by ProfileInfoItem.
     */
    private static class ProfileInfoList {
        @Tag(0xE3)
        @Description("Profile info")
        ProfileInfoItem profileInfoItem;
    }

    /**
     * Most fields are Object and paired with a same-named static method that returns their parser.
     * notificationConfigurationInfo uses the nested class below, and profileOwner and
     * dpProprietaryData are typed directly with OperatorId and DpProprietaryData and have no
     * paired method.
     */
    private static class ProfileInfoItem {
        @Tag(0x5A)
        Object iccid;

        @Tag(0x4F)
        Object isdpAid;

        @Tag(0x9F70)
        @Description("Profile state")
        Object profileState;

        @Tag(0x90)
        @Description("Profile nickname")
        Object profileNickname;

        @Tag(0x91)
        @Description("Service provider name")
        Object serviceProviderName;

        @Tag(0x92)
        @Description("Profile name")
        Object profileName;

        @Tag(0x93)
        @Description("Icon type")
        Object iconType;

        @Tag(0x94)
        @Description("Icon")
        Object icon;

        @Tag(0x95)
        @Description("Profile class")
        Object profileClass;

        /**
         * Its contents are laid out by the nested NotificationConfigurationInfo class.
         */
        @Tag(0xB6)
        @Description("Notification configuration info")
        NotificationConfigurationInfo notificationConfigurationInfo;

        @Tag(0xB7)
        @Description("Profile owner")
        OperatorId profileOwner;

        @Tag(0xB8)
        @Description("DP proprietary data")
        DpProprietaryData dpProprietaryData;

        /**
         * Its parser, PprIds, comes from the profilePolicyRules method declared after the nested
         * class.
         */
        @Tag(0x99)
        @Description("Profile policy rules")
        Object profilePolicyRules;

        static IDataParsable iccid() {
            return new Iccid();
        }

        static IDataParsable isdpAid() {
            return new IsdpAid();
        }

        static IDataParsable profileState() {
            return new ProfileState();
        }

        static IDataParsable profileNickname() {
            return new ProfileNickname();
        }

        static IDataParsable serviceProviderName() {
            return new ServiceProviderName();
        }

        static IDataParsable profileName() {
            return new ProfileName();
        }

        static IDataParsable iconType() {
            return new IconType();
        }

        static IDataParsable icon() {
            return new Icon();
        }

        static IDataParsable profileClass() {
            return new ProfileClass();
        }

        /**
         * The operation under 0x80 is read by NotificationEvent and the address under 0x81 by
         * NotificationAddress.
         */
        private static class NotificationConfigurationInfo {
            @Tag(0x80)
            @Description("Profile management operation")
            Object profileManagementOperation;

            @Tag(0x81)
            @Description("Notification address")
            Object notificationAddress;

            static IDataParsable profileManagementOperation() {
                return new NotificationEvent();
            }

            static IDataParsable notificationAddress() {
                return new NotificationAddress();
            }
        }

        /**
         * Placed after the nested class; a static method's position in the class body does not
         * affect how it is found or called.
         */
        static IDataParsable profilePolicyRules() {
            return new PprIds();
        }
    }
}
