package com.pelvatix.apduparser.specs.sgp02.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.commands.storedata.StoreDataFunction;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Describes SGP.02 STORE DATA by delegating to a `StoreDataFunction` chosen from the first two
 * bytes of the command data. That choice is made only in `getCommandDataDescription`, so the
 * response, status and function-type answers depend on it having been called first. Without a
 * matching function, every method falls back to the parent or to null.
 */
public class StoreData extends com.pelvatix.apduparser.specs.gp.commands.StoreData implements ISgp02CommandDescriptor {
    private StoreDataFunction mFunction;

    @Override
    public IDataValueDescriptable getCommandDataDescription(final byte[] bytes) {        
        // With fewer than two bytes, no lookup happens and `mFunction` keeps whatever a previous
        // call set.
        if (bytes.length >= 2) {
            // The first two bytes are combined into one integer tag that selects the function.
            final int dgiTag = Utils.bytesToInt(bytes[0], bytes[1]);
            mFunction = StoreDataFunction.instantiate(dgiTag);
        }

        return (mFunction != null) ? mFunction.getCommandDataDescription(bytes) : super.getCommandDataDescription(bytes);        
    }
    
    @Override
    public IDataValueDescriptable getResponseDataDescription(final byte[] bytes) {
        return (mFunction != null) ? mFunction.getResponseDataDescription(bytes) : super.getResponseDataDescription(bytes);
    }
    
    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return (mFunction != null) ? mFunction.getSgp02FunctionType() : null;
    }
    
    @Override
    public Status getStatusDescription(final byte sw1, final byte sw2) {
        final Status status = (mFunction != null) ? mFunction.getStatusDescription(sw1, sw2) : null;
        // Falls back to the parent when there is no function, or when the function has no text for
        // this status word.
        return (status != null) ? status : super.getStatusDescription(sw1, sw2);
    }
}
