/*
 * Replaces the GlobalPlatform GET STATUS data layouts with ISD-P-oriented ones. Command data is
 * always parsed as search criteria. The response is parsed as GlobalPlatform Registry data (tag
 * 0xE3) only when the inherited `mValidResponse` flag is set; otherwise the parent describes it.
 * The SGP.02 function is always the ES5 capability audit.
 */
package com.pelvatix.apduparser.specs.sgp02.commands;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.TagList;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.commands.getstatus.IsdpAttributes;
import com.pelvatix.apduparser.specs.sgp02.commands.getstatus.IsdpState;
import com.pelvatix.apduparser.utils.Utils;

public class GetStatus extends com.pelvatix.apduparser.specs.gp.commands.GetStatus implements ISgp02CommandDescriptor {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] bytes) {
        // The SGP.02 layout is applied unconditionally, without consulting the parent.
        return DataValueDescriptable.createFromBerTlv(InputData.class, bytes);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] bytes) {
        // `mValidResponse` is inherited state; when it is false, the generic parent description is
        // used instead.
        if (mValidResponse) {
            return DataValueDescriptable.createFromBerTlv(OutputData.class, bytes);
        }
        else {
            return super.getResponseDataDescription(bytes);
        }
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES5_EUICC_CAPABILITY_AUDIT;
    }

    private static class InputData {
        @Description("AID")
        @Tag(0x4F)
        Object aid;

        /**
         * An empty 4F value means "match every AID", so it is described in words instead of as an
         * empty hex string.
         */
        static String aid(final byte[] bytes) {
            if (bytes.length > 0) {
                return Utils.bytesToHex(bytes);
            }
            return "Searches for all the occurrences using a search criteria of 4F00";
        }

        @Description("Life cycle state")
        @Tag(0x9F70)
        Object lifeCycleState;

        static IDataParsable lifeCycleState() {
            return new IsdpState();
        }

        @Description("ISD-P attributes")
        @Tag(0x53)
        Object isdpAttributes;

        static IDataParsable isdpAttributes() {
            return new IsdpAttributes();
        }
        
        /**
         * The tag list has no description annotation; its value is parsed by `TagList`.
         */
        @Tag(0x5C)
        Object tagList;
        static IDataParsable tagList(){
            return new TagList();
        }
    }

    private static class OutputData {
        @Description("GlobalPlatform Registry related data")
        @Tag(0xE3)
        Response registryRelatedData;

        /**
         * Fields of each registry entry. Life cycle state and ISD-P attributes use the same
         * parsers as the search criteria.
         */
        static class Response {
            @Description("AID")
            @Tag(0x4F)
            Object aid;

            @Description("Life cycle state")
            @Tag(0x9F70)
            Object lifeCycleState;

            static IDataParsable lifeCycleState() {
                return new IsdpState();
            }

            @Description("ISD-P attributes")
            @Tag(0x53)
            Object isdpAttributes;

            static IDataParsable isdpAttributes() {
                return new IsdpAttributes();
            }
        }
    }
}
