/*
 * Accepts only two INSTALL forms. P1=0x0C with P2=0 is create ISD-P and reports ES5_CREATE_ISDP.
 * P1=0x20 with P2=0 is personalisation and reports no SGP.02 function. `init` records the form and
 * Lc, and `getCommandDataDescription` then runs the matching GlobalPlatform install parser,
 * labelling the AID as the ISD-P.
 */
package com.pelvatix.apduparser.specs.sgp02.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.gp.commands.install.InstallCommandData;
import com.pelvatix.apduparser.specs.gp.commands.install.PersonalizationCommandData;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.commands.install.SgpInstallCommandParameters;

public class Install extends com.pelvatix.apduparser.specs.gp.commands.Install implements ISgp02CommandDescriptor {
    private static final String ISDP_AID_DESC = "Application AID of ISD-P";
    private Sgp02FunctionType mFunctionType;
    private Type mType;
    /**
     * Lc from `init`, used later to locate the start of the command data inside the buffer.
     */
    private int mLc;
    
    @Override
    public boolean init(final byte p1, final byte p2, final int lc, final int originalLc) {
        mLc = lc;
        if (p1 == 0x0C && p2 == 0x00) {
            mFunctionType = Sgp02FunctionType.ES5_CREATE_ISDP;
            mType = Type.CREATE_ISDP;
        }
        else if (p1 == 0x20 && p2 == 0x00) {
            // The function type is left unset here, so personalisation reports null from
            // `getSgp02FunctionType`.
            mType = Type.PERSONALISATION;
        }
        // Any other P1/P2 pair leaves `mType` null and makes `init` return false.
        return super.init(p1, p2, lc, originalLc) && mType != null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(final byte[] bytes) {
        // The count of bytes preceding the Lc-long data. For example, a 20-byte buffer with Lc 16
        // gives an offset of 4, which is passed to the parsers.
        final int offset = bytes.length - mLc;
        DataValueDescriptable dataValueDescriptable = new DataValueDescriptable();
        if (mType == Type.CREATE_ISDP) {
            // The create form parses the whole buffer with the SGP-specific install parameters
            // class.
            new InstallCommandData(offset, ISDP_AID_DESC, SgpInstallCommandParameters.class).parse(bytes, 0, bytes.length, dataValueDescriptable);
            return dataValueDescriptable;
        }
        else if (mType == Type.PERSONALISATION) {
            new PersonalizationCommandData(offset, ISDP_AID_DESC).parse(bytes, 0, bytes.length, dataValueDescriptable);
            return dataValueDescriptable;
        }
        return super.getCommandDataDescription(bytes);
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return mFunctionType;
    }
    
    private static enum Type {
        CREATE_ISDP,
        PERSONALISATION
    }
}
