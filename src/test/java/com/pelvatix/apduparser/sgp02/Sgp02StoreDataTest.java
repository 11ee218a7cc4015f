/*
 * Checks that the descriptor Sgp02SpecParser gives for one STORE DATA command accepts its header
 * and describes its data. The raw hex is split by RawApduCommand, and its CLA and INS pick the
 * descriptor. The descriptor is then given P1, P2, Lc and Le through init, and its data
 * description tree is searched by find.
 */
package com.pelvatix.apduparser.sgp02;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.specs.sgp02.Sgp02SpecParser;
import com.pelvatix.apduparser.utils.Utils;

import org.junit.Assert;
import org.junit.Test;

/**
 * The STORE DATA descriptor that a command scripting template takes from Sgp02SpecParser.
 */
public class Sgp02StoreDataTest
{
    @Test
    public void enableProfile()
    {
        // DGI 3A03 holding the ISD-P AID 0102030405
        RawApduCommand command = new RawApduCommand(Utils.hexToBytes("80E288000A3A03074F050102030405"));
        ISgp02CommandDescriptor descriptor = new Sgp02SpecParser().getCommandDescriptor(command.cla(), command.ins());
        Assert.assertTrue(descriptor.init(command.p1(), command.p2(), command.lc(), command.le()));

        // The AID node can sit below the DGI node, so the whole tree is searched rather than only
        // its root.
        IDataValueDescriptable aid = find(descriptor.getCommandDataDescription(command.data()), "ISD-P AID");
        Assert.assertEquals("0102030405", Utils.bytesToHex(aid.value()));
        Assert.assertEquals(Sgp02FunctionType.ES5_ENABLE_PROFILE, descriptor.getSgp02FunctionType());
    }

    /**
     * First node of the tree, in tree order, with that description, or null.
     */
    private static IDataValueDescriptable find(IDataValueDescriptable item, String description)
    {
        if (description.equals(item.description())) {
            return item;
        }
        // Leaf nodes may return null children, and those are skipped.
        if (item.children() != null) {
            for (IDataValueDescriptable child : item.children()) {
                IDataValueDescriptable found = find(child, description);
                // Null means the subtree held no match, so the next sibling is tried, and the
                // first match in depth-first order wins.
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
