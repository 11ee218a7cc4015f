/*
 * Describes a SET STATUS command APDU. init decodes P1 into one of three target kinds and P2 into
 * a life cycle state for that kind, storing both in fields. The P1/P2, short-description and
 * command-data methods then read those fields, so init must run first. getStatusDescription
 * depends only on the status bytes and adds text for two error codes.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.objects.LifeCycleState;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class SetStatus implements ICommandDescriptor {
    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    private StatusType mStatusType;
    private LifeCycleState.ApplicationState mApplicationState;
    private LifeCycleState.SecurityDomainState mSecurityDomainState;
    private LifeCycleState.CardState mCardState;

    private static final String DESCRIPTION = "Used to modify the card Life Cycle State or the Application Life Cycle State";


    @Override
    public boolean init(byte p1, byte p2, int lc, int le) {
        // StatusType.parse keeps only the top three bits of P1, for example 0x80 gives
        // IssuerSecurityDomain and 0x20 gives null, so the whole branch below is skipped and init
        // returns false.
        mStatusType = StatusType.parse(p1);
        if ( mStatusType != null ) {

            if (mStatusType == StatusType.IssuerSecurityDomain) {
                // No fallback exists for the card branch, so a P2 that CardState.parse does not
                // recognise leaves every state null and init returns false.
                mCardState = LifeCycleState.CardState.parse(p2);
            } else if (mStatusType == StatusType.ApplicationOrSupplementarySecurityDomain) {
                mApplicationState = LifeCycleState.ApplicationState.parse(p2);
                // An unrecognised P2 is still accepted here: bit 7, as Utils.bitIsSet counts it,
                // chooses LOCKED when set and PREVIOUS when clear, so this branch always ends with
                // a non-null state.
                if (mApplicationState == null)
                    mApplicationState = Utils.bitIsSet(p2, 7) ? LifeCycleState.ApplicationState.LOCKED : LifeCycleState.ApplicationState.PREVIOUS;
            } else if (mStatusType == StatusType.SecurityDomainAndApplications) {
                mSecurityDomainState = LifeCycleState.SecurityDomainState.parse(p2);
                // Only PERSONALIZED and LOCKED are kept from parse; any other parsed state, or
                // none, falls back to the same bit 7 rule as the application branch.
                if (mSecurityDomainState == null
                        || (mSecurityDomainState != LifeCycleState.SecurityDomainState.PERSONALIZED && mSecurityDomainState != LifeCycleState.SecurityDomainState.LOCKED))
                    mSecurityDomainState = Utils.bitIsSet(p2, 7) ? LifeCycleState.SecurityDomainState.LOCKED : LifeCycleState.SecurityDomainState.PREVIOUS;
            }

        }
        // Success needs both a known P1 kind and a decoded state, which in practice can only fail
        // for an unknown P1 or an unrecognised card state.
        return mStatusType != null && (mCardState != null || mApplicationState != null || mSecurityDomainState != null);
    }

    @Override
    public List<String> getP1Description() {
        // Returns null when init did not recognise P1.
        return mStatusType != null ? Utils.toList(mStatusType.getDescription()) : null;
    }

    @Override
    public List<String> getP2Description() {
        // States are checked in the same order as getShortDescription, so both methods report the
        // same state.
        String state = null;
        if (mApplicationState != null) {
            state = mApplicationState.toString();
        } else if (mSecurityDomainState != null) {
            state = mSecurityDomainState.toString();
        } else if (mCardState != null) {
            state = mCardState.toString();
        }

        return state != null ? Utils.toList("State: " + state) : null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        // The issuer security domain form is not described as carrying an AID, so only the other
        // two kinds wrap the command data as an AID; an unknown P1 also yields null.
        if (mStatusType != null && mStatusType != StatusType.IssuerSecurityDomain) {
            DataValueDescriptable aid = new DataValueDescriptable("AID");
            aid.setValue(data);
            return aid;
        }
        return null;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    @Override
    public String getShortDescription() {
        if (mApplicationState != null) {
            return mApplicationState.toString();
        } else if (mSecurityDomainState != null) {
            return mSecurityDomainState.toString();
        } else if (mCardState != null) {
            return mCardState.toString();
        }
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        Status status = null;

        // Only 6A80 and 6A88 get text here; any other pair of status bytes returns null.
        if (sw1 == 0x6a) {
            // The cast is needed because sw2 is a signed byte: the int literal 0x80 is 128, which
            // no byte can equal, while (byte) 0x80 is -128.
            if (sw2 == (byte) 0x80) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect values in command data");
            } else if (sw2 == (byte) 0x88) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
            }
        }

        return status;
    }

    /**
     * Maps the top three bits of P1 to the object whose state is being set and holds the text that
     * getP1Description returns.
     */
    private enum StatusType {
        IssuerSecurityDomain("Indicate Issuer Security Domain"),
        ApplicationOrSupplementarySecurityDomain("Indicate Application or Supplementary Security Domain"),
        SecurityDomainAndApplications("Indicate Security Domain and its associated Applications");

        private String mDescription;
        StatusType(String description) {
            mDescription = description;
        }

        public static StatusType parse(byte p1) {
            // The mask drops the low five bits, so 0x80 and 0x9F both map to IssuerSecurityDomain.
            // Masking also turns a negative byte into a positive int. The patterns 0x00, 0x20,
            // 0xA0, 0xC0 and 0xE0 return null.
            switch (p1 & 0xE0) {
                case 0x80:
                    return IssuerSecurityDomain;
                case 0x40:
                    return ApplicationOrSupplementarySecurityDomain;
                case 0x60:
                    return SecurityDomainAndApplications;
                default:
                    return null;
            }
        }

        public String getDescription() {
            return mDescription;
        }
    }
}
