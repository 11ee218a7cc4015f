/*
 * Tag schema for the extradition parameters chain: ExtraditionCommandData hands this class to
 * BerTlvChainParser, and its only tagged field maps tag B6 to a ControlReferenceTemplate.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.specs.gp.objects.ControlReferenceTemplate;

@Description("Extradition Parameters field")
public class ExtraditionCommandParameters {
    @Tag(0xB6)
    @Description("Control Reference Template for Digital Signature")
    ControlReferenceTemplate parameter1;
}
