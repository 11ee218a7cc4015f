/*
 * Runs command groups through a TestBuilder as pairs of hex strings, with one JUnit 4 test method
 * per group. Each test prints a start marker and creates its own builder. It then chains add
 * calls, each taking a first and a second hex string, and closes each chain with run. A few tests
 * put a second or third chain on the same builder object, each closed by its own run. The methods
 * hold no assertions themselves, so a failure can only come from an exception thrown inside add or
 * run.
 */
package com.pelvatix.apduparser.tests;

import org.junit.Test;

/**
 * JUnit 4 finds every public void method marked with org.junit.Test and runs each one separately,
 * in no fixed order, so no test may rely on another having run first.
 */
public class CommandsTest {

	/**
	 * SELECT PARSE TEST
	 */
	@Test
	public void testParseSelect() {
		// The marker is printed before any builder work, so console output produced during run
		// appears after the name of the test it belongs to.
		System.out.println("--> testParseSelect");

		// A new builder per test keeps pairs from one test out of every other test, whatever order
		// JUnit picks.
		TestBuilder test = new TestBuilder();

		// Eleven pairs in one chain: the second and tenth entries share the first string
		// 00A4080402123403 but have different second strings, and the first and third entries
		// share the same second string.
		test.add("00A40804027F0203",
				"62186515605DD27CF37A8EE6EA18B3D420948BD5F54A968490B221DF1E7FF0E613E812")
				.add("00A4080402123403",
						"6281A482023F2183AA28161B6B70B616C8B326542D5A7EB762B456419743327404C8351DCDF28FDB240716F14E790AEDA762676900C6BA98579B7F1D1D8806C4A8F984A624644AA0F18335191EB2843285FC7AE3FC6C2F675A7DDCFAEF290E3E570C1C8AAAC9B03E0FA29D617D2D1D7ACB3D7A5CFCB83087953328C34FFBA85A1C433F848B0EC5DA54AA02291BF3A5953E1AE62EEA2FC24A841620353301473FE039DB5B5ACA048151")
				.add("00A40104027F0203",
						"62186515605DD27CF37A8EE6EA18B3D420948BD5F54A968490B221DF1E7FF0E613E812")
				.add("00A4090402123403",
						"621CF6CC9AF5AB97FB957617355284CB6BC602D4105F379FAF36F6B25DB4")
				.add("00A40004027F0103",
						"62194D3500966CA61C07E35033A1FC885EB115A41EA5CEA0733B6A9C13143130E1BC06E9")
				.add("02A40804047FFF6F44",
						"621E149A49C3C705482CE0584F2B146F08C18A8BE7CB5FD9807ED0A339A2A3BC5E")
				.add("03A404040CA0000000871004F201FF1289",
						"622D8568044A53BC1AF0B77812EB8FB11CDBE20BD2716322EAC6CC4F8253E7187298DECC0E972472F0233FA1D80737334A03")
				.add("03A4040C0CA0000000871002F201FF1289", "9000")
				.add("01A40804047FFF7F3C",
						"621F13E872BD925A047E3CB4E4C8603A2D1211E50DFD1FB7AA10F2E0140C5C52AA858C")
				.add("00A4080402123403",
						"621C80030A010181070202111103011182053F12344322830212348A01019000")
				.add("00A40804087F207F025F002F0203",
						"6247F43BD572B8A92B2188CAD336F509D37A7AFFC6C5C91875")
				.run();

		// Second chain on the same builder object, closed by its own run; its second and third
		// entries have the same first string and differ only in the second.
		test.add("03A4040009A00000015100004C00",
				"6F240AB39C021EC985BDA29B6921093777440F8CEE3B0C7440BE734BB0C647559157F07A483335C8")
				.add("03A4040009A00000015141434C00",
						"6F508409A00000015141434C00A543733506038134036004060201026304060201026404060201026404060201026504060201026604060201026704060201026804060201029F6E038001009F650380010A9000")
				.add("03A4040009A00000015141434C00",
						"6F4D8409A00000015141434C00A540733206020102600406020102630406020102640806020102060201026504060201026604060201026704060201026804060201029F6E038001009F650380010A9000")

				.run();
	}

