package com.pelvatix.apduparser.specs.sgp02;

import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.specs.sgp02.commands.Delete;
import com.pelvatix.apduparser.specs.sgp02.commands.GetData;
import com.pelvatix.apduparser.specs.sgp02.commands.GetStatus;
import com.pelvatix.apduparser.specs.sgp02.commands.Install;
import com.pelvatix.apduparser.specs.sgp02.commands.StoreData;

/**
 * Picks the SGP.02 command descriptor for a CLA/INS pair, or null if none applies.
 */
public class Sgp02SpecParser {
  public ISgp02CommandDescriptor getCommandDescriptor(byte cla, byte ins) {
    // The shift works on the sign-extended int, and the mask keeps only the high nibble: 0x84
    // gives 8 and 0xC4 gives 0x0C. Only CLA values 0x8X and 0xCX are accepted.
    final int claStart = (cla >> 4) & 0x0F;
    ISgp02CommandDescriptor command = null;

    // Each match returns a new descriptor instance. Any other INS, or a matching INS with another
    // CLA, returns null. An INS that CommandType does not know must not reach the switch, which
    // throws on null.
    if (CommandType.find(ins) == null)
      return null;
    switch (CommandType.find(ins)) {
      case GET_DATA:
        if (claStart == 0x08 || claStart == 0x0C)
          command = new GetData();
        break;

      case STORE_DATA:
        if (claStart == 0x08 || claStart == 0x0C)
          command = new StoreData();
        break;

      case DELETE:
        if (claStart == 0x08 || claStart == 0x0C)
          command = new Delete();
        break;

      case GET_STATUS:
        if (claStart == 0x08 || claStart == 0x0C)
          command = new GetStatus();
        break;

      case INSTALL:
        if (claStart == 0x08 || claStart == 0x0C)
          command = new Install();
        break;

    }
    return command;
  }
}
