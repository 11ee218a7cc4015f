/*
 * Describes the SGP.02 variants of the DELETE command on top of the GlobalPlatform DELETE
 * description. `init` accepts only P1=P2=0 or a P2 of 0x40, which asks to delete a root security
 * domain. `getCommandDataDescription` sorts the command data into a delete variant by its
 * top-level BER-TLV tags, stores it in `mType`, and chooses the matching field layout.
 * `getSgp02FunctionType` and `getStatusDescription` read `mType`, so they give variant-specific
 * answers only after the command data has been described. Unknown data and unlisted status words
 * fall back to the parent's handling.
 */
package com.pelvatix.apduparser.specs.sgp02.commands;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.commands.delete.CardContent;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

/**
 * Specialises the GlobalPlatform DELETE by inheritance, so anything not overridden here keeps the
 * generic behaviour.
 */
public class Delete extends com.pelvatix.apduparser.specs.gp.commands.Delete implements ISgp02CommandDescriptor {
    /**
     * Holds the variant found in the last command data described; it stays null before that, or
     * when none of the known tags is present.
     */
    private Type mType;
    /**
     * Set by `init` from P2 and read by `getP2Description` to replace the generic P2 text.
     */
    private boolean mDeleteRootDomain;

    @Override
    public boolean init(final byte p1, final byte p2, final int lc, final int originalLc) {
        mDeleteRootDomain = p2 == (byte) 0x40;
        // The command is valid only if the parent accepts it and either P2 is 0x40 (with any P1)
        // or both P1 and P2 are zero. For example, P1=0x00 with P2=0x80 is rejected even if the
        // parent accepts it.
        return super.init(p1, p2, lc, originalLc) && (mDeleteRootDomain || (p1 == 0 && p2 == 0));
    }
    
    @Override
    public List<String> getP2Description() {
        if (mDeleteRootDomain) {
            return Utils.toList("Delete a root security domain and all associated applications");
        }
        
        return super.getP2Description();
    }
    
    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        // The null check is needed because a switch on a null enum throws a NullPointerException.
        if (mType != null) {
            switch (mType) {
                case DELETE_PROFILE:
                    return Sgp02FunctionType.ES5_DELETE_PROFILE;
                case MASTER_DELETE:
                    return Sgp02FunctionType.ES5_MASTER_DELETE;
                case FINALISATION_ISDR_HANDOVER:
                    return Sgp02FunctionType.ES5_FINALISE_ISDR_HANDOVER;
            }
        }
        // No SGP.02 function is reported until the command data has classified the variant.
        return null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(final byte[] bytes) {
        // Overwrites the variant on every call, so the later status and function-type lookups
        // reflect the most recent data described.
        mType = Type.parse(bytes);
        if (mType != null) {
            if (mType == Type.MASTER_DELETE) {
                return DataValueDescriptable.createFromBerTlv(MasterDeleteData.class, bytes);
            }
            else if (mType == Type.DELETE_PROFILE) {
                return DataValueDescriptable.createFromBerTlv(DeleteProfileData.class, bytes);
            }
            else if (mType == Type.FINALISATION_ISDR_HANDOVER) {
                return DataValueDescriptable.createFromBerTlv(FinalisationHandoverData.class, bytes);
            }
        }
        // Data without 0xB6, 0x9E, 0x4F or 0xF2 at top level gets the generic GlobalPlatform
        // layout.
        return super.getCommandDataDescription(bytes);
    }
    
