/*
 * Lists the SGP.22 ES10a, ES10b and ES10c functions between LPA and eUICC, each with its
 * interface, a short display name and a longer description. ProtocolType supplies the interface
 * label and the source and destination parties shared by all functions of that interface.
 * toEmbeddedProcedure turns a constant into an EmbeddedProcedure that carries these names and
 * directions, with an optional block number in the display name.
 */
package com.pelvatix.apduparser.specs.sgp22;

import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.utils.Utils;

@SuppressWarnings("SpellCheckingInspection")
public enum Sgp22FunctionType {
    ES10A_GET_EUICC_CONFIGURED_ADDRESSES(ProtocolType.ES10A, "Get eUICC configured addresses",
            "This function retrieves the Root SM-DS and if configured the Default SM-DP+ address from the eUICC, both addresses are coded as FQDN"),
    ES10A_SET_DEFAULT_DP_ADDRESS(ProtocolType.ES10A, "Set default SM-DP+ address",
            "This function is used to update the default SM-DP+ address"),

    ES10B_PREPARE_DOWNLOAD(ProtocolType.ES10B, "Prepare download",
            "This function initiates a Bound Profile Package download after a successful authentication of an SM-DP+"),
    ES10B_LOAD_BOUND_PROFILE_PACKAGE(ProtocolType.ES10B, "Load BPP",
            "This function transfers a Bound Profile Package to the eUICC"),
    ES10B_GET_EUICC_CHALLENGE(ProtocolType.ES10B, "Get eUICC challenge",
            "This function initiates a RSP session between an RSP Server and the ISD-R"),
    /**
     * Both eUICC info constants carry the same name and description, so the procedures built from
     * them differ only in the optional block suffix.
     */
    ES10B_GET_EUICC_INFO_1(ProtocolType.ES10B, "Get eUICC info",
            "This function gets the eUICC Information"),
    ES10B_GET_EUICC_INFO_2(ProtocolType.ES10B, "Get eUICC info",
            "This function gets the eUICC Information"),
    ES10B_LIST_NOTIFICATION(ProtocolType.ES10B, "List notification",
            "This function is used by the LPA to list all available pending notifications from an eUICC before retrieving a specific notification"),
    ES10B_RETRIEVE_NOTIFICATIONS_LIST(ProtocolType.ES10B, "Retrieve notifications list",
            "This function retrieves the list of Pending notifications for installed Profiles including their confirmation required and the related data"),
    ES10B_REMOVE_NOTIFICATION_FROM_LIST(ProtocolType.ES10B, "Remove notification from list",
            "This function informs the eUICC that a specific Notification has been sent to the recipient address and the eUICC SHALL remove such Notification from the Pending Notifications List"),
    ES10B_LOAD_CRL(ProtocolType.ES10B, "Load CRL",
            "This function is used to transfer a CRL-A to the eUICC, it is optionally supported by the Device and the eUICC, as indicated by their corresponding capabilities"),
    ES10B_AUTHENTICATE_SERVER(ProtocolType.ES10B, "Authenticate server",
            "This function performs the authentication of the RSP Server by the eUICC"),
    ES10B_CANCEL_SESSION(ProtocolType.ES10B, "Cancel session",
            "This function allows to cancel an on-going RSP session on the eUICC and to get a signed data structure that is necessary for the LPAd to request the same session cancellation to the RSP Server"),
    ES10B_GET_RAT(ProtocolType.ES10B, "Get RAT",
            "This function retrieves the Rules Authorisation Table (RAT) from the eUICC"),

    ES10C_GET_PROFILES_INFO(ProtocolType.ES10C, "Get profiles info",
            "This function retrieves the list of Profile information for installed Profiles including their current state (Enabled/Disabled) and their associated Profile Metadata"),
    ES10C_ENABLE_PROFILE(ProtocolType.ES10C, "Enable profile",
            "This function enables a Profile on the eUICC. It makes the target Profile enabled, and disables implicitly the currently Enabled Profile, if any"),
    ES10C_DISABLE_PROFILE(ProtocolType.ES10C, "Disable profile",
            "This function disables a Profile on the eUICC"),
    ES10C_DELETE_PROFILE(ProtocolType.ES10C, "Delete profile",
            "This function deletes a Profile from eUICC. The Profile to be deleted can be identified by ISD-P AID or ICCID"),
    ES10C_EUICC_MEMORY_RESET(ProtocolType.ES10C, "eUICC memory reset",
            "This function deletes selected subsets of the Profiles stored on an eUICC regardless of their enabled status or any profile policy rules"),
    ES10C_GET_EID(ProtocolType.ES10C, "Get EID",
            "This function gets the EID from the eUICC"),
    ES10C_SET_NICKNAME(ProtocolType.ES10C, "Set nickname",
            "This function is used to add or update a Profile Nickname associated to one Profile present on-card");

    /**
     * Each interface holds its display label and the parties it runs between; all three currently
     * go from LPA to eUICC.
     */
    enum ProtocolType {
        ES10A("ES10a", "LPA", "eUICC"),
        ES10B("ES10b", "LPA", "eUICC"),
        ES10C("ES10c", "LPA", "eUICC"),
        ;
        /**
         * Package-private field, separate from the enum's built-in name(), so toEmbeddedProcedure
         * gets ES10a rather than the constant name ES10A.
         */
        String name;
        String from;
        String to;
        ProtocolType(final String name, final String from, final String to) {
            this.name = name;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Set once by the constructor and read only by toEmbeddedProcedure.
     */
    private ProtocolType mProtocolType;
    private String mName;
    private String mDescription;

    Sgp22FunctionType(final ProtocolType protocolType, final String name, final String description) {
        mProtocolType = protocolType;
        mName = name;
        mDescription = description;
    }

    /**
     * A negative blockNumber keeps the plain name; for example, LOAD_BOUND_PROFILE_PACKAGE with
     * blockNumber 2 gets the display name "Load BPP (block 2)".
     */
    public EmbeddedProcedure toEmbeddedProcedure(final int blockNumber) {
        final EmbeddedProcedure procedure = new EmbeddedProcedure(mName, mProtocolType.name);
        if (blockNumber >= 0) {
            procedure.setDisplayName(mName + Utils.usFormat(" (block %d)", blockNumber));
        }
        procedure.setDescription(mDescription);
        // Both directions use the APP_DEPENDENT identity type, with the party names taken from the
        // function's interface.
        procedure.setSourceDirection(new DeviceIdentity(DeviceIdentity.Type.APP_DEPENDENT, mProtocolType.from));
        procedure.setDestinationDirection(new DeviceIdentity(DeviceIdentity.Type.APP_DEPENDENT, mProtocolType.to));
        return procedure;
    }
}
