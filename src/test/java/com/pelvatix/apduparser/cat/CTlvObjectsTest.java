package com.pelvatix.apduparser.cat;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import org.junit.Assert;
import org.junit.Test;

/**
 * Comprehension TLV objects as a log reader meets them: inside a proactive command fetched through
 * ApduManager.
 */
public class CTlvObjectsTest {

	@Test
	public void testSetUpCallAlphaIdentifierAndAddress() {
		// FETCH of SET UP CALL: alpha identifier "Call home", address international 123456789
		IDataValueDescriptable fetched = new ApduManager().parse(new RawApduTransaction(
				new RawApduCommand(Utils.hexToBytes("801200001E")),
				new RawApduResponse(Utils.hexToBytes(
						"D01C81030110008202818385094361"
						+ "6C6C20686F6D6586069121436587F99000")))).rapdu().data().value();

		Assert.assertEquals("Call home", valueOf(fetched, "Alpha identifier"));
		Assert.assertEquals("International number", valueOf(fetched, "TON"));
		Assert.assertEquals("123456789", valueOf(fetched, "Dialling number string"));
	}

	@Test
	public void testCdmaLocationInformation() {
		// TERMINAL RESPONSE to PROVIDE LOCAL INFORMATION: MCC 310, IMSI_11_12 00, SID 32767, NID 65535
		IDataValueDescriptable response = new ApduManager().parse(new RawApduTransaction(
				new RawApduCommand(Utils.hexToBytes("801400001D" + "8103012600" + "82028281" + "830100"
						+ "930F" + "D10063" + "FF7F" + "FFFF" + "0000" + "000000" + "000000")),
				new RawApduResponse(Utils.hexToBytes("9000")))).capdu().data().value();

		Assert.assertEquals("310", valueOf(response, "MCC"));
		Assert.assertEquals("00", valueOf(response, "IMSI_11_12"));
		Assert.assertEquals("32767", valueOf(response, "SID"));
		Assert.assertEquals("65535", valueOf(response, "NID"));
	}

	@Test
	public void testSmsPpDownloadOfSubmitReport() {
		// ENVELOPE SMS-PP download of an SMS-SUBMIT-REPORT for RP-ACK: TP-PI 07, TP-SCTS, TP-PID 00,
		// TP-DCS 04, TP-UDL 02, TP-UD AABB; without TP-FCS
		IDataValueDescriptable envelope = new ApduManager().parse(new RawApduTransaction(
				new RawApduCommand(Utils.hexToBytes("80C2000016D114" + "82028381" + "8B0E" + "0107"
						+ "62211071000000" + "00" + "04" + "02" + "AABB")),
				new RawApduResponse(Utils.hexToBytes("9000")))).capdu().data().value();

		Assert.assertNull(valueOf(envelope, "TP-FCS"));
		Assert.assertEquals("No interworking, but SME-to-SME protocol", valueOf(envelope, "TP-PID"));
		Assert.assertEquals("2 octet", valueOf(envelope, "TP-UDL"));
	}

	/**
	 * First value description of the first node, in tree order, whose description starts with
	 * label; null when there is none.
	 */
	private static String valueOf(IDataValueDescriptable item, String label) {
		if (item.description() != null && item.description().startsWith(label) && item.valueDescription() != null)
			return item.valueDescription().get(0);
		if (item.children() != null)
			for (IDataValueDescriptable child : item.children()) {
				String value = valueOf(child, label);
				if (value != null)
					return value;
			}
		return null;
	}
}
