/*
 * Tag schema for the load parameters field, passed to BerTlvChainParser by LoadCommandData: tag EF
 * is a nested template described by SystemSpecificParameters and tag B6 a
 * ControlReferenceTemplate. Inside EF, the three minimum memory requirement tags have same-named
 * static formatters that print their value as a decimal integer, while the format id and data
 * block parameters tags have none.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.specs.gp.objects.ControlReferenceTemplate;
import com.pelvatix.apduparser.utils.Utils;

@Description("Load Parameters field")
public class LoadCommandParameters {
    @Tag(0xEF)
    @Description("System Specific Parameters")
    SystemSpecificParameters parameter1;

    @Tag(0xB6)
    @Description("Control Reference Template for Digital Signature")
    ControlReferenceTemplate parameter2;

    static class SystemSpecificParameters {
        @Tag(0xC6)
        @Description("Non-volatile code Minimum Memory requirement")
        Object parameter1;

        @Tag(0xC7)
        @Description("Volatile data Minimum Memory requirement")
        Object parameter2;

        @Tag(0xC8)
        @Description("Non-volatile data Minimum Memory requirement")
        Object parameter3;

        @Tag(0xCD)
        @Description("Load File Data Block format id")
        Object parameter4;

        @Tag(0xDD)
        @Description("Load File Data Block Parameters")
        Object parameter5;

        // value formatter, matched to the field of the same name
        static String parameter1(byte[] value) {
            // Utils.bytesToInt builds the integer from the value bytes, and String.valueOf prints
            // it in base 10.
            return String.valueOf(Utils.bytesToInt(value));
        }

        static String parameter2(byte[] value) {
            return String.valueOf(Utils.bytesToInt(value));
        }

        static String parameter3(byte[] value) {
            return String.valueOf(Utils.bytesToInt(value));
        }
    }
}
