/*
 * Restricts GET DATA to two SGP.02 variants, chosen by the tag that the parent's `init` leaves in
 * `mTag`: 0xBF30 for forwarded CASD data and 0xFF21 for extended card resources. `init` maps that
 * tag to a `Type` and rejects every other tag. The stored type then drives the P2 text, the
 * command and response layouts, and the function type. Data descriptions fall back to the parent
 * only when no type is set.
 */
package com.pelvatix.apduparser.specs.sgp02.commands;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.commands.getdata.Ecasd;
import com.pelvatix.apduparser.specs.sgp02.objects.Certificate;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class GetData extends com.pelvatix.apduparser.specs.gp.commands.GetData implements ISgp02CommandDescriptor {
    /**
     * Null when `mTag` is neither 0xBF30 nor 0xFF21; `init` then returns false.
     */
    private Type mType;
    
    public GetData() {
        mType = null;
    }
    
    @Override
    public boolean init(final byte p1, final byte p2, final int lc, final int originalLc) {
        final boolean valid = super.init(p1, p2, lc, originalLc);
        // Reads `mTag` only after `super.init` has run. A tag outside 0xBF30 and 0xFF21 makes
        // `init` return false even when the parent accepted the command.
        mType =  Type.parse(mTag);
        return valid && (mType != null);
    }
    
    @Override
    public List<String> getP2Description() {
        if (mType != null) {
            // Replaces the generic P2 description with the variant's own text stored in the enum.
            return Utils.toList(mType.getDescription());
        }
        return super.getP2Description();
    }
    
    @Override
    public IDataValueDescriptable getCommandDataDescription(final byte[] input) {
        if (mType == Type.FORWARDED_CASD_DATA_MECHANISM) {
            return DataValueDescriptable.createFromBerTlv(InputCasdDataMechanism.class, input);
        }
        else if (mType == Type.EXTENDED_CARD_RESOURCES_INFO) {
            // The extended card resources variant deliberately gets no command-data layout. It
            // returns null rather than falling through to the parent.
            return null;
        }
        return  super.getCommandDataDescription(input);
    }
    
    @Override
    public IDataValueDescriptable getResponseDataDescription(final byte[] bytes) {
        // Response layouts mirror the request variant: CASD data for 0xBF30 and card-resource
        // counters for 0xFF21.
        if (mType == Type.FORWARDED_CASD_DATA_MECHANISM) {
            return DataValueDescriptable.createFromBerTlv(OutputCasdDataMechanism.class, bytes);
        }
        else if (mType == Type.EXTENDED_CARD_RESOURCES_INFO) {
            return DataValueDescriptable.createFromBerTlv(OutputCardResourcesInfo.class, bytes);
        }
        else {
            return super.getResponseDataDescription(bytes);
        }
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        // Both recognised variants belong to the same ES5 capability audit function.
        return (mType != null) ? Sgp02FunctionType.ES5_EUICC_CAPABILITY_AUDIT : null; 
    }
    
    /**
     * Request layout: the 0x5C value is handed to the `Ecasd` parser instead of being shown raw.
     */
    private static class InputCasdDataMechanism{
        @Description("Forwarded CASD Data")
        @Tag(0x5C)
        Object ecasd;
        
        static IDataParsable ecasd() { 
            return new Ecasd();
        }
    }
    
    /**
     * Response layout: the 0xBF30 template wraps a 0x7F21 certificate.
     */
    private static class OutputCasdDataMechanism{

        @Description("Forwarded CASD data")
        @Tag(0xBF30)
        CasdData casdData;
        
        static class CasdData {
            @Description("Certificate")
            @Tag(0x7F21)
            GetDataCertificate certificateData;
            
            /**
             * Reuses the shared `Certificate` fields and adds the ECASD image number under tag
             * 0x45, rendered as an unsigned big-integer string.
             */
            static class GetDataCertificate extends Certificate {
                
                @Description("ECASD image number")
                @Tag(0x45)
                Object ecasdImageNumber;
                
                static String ecasdImageNumber(final byte[] bytes) {
                    return Utils.bytesToUBigIntegerString(bytes);
                }
            }
        }
    }
    
    private static class OutputCardResourcesInfo {

        @Description("Extended card resources information")
        @Tag(0xFF21)
        ExtendedCardResources extendedCardResources;
        
        /**
         * The three counters under 0xFF21 share one rule: an empty value renders as null, and any
         * other value renders as the decimal text of `Utils.bytesToInt`.
         */
        static class ExtendedCardResources {
            @Description("Number of installed application")
            @Tag(0x81)
            Object appNumber;
            
            static String appNumber(final byte[] bytes) {
                if (bytes.length > 0) {
                    return String.valueOf(Utils.bytesToInt(bytes));
                }
                return null;
            }
            
            @Description("Free non volatile memory")
            @Tag(0x82)
            Object memorySize;
            
            static String memorySize(final byte[] bytes) {
                if (bytes.length > 0) {
                    return String.valueOf(Utils.bytesToInt(bytes));
                }
                return null;
            }

            @Description("Free volatile memory")
            @Tag(0x83)
            Object volatileMemorySize;
            
            static String volatileMemorySize(final byte[] bytes) {
                if (bytes.length > 0) {
                    return String.valueOf(Utils.bytesToInt(bytes));
                }
                return null;
            }
        }
    }
    
    private static enum Type {
        EXTENDED_CARD_RESOURCES_INFO("Extended Card Resources Information available for Card Content Management"),
        FORWARDED_CASD_DATA_MECHANISM("Forwarded CASD Data mechanism");
        
        private String mDescription;
        
        private Type(final String description) {
            mDescription = description;
        }
        
        public String getDescription() {
            return mDescription;
        }
        
        /**
         * Only these two tags map to a variant; any other tag returns null, which makes `init`
         * fail.
         */
        private static Type parse(final int tag) {
            switch (tag) {
                case 0xBF30:
                    return FORWARDED_CASD_DATA_MECHANISM;
                case 0xFF21:
                    return EXTENDED_CARD_RESOURCES_INFO;
            }
            
            return null;
        }
    }
}
