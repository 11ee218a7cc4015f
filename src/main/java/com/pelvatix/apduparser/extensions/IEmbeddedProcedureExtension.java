/*
 * Command extension that supplies the EmbeddedProcedure attached to a command.
 */
package com.pelvatix.apduparser.extensions;

import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;

public interface IEmbeddedProcedureExtension extends ICommandExtension {
    EmbeddedProcedure getEmbeddedProcedure();
}