    @Override
    public Status getStatusDescription(final byte sw1, final byte sw2) {
        Status status = null;
        
        // Only SW 0x6985 is reinterpreted for master delete and finalisation, and 0x6985 or 0x69E1
        // for profile deletion. The same status word therefore gets different text depending on
        // the variant.
        if (mType != null && mType == Type.MASTER_DELETE) {
            if (sw1 == 0x69 && sw2 == (byte) 0x85) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile is not in the Disabled state or Profile has the Fall-back Attribute"); 
            }
        }
        else if (mType != null && mType == Type.DELETE_PROFILE) {
            if (sw1 == 0x69) {
                if (sw2 == (byte) 0x85) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Profile is in Enable State or Profile has the Fall-back Attribute"); 
                }
                else if (sw2 == (byte)0xE1) { 
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "POL1 of the Profile prevents deletion");                     
                }
            }
        }
        
        else if (mType != null && mType == Type.FINALISATION_ISDR_HANDOVER) {
            if (sw1 == 0x69 && sw2 == (byte) 0x85) {
                status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Key (s) of key set used for the current secure channel is / are among the keys to be deleted");   
            }
        }
        
        // Any status word not matched above, or any status word when no variant was found, is
        // described by the parent.
        return (status != null) ? status : super.getStatusDescription(sw1, sw2);
    }

    /**
     * Layout for a plain profile deletion: only the ISD-P AID under tag 0x4F.
     */
    private static class DeleteProfileData {
        @Description("ISD-P AID")
        @Tag(0x4F)
        Object aid;  
    }
    
    /**
     * Layout for the ISD-R handover finalisation. The 0xF2 value is marked as not constructed and
     * handed to the `CardContent` parser instead of being split as nested TLVs.
     */
    private static class FinalisationHandoverData {
        @Description("Card content")
        @Tag(0xF2)
        @Constructed(value = false)
        Object cardContent;
        
        static IDataParsable cardContent() {
            return new CardContent();
        }
    }
    
    /**
     * Layout for a master delete: the ISD-P AID, a signature control reference template under
     * 0xB6, and the delete token under 0x9E.
     */
    private static class MasterDeleteData {
        @Description("ISD-P AID to be deleted")
        @Tag(0x4F)
        Object aid;    
        
        @Description("Control Reference Template for Digital Signature")
        @Tag(0xB6)
        @Constructed
        ControlReferenceTemplate controlReferenceTemplate;
        
        @Description("Delete token")
        @Tag(0x9E)
        Object deleteToken;
        
        /**
         * Nested fields read from inside the 0xB6 template. The three numeric fields are each
         * paired with a same-named static method that renders the value with
         * `Utils.bytesToUBigIntegerString`.
         */
        static class ControlReferenceTemplate {
            @Description("Identification number of the ISD-P")
            @Tag(0x42)
            Object identificationNumber;
            
            static String identificationNumber(final byte[] bytes) {
                return Utils.bytesToUBigIntegerString(bytes);
            }
            
            @Description("Image number of the ISD-P")
            @Tag(0x45)
            Object imageNumber;
            
            static String imageNumber(final byte[] bytes) {
                return Utils.bytesToUBigIntegerString(bytes);
            }
            
            @Description("Application Provider identifier")
            @Tag(0x5F20)
            Object applicationProviderIdentifier;
            
            @Description("Token identifier number")
            @Tag(0x93)
            Object tokenIdentifierNumber;
            
            static String tokenIdentifierNumber(final byte[] bytes) {
                return Utils.bytesToUBigIntegerString(bytes);
            }
        }    
    }
    
    private static enum Type {
        DELETE_PROFILE,
        MASTER_DELETE,
        FINALISATION_ISDR_HANDOVER;
        
        // Picks the delete variant from the top-level tags present in the command data
        static Type parse(final byte[] bytes) {
            final List<Integer> tags = BerTlv.getTags(bytes, 0, bytes.length);
            
            // The order of checks matters because master-delete data also carries tag 0x4F. Data
            // holding 4F, B6 and 9E therefore yields MASTER_DELETE, not DELETE_PROFILE, and data
            // holding only F2 yields FINALISATION_ISDR_HANDOVER.
            if (tags.contains(0xB6) || tags.contains(0x9E)) {
                return Type.MASTER_DELETE; 
            }
            
            else if (tags.contains(0x4F)) {
                return Type.DELETE_PROFILE;
            }
            
            else if (tags.contains(0xF2)) {
                return Type.FINALISATION_ISDR_HANDOVER;
            }
            
            return null;
        }
    }
}
