/*
 * Parses one ENVELOPE of an event download with a fresh ApduManager and checks the tree built from
 * its command data. It checks the event and location status values of the top-level items, then
 * the four fields split out of the location information. The response is a bare 9000, so
 * everything checked comes from the command side.
 */
package com.pelvatix.apduparser.cat;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * An ENVELOPE event download fed through ApduManager as the library joins it.
 */
public class EventDownloadTest {

    /**
     * Lc 15 is 21 bytes: the D6 tag and its length 13, then 19 bytes of event list (3), device
     * identities (4), location status (3) and location information (9).
     */
    @Test
    public void locationStatus() {
        // event list 03, device identities terminal -> UICC, normal service, MCC 123 MNC 45,
        // LAC 0001, cell ID 0002
        RawApduTransaction raw = new RawApduTransaction(
                new RawApduCommand(Utils.hexToBytes("80C2000015" + "D613" + "990103" + "820282819B0100"
                        + "930721F35400010002")),
                new RawApduResponse(Utils.hexToBytes("9000")));
        ITransaction t = new ApduManager().parse(raw);

        Assert.assertEquals("Event Download", t.description());
        // The four items are event list, device identities, location status and location
        // information; device identities is not checked.
        List<IDataValueDescriptable> items = t.capdu().data().value().children();
        Assert.assertEquals(4, items.size());
        Assert.assertEquals(Collections.singletonList("Location Status"), items.get(0).valueDescription());
        Assert.assertEquals("Location status", items.get(2).description());
        Assert.assertEquals(Collections.singletonList("Normal service"), items.get(2).valueDescription());

        IDataValueDescriptable info = items.get(3);
        Assert.assertEquals("Location information", info.description());
        List<IDataValueDescriptable> fields = info.children();
        Assert.assertEquals(Arrays.asList("MCC", "MNC", "LAC / TAC", "Cell ID"),
                Arrays.asList(fields.get(0).description(), fields.get(1).description(),
                        fields.get(2).description(), fields.get(3).description()));
        // MCC and MNC come from the swapped BCD nibbles of 21 F3 54: digits 1, 2, 3 give MCC 123,
        // the F nibble fills the place of a third MNC digit, and 5 4 read as 4, 5 give MNC 45.
        Assert.assertEquals(Collections.singletonList("123"), fields.get(0).valueDescription());
        Assert.assertEquals(Collections.singletonList("45"), fields.get(1).valueDescription());
        // LAC and cell ID are checked as raw value bytes, not as value descriptions.
        Assert.assertEquals("0001", Utils.bytesToHex(fields.get(2).value()));
        Assert.assertEquals("0002", Utils.bytesToHex(fields.get(3).value()));
    }
}
