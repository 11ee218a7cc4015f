/*
 * Drives file system, logical channel and GlobalPlatform commands through one ApduManager and
 * checks the description, status text and current location reported for each transaction. The
 * manager carries the current ADF, DF and EF from one parse to the next, so the order of calls in
 * each test is what makes the later checks hold. For example, a READ BINARY or VERIFY reports the
 * EF chosen by an earlier SELECT. Chained STORE DATA blocks are tied into one session the same
 * way.
 */
package com.pelvatix.apduparser.filesystem;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import org.junit.Assert;
import org.junit.Test;

/**
 * File system, logical channel and GlobalPlatform jobs, each fed pair by pair through one
 * ApduManager as the library joins it.
 */
public class FileSystemJobsTest
{
    /**
     * Selected by selectUsim and expected by assertLocation as the current ADF in most checks.
     */
    private static final String USIM_AID = "A0000000871002FF49FF0589";

    /**
     * JUnit 4 builds a new test instance per test method, so each test starts from a manager with
     * no location.
     */
    private final ApduManager mManager = new ApduManager();

    @Test
    public void fileSystem()
    {
        ITransaction t = selectUsim();
        assertLocation(t, "USIM ADF", "7FFF", USIM_AID, null, null);

        // SFI byte 38 carries SFI 7 in its five high bits
        t = parse("00A40004026F07", "6212" + "82024121" + "83026F07" + "8A0105" + "80020009" + "880138" + "9000");
        // 0x38 is 00111000; shifting out the low three bits leaves 00111, which is 7.
        assertLocation(t, "IMSI", "7FFF", USIM_AID, "6F07", 7);

        t = parse("00B0000009", "0809101010325476989000");
        // READ BINARY selects nothing, so the location stays on EF 6F07; P1 P2 0000 and Le 09 give
        // the description.
        assertLocation(t, "Offset 0, Len 9", "7FFF", USIM_AID, "6F07", 7);

        t = parse("00200001083132333435363738", "63C2");
        // P2 01 names the PIN, and 63C2 reads as two retries left; the EF stays as it was.
        Assert.assertEquals("PIN Appl 1", t.description());
        Assert.assertTrue(status(t).endsWith("verification failed, 2 retries remaining (for the VERIFY PIN)"));
        Assert.assertEquals("6F07", Utils.bytesToHex(t.currentLocation().currentEf().fileId()));

        t = parse("00A40004023F00", dfFcp("3F00"));
        // Selecting the MF keeps the USIM as current ADF but leaves no current EF.
        assertLocation(t, "MF", "3F00", USIM_AID, null, null);

        t = parse("00A40004027F10", dfFcp("7F10"));
        // 7F10 is taken under the MF, so the current DF file ID is the path 3F007F10.
        assertLocation(t, "TELECOM", "3F007F10", USIM_AID, null, null);

        // P1 03 carries no command data
        t = parse("00A4030400", dfFcp("3F00"));
        // From 3F007F10, selecting the parent leads back to the MF.
        assertLocation(t, "MF", "3F00", USIM_AID, null, null);

        // STATUS P1 02: the terminal is about to end the current application
        t = parse("80F2020C00", "9000");
        Assert.assertEquals("[The terminal will initiate the termination of the current application]",
                t.capdu().p1().valueDescription().toString());
    }

    @Test
    public void fileControlParameters()
    {
        // life cycle 0D (termination), expanded access mode 03 read with no condition bytes
        IDataValueDescriptable fcp = parse("00A40004026F07", "6210" + "82024121" + "83026F07" + "8A010D" + "AB03800103" + "9000")
                .rapdu().data().value().children().get(0);
        // The FCP children are descriptor, file ID, life cycle and security attributes; 0D in the
        // life cycle byte reads as termination.
        Assert.assertEquals("[Termination state]", fcp.children().get(2).valueDescription().toString());
        // Access mode 03 sets bits 1 and 2, read once for EFs and once for DFs.
        IDataValueDescriptable accessMode = fcp.children().get(3).children().get(0);
        Assert.assertEquals("For EFs", accessMode.children().get(0).description());
        Assert.assertEquals("UPDATE BINARY, UPDATE RECORD, ERASE BINARY, ERASE RECORD(S)",
                accessMode.children().get(0).valueDescription().get(0));
        Assert.assertEquals("[CREATE EF, DELETE FILE(child)]", accessMode.children().get(1).valueDescription().toString());
    }

