package com.pelvatix.apduparser.cat;

import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileBoolFeature;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileFeature;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * A SIM toolkit job followed through one ApduManager, as a log reader joins it: each pair is
 * parsed in order and the described trees are checked.
 */
public class SimToolkitJobTest {

	@Test
	public void testSimToolkitJob() {
		ApduManager manager = new ApduManager();

		// TERMINAL PROFILE, byte 1 = 09: profile download and menu selection
		parse(manager, "80100000050900000000", "9000");
		ITerminalProfile profile = manager.getTerminalProfile();
		Assert.assertEquals(5, profile.bytes().size());
		ITerminalProfileFeature menuSelection = profile.bytes().get(0).features().get(3);
		Assert.assertEquals("Menu selection", menuSelection.description());
		Assert.assertTrue(((ITerminalProfileBoolFeature) menuSelection).value());

		// FETCH of SET UP MENU: alpha identifier "Menu", items 1 "Item1" and 2 "Item2"
		List<String> menu = texts(parse(manager, "8012000021",
				"D01F81030125008202818285044D656E758F06014974656D318F06024974656D329000").rapdu().data());
		Assert.assertTrue(menu.contains("Menu"));
		Assert.assertEquals(2, Collections.frequency(menu, "Item"));
		Assert.assertTrue(menu.contains("Item1") && menu.contains("Item2"));

		// its TERMINAL RESPONSE: command performed successfully
		List<String> response = texts(parse(manager, "801400000C810301250082028281830100", "9000").capdu().data());
		Assert.assertFalse(response.contains("Error") || response.contains("Unknown"));

		// ENVELOPE menu selection of item 2
		List<String> selection = texts(parse(manager, "80C2000009D30782020181900102", "9000").capdu().data());
		Assert.assertTrue(selection.contains("Item identifier"));
		Assert.assertFalse(selection.contains("Error") || selection.contains("Unknown"));

		// ENVELOPE SMS-PP download, DCS F6 (8-bit data, class 2): the user data is a command packet
		List<String> download = texts(parse(manager, "80C200003AD1388202838106039121438B2D40048121437FF6221010210000001E02700000190D00000000B00010000000000100AA09220700A40004023F00",
				"9000").capdu().data());
		Assert.assertTrue(download.contains("TAR"));
		Assert.assertTrue(download.contains("Secured data"));
	}

	@Test
	public void testTerminalResponseOfUnknownCommandType() {
		// type 12 (SEND USSD) has no ProactiveType: its text string is shown unknown
		List<String> response = texts(parse(new ApduManager(),
				"80140000148103011200820282818301008D060448656C6C6F", "9000").capdu().data());
		Assert.assertTrue(response.contains("Unknown"));
		Assert.assertFalse(response.contains("Error"));
	}

	@Test
	public void testRefreshFileListHoldingFileId3F() {
		// REFRESH of 3F00/7FFF/6F3F and 3F00/2FE2
		List<String> refresh = texts(parse(new ApduManager(), "8012000018",
				"D016810301010182028182920B023F007FFF6F3F3F002FE29000").rapdu().data());
		Assert.assertTrue(refresh.contains("File #0") && refresh.contains("File #1"));
		Assert.assertFalse(refresh.contains("File #2"));
	}

	@Test
	public void testEnvelopeContainer() {
		ApduManager manager = new ApduManager();

		// call control encapsulated after an eCAT sequence number, answered with a call control result
		ITransaction callControl = parse(manager, "80C200001BDE19820282817F0021038000017F001001D4820282818603912143",
				"7F002103C00001000586039121439000");
		Assert.assertTrue(texts(callControl.capdu().data()).contains("Call Control"));
		Assert.assertFalse(texts(callControl.capdu().data()).contains("Error"));
		Assert.assertTrue(texts(callControl.rapdu().data()).contains("Call control result"));

		// encrypted container: encrypted TLV list and MAC both ways
		List<String> encrypted = texts(parse(manager, "80C2000014DE12820282817F0022040102030460040A0B0C0D",
				"7F0022040102030460040A0B0C0D9000").rapdu().data());
		Assert.assertTrue(encrypted.contains("Encrypted TLV list") && encrypted.contains("MAC"));
	}

	private static ITransaction parse(ApduManager manager, String capdu, String rapdu) {
		return manager.parse(new RawApduTransaction(
				new RawApduCommand(Utils.hexToBytes(capdu)),
				new RawApduResponse(Utils.hexToBytes(rapdu))));
	}

	/**
	 * Descriptions and value descriptions of every node of the data, in tree order.
	 */
	private static List<String> texts(IDataDescriptable data) {
		List<String> texts = new ArrayList<>();
		collect(data.value(), texts);
		return texts;
	}

	private static void collect(IDataValueDescriptable item, List<String> texts) {
		texts.add(item.description());
		if (item.valueDescription() != null)
			texts.addAll(item.valueDescription());
		if (item.children() != null)
			for (IDataValueDescriptable child : item.children())
				collect(child, texts);
	}
}
