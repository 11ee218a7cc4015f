/*
 * Extends ICommandDescriptor with the Sgp02FunctionType a descriptor belongs to.
 */
package com.pelvatix.apduparser.specs.sgp02;

import com.pelvatix.apduparser.specs.ICommandDescriptor;

public interface ISgp02CommandDescriptor extends ICommandDescriptor {
  Sgp02FunctionType getSgp02FunctionType();
}
