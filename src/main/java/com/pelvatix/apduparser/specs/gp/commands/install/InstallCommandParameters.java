/*
 * Declares the tag layout of the install parameters field, which InstallCommandData passes to
 * BerTlvChainParser by default. Each field pairs a @Tag value with a @Description. A field typed
 * with a nested class, such as SystemSpecificParameters, names a constructed tag whose inner tags
 * are listed in that class, while Object fields carry no nested layout. Static methods named like
 * a field, here parameter1 and parameter2 of SystemSpecificParameters, turn that tag's value bytes
 * into display text.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.specs.gp.objects.ControlReferenceTemplate;
import com.pelvatix.apduparser.utils.Utils;

@Description("Install Parameters field")
public class InstallCommandParameters {
    @Tag(0xC9)
    @Description("Application Specific Parameters")
    Object parameter1;

    @Tag(0xEF)
    @Description("System Specific Parameters")
    SystemSpecificParameters parameter2;

    @Tag(0xEA)
    @Description("UICC System Specific Parameters")
    UiccSystemSpecificParameters parameter3;

    @Tag(0xB6)
    @Description("Control Reference Template for Digital Signature")
    ControlReferenceTemplate parameter4;

    /**
     * Inner tags of the EF template; only the two memory quota fields have formatter methods, and
     * the other five tags have none here.
     */
    protected static class SystemSpecificParameters {
        @Tag(0xC7)
        @Description("Volatile Memory Quota")
        Object parameter1;

        @Tag(0xC8)
        @Description("Non-volatile Memory Quota")
        Object parameter2;

        @Tag(0xCB)
        @Description("Global Service Parameters")
        Object parameter3;

        @Tag(0xD7)
        @Description("Volatile Reserved Memory")
        Object parameter4;

        @Tag(0xD8)
        @Description("Non-volatile Reserved Memory")
        Object parameter5;

        @Tag(0xCA)
        @Description("SIM File Access and Toolkit Application Specific Parameters")
        Object parameter6;

        @Tag(0xCF)
        @Description("Implicit selection parameter")
        Object parameter7;

        // value formatter, matched to the field of the same name
        static String parameter1(byte[] value) {
            // Renders the quota as a base-10 string of the integer Utils.bytesToInt builds from
            // the value bytes.
            return String.valueOf(Utils.bytesToInt(value));
        }

        static String parameter2(byte[] value) {
            return String.valueOf(Utils.bytesToInt(value));
        }
    }

    /**
     * Inner tags of the EA template; no formatter methods are declared for these four tags.
     */
    static class UiccSystemSpecificParameters {
        @Tag(0x80)
        @Description("UICC Toolkit Application specific parameters")
        Object parameter1;

        @Tag(0xC3)
        @Description("UICC Toolkit parameters DAP")
        Object parameter2;

        @Tag(0x81)
        @Description("UICC Access Application specific parameters")
        Object parameter3;

        @Tag(0x82)
        @Description("UICC Administrative Access Application specific parameters")
        Object parameter4;
    }
}