	/**
	 * GET STATUS PARSE TEST
	 */
	@Test
	public void testParseGetStatus() {
		System.out.println("--> testParseGetStatus");

		TestBuilder test = new TestBuilder();

		// Nine pairs: 80F2000017 is the first string five times and 80F2020110 three times, and
		// the first and sixth entries are identical pairs. The long second string of the seventh
		// entry is joined by Java from five literals into one constant, and the split points mean
		// nothing: the fourth piece, 840101850, has nine digits, so the join falls in the middle
		// of a byte.
		test.add(	"80F2020110",
					"84AA0AAAA0DDAB7FA6D856EA42D8F6B5642FD7B3")
				.add(	"80F2020110",
					"841044464D46412E444661726532343130319000")
				.add(	"80F2000017",
						"628DA6DB718762423B19F02FF6C8")
				.add(	"80F2000017",
						"621780030A010181070202111103011182073F1234432233339000")
				.add(	"80F2010C",
						"9000")
				.add(	"80F2020110",
						"84AA0AAAA0DDAB7FA6D856EA42D8F6B5642FD7B3")
				.add(	"80F2000017",
						"625F80030A010181070202111103011182053F1200432283020101"
							+ "8410A0000000871002F310FFFF89080000FF8801F08A01"
							+ "04C6099001809501CC830103A52180016582010B8303FFDC01"
							+ "840101850"
							+ "2FFFF86040102030487010088010B8901019000")
				.add(	"80F2000017",
						"6213713A19C1488EA5D2CE7110B737AFE7AF04AAE046903EDE795028718A")
				.add(	"80F2000017",
						"6222A300E286A0B866588811CC0C42ADAC06914C85")
				.run();

	}

	/**
	 * READ BINARY PARSE TEST
	 */
	@Test
	public void testParseReadBinary() {
		System.out.println("--> testParseReadBinary");

		TestBuilder test = new TestBuilder();

		// Both pairs have the same second string, so only the first strings vary.
		test.add(	"00B0AA2201",
					"AA9000")
				.add(	"00B0994401",
					"AA9000")
				.run();

	}

	/**
	 * UPDATE BINARY PARSE TEST
	 */
	@Test
	public void testParseUpdateBinary() {
		System.out.println("--> testParseUpdateBinary");

		TestBuilder test = new TestBuilder();

		// Same second string for both pairs; the first strings are 12 and 14 hex digits long, one
		// byte apart.
		test.add(	"00D62A220151",
					"9000")
				.add(	"00D69944025252",
					"9000")
				.run();
	}

	/**
	 * READ RECORD PARSE TEST
	 */
	@Test
	public void testParseReadRecord() {
		System.out.println("--> testParseReadRecord");

		TestBuilder test = new TestBuilder();

		// Four pairs with the same second string whose first strings differ only in the third and
		// fourth bytes: 0002, 00E3, 0354 and 0054.
		test.add(	"00B2000201",
					"AA9000")
				.add(	"00B200E301",
					"AA9000")
				.add(	"00B2035401",
					"AA9000")
				.add(	"00B2005401",
					"AA9000")
				.run();
	}

	/**
	 * UPDATE RECORD PARSE TEST
	 */
	@Test
	public void testParseUpdateRecord() {
		System.out.println("--> testParseUpdateRecord");

		TestBuilder test = new TestBuilder();

		// The third and fourth bytes take the same four values as in the read record test, and
		// every second string is the same.
		test.add(	"00DC000202AABB",
					"9000")
				.add(	"00DC00E302AABB",
					"9000")
				.add(	"00DC035402AABB",
					"9000")
				.add(	"00DC005402AABB",
					"9000")
				.run();
	}

	/**
	 * SEARCH RECORD PARSE TEST
	 */
	@Test
	public void testParseSearchRecord() {
		System.out.println("--> testParseSearchRecord");

		TestBuilder test = new TestBuilder();

		// Eight pairs; the fifth, sixth and seventh entries differ only in the sixth byte of the
		// first string (0D, 0F and 07) and share the second string 0103509000.
		test.add(	"00A2000502AABB",
				"9000")
		.add(	"00A207AC02AABB",
				"9000")
		.add(	"00A2071D02AABB",
				"9000")
		.add(	"00A2071E040CBB0011",
				"9000")
		.add(	"00A2071E040DBB0022",
				"0103509000")
		.add(	"00A2071E040FBB0022",
				"0103509000")
		.add(	"00A2071E0407BB0022",
				"0103509000")
		.add(	"00A2071F02AABB01",
				"AB9000")
		.run();
	}