    @Test
    public void logicalChannels()
    {
        selectUsim();
        // MANAGE CHANNEL open answers 01, the number of the new channel.
        ITransaction t = parse("0070000001", "019000");
        Assert.assertEquals("Open", t.description());
        Assert.assertEquals("Command successfully executed", status(t));

        // an AID without a known application name
        t = parse("01A4040007A0000001515350", "6F098407A00000015153509000");
        // The SELECT on CLA 01 sets a location for channel 1 only.
        assertLocation(t, "ADF", "7FFF", "A0000001515350", null, null);

        t = parse("00B0000001", "089000");
        // Back on channel 0 the USIM location chosen before channel 1 was opened still holds, so
        // each channel keeps its own.
        assertLocation(t, "Offset 0, Len 1", "7FFF", USIM_AID, null, null);

        t = parse("00708001", "9000");
        Assert.assertEquals("Close", t.description());
        // P1 80 closes channel 1, after which a command on that channel has no location.
        Assert.assertNull(parse("01B0000001", "089000").currentLocation());
    }

    @Test
    public void globalPlatform()
    {
        // INSTALL with P1 40 reads as for registry update.
        ITransaction t = parse("80E640001F08A0000001510000000008A00000015104DF01018008EF06CF0101D901400000", "009000");
        Assert.assertEquals("For registry update", t.description());
        // D9 01 40 sits in the parameters (4th child), under System Specific Parameters
        IDataValueDescriptable restrict = t.capdu().data().value().children().get(3).children().get(0).children().get(1);
        Assert.assertEquals("Restrict Parameter", restrict.description());
        Assert.assertEquals("[Registry Update]", restrict.valueDescription().toString());

        // the second block completes the DGI 0202 begun in the first; the two blocks share one
        // session, completed only by the last
        t = parse("80E2080008" + "007003AABBCC0202", "9000");
        // P1 08 marks a block that is not the last, so the session stays open; the block holds DGI
        // 0070 with AABBCC, then only the tag 0202 of the next DGI.
        Assert.assertFalse(t.session().completed());
        long chain = t.session().id();
        // P1 88 sets bit 8 for the last block, P2 01 numbers it, and 02 DDEE gives the length and
        // value of DGI 0202.
        t = parse("80E2880103" + "02DDEE", "9000");
        Assert.assertEquals("Block 1", t.description());
        Assert.assertEquals(chain, t.session().id());
        Assert.assertTrue(t.session().completed());
        IDataValueDescriptable data = t.capdu().data().value();
        Assert.assertEquals("[Template DGI]", data.children().get(0).valueDescription().toString());
        // The second DGI's children are tag, length and value, so its tag and value are the first
        // and third.
        Assert.assertEquals("0202", Utils.bytesToHex(data.children().get(1).children().get(0).value()));
        Assert.assertEquals("DDEE", Utils.bytesToHex(data.children().get(1).children().get(2).value()));
    }

    private ITransaction selectUsim()
    {
        // P2 04 asks for the FCP; descriptor 7821 marks a DF.
        return parse("00A404040C" + USIM_AID,
                "6220" + "82027821" + "840C" + USIM_AID + "8A0105" + "C609900140830101830181" + "9000");
    }

    /**
     * FCP of a DF: descriptor, file ID, life cycle and PIN template, then 9000.
     */
    private static String dfFcp(String fid)
    {
        // Length 16 is 22 bytes: descriptor 4, file ID 4, life cycle 3 and PIN template 11.
        return "6216" + "82027821" + "8302" + fid + "8A0105" + "C609900140830101830181" + "9000";
    }

    private ITransaction parse(String capdu, String rapdu)
    {
        return mManager.parse(new RawApduTransaction(
                new RawApduCommand(Utils.hexToBytes(capdu)),
                new RawApduResponse(Utils.hexToBytes(rapdu))));
    }

    private static String status(ITransaction t)
    {
        // First entry of the status word's value description, the text every status check here
        // compares.
        return t.rapdu().status().valueDescription().get(0);
    }

    private static void assertLocation(ITransaction t, String description, String df, String aid, String ef, Integer sfi)
    {
        // ef and sfi are null when no current EF is expected; sfi is an Integer so that null
        // compares as well.
        Assert.assertEquals(description, t.description());
        // Every call also requires the 9000 status text.
        Assert.assertEquals("Command successfully executed", status(t));
        ICurrentLocation location = t.currentLocation();
        Assert.assertEquals(df, Utils.bytesToHex(location.currentDf().fileId()));
        Assert.assertEquals(aid, Utils.bytesToHex(location.currentAdf().aid()));
        Assert.assertEquals(ef, location.currentEf() == null ? null : Utils.bytesToHex(location.currentEf().fileId()));
        Assert.assertEquals(sfi, location.currentEf() == null ? null : location.currentEf().sfi());
    }
}
