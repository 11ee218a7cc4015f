/*
 * Chooses a command descriptor for SGP.22 traffic from the CLA and INS bytes of an APDU,
 * recognising only STORE DATA with a CLA high nibble of 8 or C. It gives no status descriptions
 * and reports the application identifier it is bound to.
 */
package com.pelvatix.apduparser.specs.sgp22;

import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.BaseAppSpecParser;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.OnStateChangedListener;
import com.pelvatix.apduparser.specs.sgp22.commands.StoreData;

/*
Reference: SGP.22
 */
public class Sgp22SpecParser extends BaseAppSpecParser {

    public Sgp22SpecParser(final OnStateChangedListener onStateChangedListener) {
        super(onStateChangedListener);
    }

    @Override
    public ICommandDescriptor getCommandDescriptor(final byte cla, final byte ins) {
        // The mask is needed because a negative byte shifts with sign extension: CLA 0x80 is -128,
        // shifts to -8, and masks to 8.
        final int claStart = (cla >> 4) & 0xF;
        final CommandType cmdType = CommandType.find(ins);
        ICommandDescriptor cmd = null;
        // Every INS other than STORE DATA falls through, and null is returned.
        switch (cmdType) {
            case STORE_DATA: {
                if (claStart == 0x8 || claStart == 0xC) {
                    cmd = new StoreData();
                }
                break;
            }
        }
        return cmd;
    }

    @Override
    protected Status getStatusDescription(final byte sw1, final byte sw2) { return null; }

    /**
     * A new array is built on each call, so callers cannot change the value seen by others.
     */
    @Override
    public byte[] getAid() { return new byte[] {(byte)0xA0, 0x00, 0x00, 0x05, 0x59, 0x10, 0x10, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0x89, 0x00, 0x00, 0x01, 0x00}; }
}