	/**
	 * INCREASE PARSE TEST
	 */
	@Test
	public void testParseIncrease() {
		System.out.println("--> testParseIncrease");

		TestBuilder test = new TestBuilder();

		// Two pairs, each with its own first and second string.
		test.add(	"8032000001FF03",
				"0102FF9000")
		.add(	"80329C0002FFFF03",
				"01FFFF9000")
		.run();
	}

	/**
	 * VERIFY PIN PARSE TEST
	 */
	@Test
	public void testParseVerifyPin() {
		System.out.println("--> testParseVerifyPin");

		TestBuilder test = new TestBuilder();

		// Three pairs whose first strings begin with three different leading bytes: 00, 41 and 60.
		test.add(	"0020008100",
				"63C3")
		.add(	"41200081083132333435363738",
				"9000")
		.add(	"6020003F0831323334FFFFFFFF",
				"6983")
		.run();
	}

	/**
	 * CHANGE PIN PARSE TEST
	 */
	@Test
	public void testParseChangePin() {
		System.out.println("--> testParseChangePin");

		TestBuilder test = new TestBuilder();

		// Two pairs whose first strings are each 42 hex digits, that is 21 bytes, long.
		test.add(	"012400811031323334353637383837363534333231",
				"9000")
		.add(	"432400311031323334FFFFFFFF34333231FFFFFFFF",
				"6581")
		.run();
	}

	/**
	 * DISABLE PIN PARSE TEST
	 */
	@Test
	public void testParseDisablePin() {
		System.out.println("--> testParseDisablePin");

		TestBuilder test = new TestBuilder();

		// These pairs match the change pin pairs except for the second byte of the first string,
		// 26 here against 24 there, and the second strings are the same.
		test.add(	"012600811031323334353637383837363534333231",
				"9000")
		.add(	"432600311031323334FFFFFFFF34333231FFFFFFFF",
				"6581")
		.run();
	}

	/**
	 * ENABLE PIN PARSE TEST
	 */
	@Test
	public void testParseEnablePin() {
		System.out.println("--> testParseEnablePin");

		TestBuilder test = new TestBuilder();

		// The two first strings are 9 and 13 bytes long; the longer one adds four FF bytes after
		// the same leading bytes, and the second strings differ.
		test.add(	"6628001F0431323334",
				"6700")
		.add(	"6628001F0831323334FFFFFFFF",
				"9000")
		.run();
	}

	/**
	 * UNBLOCK PIN PARSE TEST
	 */
	@Test
	public void testParseUnblockPin() {
		System.out.println("--> testParseUnblockPin");

		TestBuilder test = new TestBuilder();

		// A single pair still needs run to close the chain.
		test.add(	"442C00081031323334FFFFFFFF34333231FFFFFFFF",
				"9000")
		.run();
	}

	/**
	 * DEACTIVATE FILE PARSE TEST
	 */
	@Test
	public void testParseDeactivateFile() {
		System.out.println("--> testParseDeactivateFile");

		TestBuilder test = new TestBuilder();

		// Five pairs; the first first string is only four bytes, while the later ones carry
		// further bytes after those four.
		test.add(	"40040000",
				"9000")
		.add(	"40040000020102",
				"9000")
		.add(	"40040000030102AA",
				"9000")
		.add(	"40040800063F005F0101CC",
				"9000")
		.add(	"40040900067F027F0405DD",
				"9000")
		.run();
	}

	/**
	 * ACTIVATE FILE PARSE TEST
	 */
	@Test
	public void testParseActivateFile() {
		System.out.println("--> testParseActivateFile");

		TestBuilder test = new TestBuilder();

		// The chain starts on the line below the receiver. The last two first strings are 11 and
		// 12 bytes, the longer one adding a single trailing byte.
		test
		.add(	"40440000",
				"9000")
		.add(	"404400000201FF",
				"9000")
		.add(	"40440800043F0001FF",
				"9000")
		.add(	"40440900067F025F040506",
				"9000")
		.add(	"40440900077F025F04050607",
				"9000")
		.run();
	}

