/*
 * Gives the shared BaseSpecParser its ISO command and status lookups. getCommandDescriptor returns
 * a new descriptor for GET DATA or its odd-instruction variant, but only when the upper nibble of
 * the class byte is 0, 4 or 6; every other case yields null. Status words are handed to StatusIso.
 */
package com.pelvatix.apduparser.specs.iso;

import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.BaseSpecParser;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.OnStateChangedListener;
import com.pelvatix.apduparser.specs.iso.commands.GetData;
import com.pelvatix.apduparser.specs.iso.commands.GetDataOdd;
import com.pelvatix.apduparser.specs.iso.status.StatusIso;

public class IsoSpecParser extends BaseSpecParser {
  public IsoSpecParser(OnStateChangedListener listener) {
    super(listener);
  }

  @Override
  public ICommandDescriptor getCommandDescriptor(byte cla, byte ins) {
    ICommandDescriptor commandDescriptor = null;
    // upper nibble of the class byte
    int claStart = 0xf & (cla >> 4);

    // The 0xF mask removes the sign extension that the shift adds for class bytes of 0x80 and
    // above. For example, CLA 0x84 shifts to -8 and masks to 8, so it is rejected. CLA 0x04 or
    // 0x64 gives 0 or 6 and is accepted. Instruction types not named here fall through and leave
    // the descriptor null.
    switch (CommandType.find(ins)) {
      case GET_DATA:
        if (claStart == 0 || claStart == 4 || claStart == 6)
          commandDescriptor = new GetData();
        break;
      case GET_DATA_ODD:
        if (claStart == 0 || claStart == 4 || claStart == 6)
          commandDescriptor = new GetDataOdd();
        break;
    }
    return commandDescriptor;
  }

  @Override
  protected Status getStatusDescription(byte sw1, byte sw2) {
    return StatusIso.find(sw1, sw2);
  }
}
