/*
 * Parses a FETCH whose response carries a DISPLAY TEXT command and checks where each decoded value
 * lands in the tree under the response data.
 */
package com.pelvatix.apduparser.cat;

import static org.junit.Assert.assertEquals;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ProactiveCommandsTest {

    /**
     * Le 19 asks for 25 bytes: D0, its length 17 and 23 bytes of TLVs, which the response returns
     * ahead of 9000.
     */
    @Test
    public void testFetchDisplayText() {
        // DISPLAY TEXT, qualifier 81, UICC -> display: 8-bit text "Hello", immediate response,
        // duration 5 seconds.
        ITransaction transaction = new ApduManager().parse(new RawApduTransaction(
                new RawApduCommand(Utils.hexToBytes("8012000019")),
                new RawApduResponse(Utils.hexToBytes("D0178103012181820281028D060448656C6C6F2B00840201059000"))));

        assertEquals("Display Text", transaction.description());

        List<IDataValueDescriptable> items = transaction.rapdu().data().value().children();
        // Command details, device identities, text string, immediate response and duration, in
        // that order.
        assertEquals(5, items.size());
        // The third child of command details is the qualifier 81: its bit 1 gives high priority
        // and bit 8 waiting for the user to clear.
        assertEquals(Arrays.asList("High priority", "Wait for user to clear message"),
                items.get(0).children().get(2).valueDescription());
        assertEquals(Arrays.asList("Hello"), items.get(2).children().get(1).valueDescription());
        assertEquals("Immediate response", items.get(3).description());
        // Duration 84 02 01 05: unit 01 reads as seconds, interval 05 as 5.
        assertEquals(Arrays.asList("Seconds"), items.get(4).children().get(0).valueDescription());
        assertEquals(Arrays.asList("5"), items.get(4).children().get(1).valueDescription());
    }
}