	/**
	 * AUTHENTICATE PARSE TEST
	 */
	@Test
	public void testParseAuthenticate() {
		System.out.println("--> testParseAuthenticate");

		TestBuilder test = new TestBuilder();

		// Five pairs; the first and fourth are the identical pair 00880000012201 and AA9000.
		test.add(	"00880000012201",
				"AA9000")
		.add(	"00880001012201",
				"AA9000")
		.add(	"0088007F012201",
				"AA9000")
		.add(	"00880000012201",
				"AA9000")
		.add(	"008800FF012201",
				"AA9000")
		.run();
	}

	/**
	 * ODD AUTHENTICATE PARSE TEST
	 */
	@Test
	public void testParseOddAuthenticate() {
		System.out.println("--> testParseOddAuthenticate");

		TestBuilder test = new TestBuilder();

		// Eight pairs: the first four have longer first strings and the second string 9000, and
		// the last four have five-byte first strings and longer second strings.
		test.add(	"00898100057303800101",
				"9000")
		.add(	"00898000057303800101",
				"9000")
		.add(	"0089007F055303800101",
				"9000")
		.add(	"008964FF055303800101",
				"9000")
		.add(	"0089A10005",
				"73038001019000")
		.add(	"00898A0005",
				"73038001019000")
		.add(	"0089207F05",
				"53038001019000")
		.add(	"008960FF05",
				"53038001019000")
		.run();
	}

	/**
	 * MANAGE CHANNEL PARSE TEST
	 */
	@Test
	public void testParseManageChannel() {
		System.out.println("--> testParseManageChannel");

		TestBuilder test = new TestBuilder();

		// First chain, two pairs, closed by its own run before more pairs are added to the same
		// builder.
		test.add(	"6070000001",
				"016200")
		.add(	"607080F4",
				"6B00")
		.run();

		// Six pairs; the first three share the first string 4070000001. The first of them matches
		// the first pair of the earlier chain except that the leading byte is 40 instead of 60.
		test.add(	"4070000001",
				"016200")
		.add(	"4070000001",
				"019000")
		.add(	"4070000001",
				"149000")
		.add(	"40708000",
				"9000")
		.add(	"40708003",
				"9000")
		.add(	"40700000",
				"6A81")
		.run();
	}

	/**
	 * GET CHALLENGE PARSE TEST
	 */
	@Test
	public void testParseGetChallenge() {
		System.out.println("--> testParseGetChallenge");

		TestBuilder test = new TestBuilder();

		// Two pairs whose first strings differ only in their last byte, 01 and 03.
		test.add(	"4084000001",
				"019000")
		.add(	"4084000003",
				"0100E09000")
		.run();
	}

	/**
	 * TERMINAL CAPABILITY PARSE TEST
	 */
	@Test
	public void testParseTerminalCapability() {
		System.out.println("--> testParseTerminalCapability");

		TestBuilder test = new TestBuilder();

		// Five pairs, all with the same second string 9000.
		test.add(	"80AA000007A90580030133F2",
				"9000")
		.add(	"80AA000004A9028100",
				"9000")
		.add(	"80AA000005A903820101",
				"9000")
		.add(	"80AA000007A9058100820100",
				"9000")
		.add(	"80AA00000CA90A81008201008003033CFF",
				"9000")
		.run();
	}

