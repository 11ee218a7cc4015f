/*
 * Tag schema for the make selectable parameters chain: tag EF opens a nested template that here
 * holds only the implicit selection tag CF, and tag B6 is a ControlReferenceTemplate. No value
 * formatters are declared.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.specs.gp.objects.ControlReferenceTemplate;

@Description("Make Selectable Parameters field")
public class MakeSelectableCommandParameters {
    @Tag(0xEF)
    @Description("System Specific Parameters")
    SystemSpecificParameters parameter1;

    @Tag(0xB6)
    @Description("Control Reference Template for Digital Signature")
    ControlReferenceTemplate parameter2;

    static class SystemSpecificParameters {
        @Tag(0xCF)
        @Description("Implicit selection parameter")
        Object parameter1;
    }
}