	/**
	 * MANAGE SECURE CHANNEL PARSE TEST
	 */
	@Test
	public void testParseManageSecureChannel() {
		System.out.println("--> testParseManageSecureChannel");

		TestBuilder test = new TestBuilder();

		// Eleven pairs, several built from joined literals; the fourth and fifth share the first
		// string 00730180 with different second strings.
		test.add(	"00730080",
				"73148103123456820D01079F0F800808010203AAAAFF9000")
		.add(	"00730000",
				"9000")
		.add(	"0073018020731E8703" + "0F34568302010284030102038502516286" + "0A0102030405060708090A",
				"9000")
		.add(	"00730180",
				"738DECEB101DCA078CA9123C8EDACC79536A683FA4F4BB87A9")
		.add(	"00730180",
				"73A7C7D9EB0522E101A142CF5796E8217888A0C054137F974A")
		.add(	"007302802A7328890287878810" + "0102030405060708090A0B0C0D0E0F108A10" + "0102030405060708090A0B0C0D0E0F10",
				"9000")
		.add(	"00730280",
				"733A890287878B10" + "0102030405060708090A0B0C0D0E0F108C10" + "0102030405060708090A0B0C0D0E0F108F10"
						+ "0102030405060708090A0B0C0D0E0F109000")
		.add(	"007303802D732B890287878B10" + "0102030405060708090A0B0C0D0E0F108D10" + "0102030405060708090A0B0C0D0E0F108E01" + "8F",
				"9000")
		.add(	"0073038003",
				"5301899000")
		.add(	"0073048024" + "732288200102030405060708090A0B0C0D0E0F10" + "0102030405060708090A0B0C0D0E0F10",
				"9000")
		.add(	"0073048046" + "73448B200102030405060708090A0B0C0D0E0F10" + "0102030405060708090A0B0C0D0E0F108B20" + "0002030405060708090A0B0C0D0E0F10"
						+ "0102030405060708090A0B0C0D0E0F10",
				"9000")
		.run();
	}

	/**
	 * TRANSACT DATA PARSE TEST
	 */
	@Test
	public void testParseTransactData() {
		System.out.println("--> testParseTransactData");

		TestBuilder test = new TestBuilder();

		// Two pairs, each with its own first and second string.
		test.add(	"0075C26403",
				"8001019000")
		.add(	"0075451403800101",
				"9000")
		.run();
	}

	/**
	 * TERMINAL PROFILE PARSE TEST
	 */
	@Test
	public void testParseTerminalProfile() {
		System.out.println("--> testParseTerminalProfile");

		TestBuilder test = new TestBuilder();

		// A single pair whose first string has data bytes counting up from 01 to 22 after the
		// leading bytes.
		test.add(	"80100000220102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F202122",
				"9000")
		.run();
	}

	/**
	 * ENVELOPE PARSE TEST
	 */
	@Test
	public void testParseEnvelope() {
		System.out.println("--> testParseEnvelope");

		TestBuilder test = new TestBuilder();

		// Four pairs with first strings built from several literals. In the second entry the piece
		// 1201020304079101020304050 has 25 digits, so its join with the next piece falls inside a
		// byte.
		test.add(	"80C200000C" + "D60A190103020282811B0102",
				"9000")
		.add(	"80C200002A" + "D428020201010602813F0703025C0308" + "1201020304079101020304050" + "6FFFFFFFF01FF13050102030405",
				"9000")
		.add(	"80C200000F" + "D60D190102020282811C020102" + "1A00",
				"910F")
		.add(	"80C200002C" + "DA2A820281021211033F002FE23F39" + "7FE9AFDC3F007F106F3A6B0731" + "30523210658" + "16C034142436F01FF7000",
				"9100")
		.run();
	}

	/**
	 * FETCH PARSE TEST
	 */
	@Test
	public void testParseFetch() {
		System.out.println("--> testParseFetch");

		TestBuilder test = new TestBuilder();

		// Seven pairs: 801200000B is the first string twice and 8012000005 four times, and the
		// long second strings are assembled from literals split at arbitrary digit positions.
		test.add(	"8012000029",
					"D027810301400382028182B5010" + "3B90205" + "8E470908767A776164" + "6D696E3C0302" + "20FB3E052145" + "4E5FCE9000")
		.add(	"801200000B",
					"D0098103010200820281829000")
		.add(	"801200000B",
					"D0098103012601820281829000")
		.add(	"8012000005",
					"D0178103012300820281828D00" +
						"910205" + "051706043132333435" + "9000")
		.add(	"8012000005",
					"D031810301450002" +
						"028182431201350F1A000001001A000000031A000" +
						"02521420D013890FFF1E1C1E248D9F3015542030" +
						"2FF039000")
		.add(	"8012000005",
					"D023810301460002" +
						"028182441801000C3E3A4B0000006900350B090" +
						"0020900030A000300099000")
		.add(	"8012000005",
					"D047810301460002" +
						"028182443C02000000010B4D79436C61" +
						"73734E616D651749724441" +
						"3A49724C4D503A496E7374616E63654E616D6512" +
						"497244413A49724C4D503A4C" +
						"736170" + "53656C9000")
		.run();
	}

	/**
	 * TERMINAL RESPONSE PARSE TEST
	 */
	@Test
	public void testParseTerminalResponse() {
		System.out.println("--> testParseTerminalResponse");

		TestBuilder test = new TestBuilder();

		// Eight pairs whose first strings all begin with the same four bytes, 80140000, and then
		// go on to different lengths and contents.
		test.add(	"801400000C" + "810301020002" + "028281030100",
					"9000")
		.add(	"8014000017" + "810301400302" + "028281030100" + "3802810035" + "01033902058E",
					"9146")
		.add(	"801400000F" + "8103014301" + "0202828103" + "01003701" + "FF",
					"9000")
		.add(	"801400000C" + "8103014100" + "02028281" + "030100",
					"910B")
		.add(	"801400005D" + "8103014600" + "02028281" + "030100" + "414F0102354B0900000A0000001009000135051A0000000209000C451E" +
							"687474703A2F2F53796E6368726F6E69736174696F6E2F69636F6E732F2A09010025114164647265737320426F6F6B" +
							"2053796E63",
					"9000")
		.add(	"8014000072" + "810301460002" + "028281030100" + "4164" + "020200" + "5F000100000002020008" + "0102030405060708" + "03004C4A" +
							"7573742061207573657220737472696E672E2041" +
							"2073657175656E6365206F66206368617261637465" +
							"72732077697468206368617261637465722073" +
							"65742069" + "6E666F726D6174696F6E2E",
					"9000")
		.add(	"801400002F" + "8103014500" + "02028281" + "0301004521" +
							"00C3E3A4B6010000" + "00010203" + "2020" + "4D7920426C7565746F6F74682064657669" +
							"6365",
					"9000")
		.add(	"801400005F" + "8103014500" + "0202828103010045510000000100FF032020204465766963" +
							"65204E69636B2041534349490000000201" + "0F0020446576204E69" +
							"636B20495" + "34F5F383835395F3100000003" + "0A0301FEFF00200044" +
							"00650076" + "0069006300650020" + "0055",
					"9000")
		.run();
	}

	/**
	 * RETRIEVE DATA PARSE TEST
	 */
	@Test
	public void testParseRetrieveData() {
		System.out.println("--> testParseRetrieveData");

		TestBuilder test = new TestBuilder();

		// Six pairs; the fifth and sixth have the same second string but different first strings.
		test.add(	"80CB0091015C",
					"5C02CC849000")
		.add(	"80CB008001CC",
					"CC02FFCA9000")
		.add(	"80CB00910184",
					"8402FFFF9000")
		.add(	"80CB000003",
					"0102FF9000")
		.add(	"80CB002003",
					"01FFFF9000")
		.add(	"80CB004003",
					"01FFFF9000")
		.run();
	}

	/**
	 * SET DATA PARSE TEST
	 */
	@Test
	public void testParseSetData() {
		System.out.println("--> testParseSetData");

		TestBuilder test = new TestBuilder();

		// Six pairs, all with the second string 9000.
		test.add(	"80DB008001CC",
					"9000")
		.add(	"80DB0080025C00",
					"9000")
		.add(	"80DB0091038401DD",
					"9000")
		.add(	"80DB0000048402DDCC",
					"9000")
		.add(	"80DB002001CD",
					"9000")
		.add(	"80DB0040048402DDCC",
					"9000")
		.run();
	}

	/**
	 * GET DATA PARSE TEST
	 */
	@Test
	public void testParseGetData() {
		System.out.println("--> testParseGetData");

		TestBuilder test = new TestBuilder();

		// Ten pairs; the fourth entry's second string is the second and third entries' data
		// joined, 4002FFCA followed by 4102EECA.
		test.add(	"00CA000000",
					"CC02FFCA9000")
		.add(	"00CA004000",
					"4002FFCA9000")
		.add(	"00CA004100",
					"4102EECA9000")
		.add(	"00CA00FF00",
					"4002FFCA" + "4102EECA9000")
		.add(	"00CA01CC00",
					"CC027F2A9000")
		.add(	"00CA020100",
					"CC027F2A9000")
		.add(	"00CA02FF00",
					"CC027F2A9000")
		.add(	"00CA9F7F2D" , "9F7F2A4790504047918102310083580011689145814812836500000000012F31303131363800000000000000009000")
		.add(	"00CA5F5122",
					"9000")
		.add(	"00CA5F5211",
					"9000")
		.run();

		// Second chain on the same builder. The first five first strings differ only in bytes
		// three and four and share the second string. The last pair reuses the earlier 9F7F pair's
		// second string, but its first string has CB instead of CA as the second byte.
		test.add(	"00CB2F00045C02" + "AFCC00",
			"AF01EFCC0201029000")
		.add(	"00CB2F01045C02" + "AFCC00",
					"AF01EFCC0201029000")
		.add(	"00CB3FFF045C02" + "AFCC00",
					"AF01EFCC0201029000")
		.add(	"00CB0000045C02" + "AFCC00",
					"AF01EFCC0201029000")
		.add(	"00CB0018045C02" + "AFCC00",
					"AF01EFCC0201029000")
		.add(	"00CB9F7F2D" , "9F7F2A4790504047918102310083580011689145814812836500000000012F31303131363800000000000000009000")
					
				.run();


		// Third chain on the same builder, three pairs, closed by its own run.
		test.add(	"80CA00000E" + "5C0C424566E067D3FF" + "215F50C2C1",
			"420201024502010266028000E010C006121380028803C00612138002880367028000D3020102FF210280005F50020102C2020102C10201029000")
		.add(	"80CA0000035C01" + "E0",
					"E01EC00C1213FF800002FF8800030000C00E1213FF800002FF88000301BB01009000")
		.add(	"80CA2F00025C00",
					"610E4F" + "0501020304" + "054F" + "0501020304" +
							"0561074F" + "05010203" + "04059000")
		.run();
}


	/**
	 * DELETE COMMAND PARSE TEST
	 */
	@Test
	public void testDeleteCommand() {
		System.out.println("--> testDeleteCommand");

		TestBuilder test = new TestBuilder();

		// The third first string carries the data of the first entry, 4F08...0145, followed by the
		// data of the second, 0101...0101, and it has the same second string as the second entry.
		test.add(	"80E4800010" + "4F080102030405060708B60E42010145",
			"9000")
		.add(	"80E400000D01015F200200019301019E010101",
				"0E04000000DA0200010102010301049000")
		.add(	"80E400001D4F080102030405060708B60E4201014501015F200200019301019E010101",
				"0E04000000DA0200010102010301049000")
		.run();

	}

	/**
	 * INSTALL COMMAND PARSE TEST
	 */
	@Test
	public void testInstallCommand() {
		System.out.println("--> testInstallCommand");

		TestBuilder test = new TestBuilder();

		// The third first string joins the first entry's data, 07A0...04DF, with the second
		// entry's, EA00...DEAD. The last three pairs share one second string.
		test.add(	"80E682001007A000000151000005A00000015104DF",
			"9000")
		.add(	"80E6020009EA00" + "010004DEADDEAD",
					"1202AAFF0200010200020300000304000000049000")
		.add(	"80E602001907A000000151000005A00000015104DFEA00010004DEADDEAD",
					"1202AAFF0200010200020300000304000000049000")
		.add(	"80E60E031D07A000000151000005A00000015104DFEA000103FFFFFF0004DEADDEAD",
					"1202AAFF0200010200020300000304000000049000")
		.run();
	}

	/**
	 * LOAD COMMAND PARSE TEST
	 */
	@Test
	public void testLoadCommand() {
		System.out.println("--> testLoadCommand");

		TestBuilder test = new TestBuilder();

		// The fourth first string's data is the data of the first three entries joined in order,
		// E20D...E2, then 0C4F...030D, then 0C02...FFDD.
		test.add("80E8000010" +
					"E20D4F06010203040506C3030A0B0CE2",
					"9000")
		.add("80E80001100C4F050102030405C3030A0B0CC4030D",
					"9000")
		.add("80E88002100C" + "02" + "D3080102030405060708" + "D402FF" + "DD",
					"0E04000000DA0200010102010301049000")
		.add("80E8800030E20D4F06010203040506C3030A0B0CE20C4F050102030405C3030A0B0CC4030D0C02D3080102030405060708D402FFDD",
					"0E04000000DA0200010102010301049000")
		.run();
	}

	/**
	 * SET STATUS COMMAND PARSE TEST
	 */
	@Test
	public void testSetStatusCommand() {
		System.out.println("--> testSetStatusCommand");

		TestBuilder test = new TestBuilder();

		// The second and third pairs end with the same sixteen data bytes and differ only in the
		// third and fourth bytes, 4003 and 600F.
		test.add(	"80F08007",
				"9000")
		.add(	"80F04003" + "10" + "0102030405060708090A0B0F0C0D0E0F",
				"9000")
		.add(	"80F0600F" + "10" + "0102030405060708090A0B0F0C0D0E0F",
				"9000")
		.run();
	}

	/**
	 * PUT KEY PARSE TEST
	 */
	@Test
	public void testPutKey() {
		System.out.println("--> testPutKey");

		TestBuilder test = new TestBuilder();

		// Nine pairs; the last two second strings differ only in their final two bytes, 9000 and
		// 6581.
		test.add(	"80D880811003801050D282EFC4240AEBBD85ADE1F7",
				"9000")
		.add(	"80D880811071EDA2038BAF47801050D282EFC4240A",
				"9000")
		.add(	"80D8008123" + "EBBD85ADE1F771EDA2038BAF47" +
					"801050D282EFC4240AEBBD85ADE1F771EDA2038BAF47" +
					"03",
				"7BAABB9000")
		.add(	"80D800814303801050D282EFC4240AEBBD85ADE1F771EDA2038BAF47801050D282EFC4240AEBBD85ADE1F771EDA2038BAF47801050D282EFC4240AEBBD85ADE1F771EDA2038BAF4703",
				"7BAABB9000")
		.add(	"80D87C9237AA8002A1A28702B1B28802C1C202EEBB8502B1B29002B1B202EEDDFF808103A1A2A3FF888103A1A2A3FF898103A1A2A301AA02AAFF01CC03",
				"7BAABB9000")
		.add(	"80D87C921B078002A1A28702B1B28802C1C202EEBB8502B1B29002B1B202EEDD03",
				"7BAABB9000")
		.add(	"80D8119221078002A1A28502B1B28902B1B2008502B1B28802B1B2008302A1A2008502B1B20005",
				"07AABBDDEE9000")
		.add(	"80D811924107FF808103A1A2A3FF888103A1A2A3FF898103A1A2A3000000FF898103A1A2A301AA01BB01CCFF808103A1A2A3FF888103A1A2A3FF898103A1A2A301AA01BB01CC03",
				"07AABB9000")
		.add(	"80D811923707FF808103A1A2A3FF888103A1A2A3FF898103A1A2A301AA01BB01CCFF808103A1A2A3FF888103A1A2A3FF898103A1A2A301AA01BB01CC03",
				"07AABB6581")
		.run();

	}

	/**
	 * STORE DATA COMMAND PARSE TEST
	 */
	@Test
	public void testStoreDataCommand() {
		System.out.println("--> testStoreDataCommand");

		TestBuilder test = new TestBuilder();

		// Eight pairs; 80E29002075F500103450103 and 80E29000075F500103450103 differ only in the
		// fourth byte and both have the second string 9000.
		test.add(	"80E210000A" + "4201034501034002" + "AABB",
			"9000")
		.add(	"80E2100106" + "32" + "0103450103",
				"6A88")
		.add(	"80E29002075F500103450103",
				"9000")
		.add(	"80E22F0004B1B20107",
				"9000")
		.add(	"80E22F010DB1B20109A1A2FF000233448822",
				"9000")
		.add(	"80E2AF0206007003450177",
				"9000")
		.add(	"80E29000075F500103450103",
				"9000")
		.add(	"80E2AF0006007003450177",
				"9000")
		.run();
	}

}
