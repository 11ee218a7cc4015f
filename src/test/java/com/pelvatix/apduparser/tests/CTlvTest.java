/*
 * Runs hand-written hex samples through the parser for one CTlv type per test and prints the
 * resulting description tree to standard output. Most tests hand each sample to testCTlv, which
 * gets a parser object from BaseCTlv.instantiate and passes it to printCTlv. printCTlv converts
 * the hex to bytes, parses the whole array into a new DataValueDescriptable root and hands that
 * root to printItem, which walks it depth first, indenting each level with tab. Nothing asserts on
 * the parsed tree, so a sample fails only if instantiating, converting, parsing or printing
 * throws. test3GppSmsTpdu skips testCTlv because its parser needs setDirection called before
 * parsing.
 */
package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.ThreeGppSmsTpdu;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

import org.junit.Test;

/**
 * Has no fields, and every test writes only to System.out, so the tests do not depend on each
 * other and can run in whatever order JUnit picks.
 */
public class CTlvTest {

    @Test
    public void testDeviceIdentities() {
        // The header line marks where this test's output begins, which matters because all tests
        // print to the same stream and JUnit does not fix their order.
        System.out.println("--> testDeviceIdentities");
        // Every sample here is four hex digits; the variable names label the case each one covers,
        // and the printed tree shows how the parser actually reads it.
        String keypadDisplay = "0102";
        String earpieceNetwork = "0383";
        String uiccTerminal = "8182";
        String cardReaderECat = "113F";
        String cardReaderECat2 = "1038";
        String channelTerminal = "2782";

        // One testCTlv call per sample, so each sample gets its own instantiate call, its own Data
        // value line and its own tree, in the order written.
        testCTlv(CTlvType.DEVICE_IDENTITIES, keypadDisplay);
        testCTlv(CTlvType.DEVICE_IDENTITIES, earpieceNetwork);
        testCTlv(CTlvType.DEVICE_IDENTITIES, uiccTerminal);
        testCTlv(CTlvType.DEVICE_IDENTITIES, cardReaderECat);
        testCTlv(CTlvType.DEVICE_IDENTITIES, cardReaderECat2);
        testCTlv(CTlvType.DEVICE_IDENTITIES, channelTerminal);
    }

    @Test
    public void testEcatClientIdentity() {
        System.out.println("--> testEcatClientIdentity");
        // Two one-byte samples and one two-byte sample go through the same type, so the output
        // shows the parse of a longer value next to the short ones.
        String test1 = "31";
        String test2 = "3F";
        String test3 = "3040";

        testCTlv(CTlvType.ECAT_CLIENT_IDENTITY, test1);
        testCTlv(CTlvType.ECAT_CLIENT_IDENTITY, test2);
        testCTlv(CTlvType.ECAT_CLIENT_IDENTITY, test3);
    }

    @Test
    public void testAddress() {
        System.out.println("--> testAddress");
        // All five samples end in the same 0123456789ABCDEF digits and differ only in their first
        // two digits, so any difference between their trees comes from that leading byte.
        String test1 = "FF0123456789ABCDEF";
        String test2 = "910123456789ABCDEF";
        String test3 = "000123456789ABCDEF";
        String test4 = "4B0123456789ABCDEF";
        String test5 = "5A0123456789ABCDEF";

        testCTlv(CTlvType.ADDRESS, test1);
        testCTlv(CTlvType.ADDRESS, test2);
        testCTlv(CTlvType.ADDRESS, test3);
        testCTlv(CTlvType.ADDRESS, test4);
        testCTlv(CTlvType.ADDRESS, test5);
    }

    @Test
    public void testSubaddress() {
        System.out.println("--> testSubaddress");
        // The local is reassigned below, so both calls use one variable; only the string it holds
        // at each call matters.
        String test = "010203040791010203040506FFFFFFFF01FF";
        testCTlv(CTlvType.SUBADDRESS, test);

        // This longer sample ends in 01FF just as the first one does, so the differences in output
        // come from its earlier bytes.
        test = "67736D38426974556E7061636B6564537472696E67201B141B281B291B2F1B3C1B3D1B3E1B401B65084201020304050607FFFFFF01FF";
        testCTlv(CTlvType.SUBADDRESS, test);
    }

    @Test
    public void testCallControlAndPollIntervalResult() {
        System.out.println("--> testCallControlAndPollIntervalResult");
        // Three one-byte samples, printed in call order, so the output blocks map to test1, test2
        // and test3 in turn.
        String test1 = "00";
        String test2 = "02";
        String test3 = "03";

        testCTlv(CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT, test1);
        testCTlv(CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT, test2);
        testCTlv(CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT, test3);
    }

    @Test
    public void testTimerValue() {
        System.out.println("--> testTimerValue");
        // Both samples have six hex digits, the same length, so their trees differ only by
        // content.
        String test1 = "001003";
        String test2 = "121314";

        testCTlv(CTlvType.TIMER_VALUE, test1);
        testCTlv(CTlvType.TIMER_VALUE, test2);
    }

    @Test
    public void testDateTime() {
        System.out.println("--> testDateTime");
        // test1 and test2 differ only in their last digit, 1 against 9, and test3 ends in FF, so
        // the output compares how the final byte is handled.
        String test1 = "31305232106581";
        String test2 = "31305232106589";
        String test3 = "205070418071FF";

        testCTlv(CTlvType.DATE_TIME_AND_TIME_ZONE, test1);
        testCTlv(CTlvType.DATE_TIME_AND_TIME_ZONE, test2);
        testCTlv(CTlvType.DATE_TIME_AND_TIME_ZONE, test3);
    }

    @Test
    public void testSaTamplate() {
        System.out.println("--> testSaTamplate");
        // test1 to test11 vary widely in length and content; each is parsed as one buffer from
        // offset 0 to its end.
        String test1 = "87030F3456830201028403010203850251628610A0000000090001F201FF1289000000FF";
        String test2 = "8610A0000000090001F201FF1289000000FF8902FFFF";
        String test3 = "8701FF88100102030405060708090A0B0C0D0E0F10";
        String test4 = "8902878788100102030405060708090A0B0C0D0E0F108A100102030405060708090A0B0C0D0E0F10";
        String test5 = "890287878B100102030405060708090A0B0C0D0E0F108C100102030405060708090A0B0C0D0E0F108F100102030405060708090A0B0C0D0E0F10";
        String test6 = "890287878B100102030405060708090A0B0C0D0E0F108D100102030405060708090A0B0C0D0E0F108E018F";
        String test7 = "8702FFFF83083A5558080700420284031A2B3C850212348610A0000000090001F201FF1289000000FF";
        String test8 = "8702FFFF8804AABBCCDD";
        String test9 = "8902FFFF8804AABBCCDD8A031122AB";
        String test10 = "8902FFFF8B0211228C0222448F02AB22";
        String test11 = "8902FFFF8B0211228D0222448E0211118E00";
        // defected
        String test12 = "890287878B100102030405060708090A0B0C0D0E0F108CFF0102030405060708090A0B0C0D0E0F108F100102030405060708090A0B0C0D0E0F10";

        // test12 is test5 with the two digits after 8C changed from 10 to FF, so comparing their
        // output shows the effect of that one byte; like the others it passes as long as parse
        // does not throw.
        testCTlv(CTlvType.SA_TEMPLATE, test1);
        testCTlv(CTlvType.SA_TEMPLATE, test2);
        testCTlv(CTlvType.SA_TEMPLATE, test3);
        testCTlv(CTlvType.SA_TEMPLATE, test4);
        testCTlv(CTlvType.SA_TEMPLATE, test5);
        testCTlv(CTlvType.SA_TEMPLATE, test6);
        testCTlv(CTlvType.SA_TEMPLATE, test7);
        testCTlv(CTlvType.SA_TEMPLATE, test8);
        testCTlv(CTlvType.SA_TEMPLATE, test9);
        testCTlv(CTlvType.SA_TEMPLATE, test10);
        testCTlv(CTlvType.SA_TEMPLATE, test11);
        testCTlv(CTlvType.SA_TEMPLATE, test12);
    }

    @Test
    public void testAid() {
        System.out.println("--> testAid");

        // Samples come in groups sharing a prefix: A000000009, A000000087, A000000343 and
        // A000000151, then D0 and E0 values. Each Unknown sample keeps its group's prefix with F
        // digits where the named ones differ. Lengths run from 14 to 32 hex digits.
        String etsiGsm = "A0000000090001F201FF1289000000FF";
        String etsiGsmSimToolkit = "A0000000090002F201FF128910000000";
        String etsiGsmSimApi = "A0000000090003FFFFFF1289000000FF";
        String etsiTetra = "A0000000090004F201FF1289000000FF";
        String etsiUiccApi = "A0000000090005F201FF128910000000";
        String etsiDvbCnmsKms = "A0000000090101F201FF1289";
        String etsiM2msm = "A0000000090201F201FF1289";
        String etsiUnknown = "A000000009FFFFF201FF1289";

        String _3gppUicc = "A0000000871001F201FF128910000000";
        String _3gppUsim = "A0000000871002F201FF1289";
        String _3gppUsimToolkit = "A0000000871003F201FF1289B0000000";
        String _3gppIsim = "A0000000871004F201FF1289";
        String _3gppUsimApi = "A0000000871005F201FF128910000000";
        String _3gppIsimApi = "A0000000871006F201FF1289";
        String _3gppCMApi = "A0000000871007F201FF1289";
        String _3gppUsimIni = "A0000000871008F201FF1289";
        String _3gppUsimRn = "A0000000871009F201FF1289";
        String _3gppUnknown = "A0000000871FFFF201FF1289";

        String _3gpp2Csim = "A0000003431002F201FF1289010101FF";
        String _3gpp2Unknown = "A000000343FFFFF201FF1289";

        String gpIssuerSecurityDomain = "A0000001510000";

        String unknownNational = "D000000000FFFFFFFFFFFFFF";
        String unknown = "E000000000FFFFFFFFFFFFFF";


        // The calls follow the declaration groups, so the output comes out grouped the same way.
        testCTlv(CTlvType.AID, etsiGsm);
        testCTlv(CTlvType.AID, etsiGsmSimToolkit);
        testCTlv(CTlvType.AID, etsiGsmSimApi);
        testCTlv(CTlvType.AID, etsiTetra);
        testCTlv(CTlvType.AID, etsiUiccApi);
        testCTlv(CTlvType.AID, etsiDvbCnmsKms);
        testCTlv(CTlvType.AID, etsiM2msm);
        testCTlv(CTlvType.AID, etsiUnknown);

        testCTlv(CTlvType.AID, _3gppUicc);
        testCTlv(CTlvType.AID, _3gppUsim);
        testCTlv(CTlvType.AID, _3gppUsimToolkit);
        testCTlv(CTlvType.AID, _3gppIsim);
        testCTlv(CTlvType.AID, _3gppUsimApi);
        testCTlv(CTlvType.AID, _3gppIsimApi);
        testCTlv(CTlvType.AID, _3gppCMApi);
        testCTlv(CTlvType.AID, _3gppUsimIni);
        testCTlv(CTlvType.AID, _3gppUsimRn);
        testCTlv(CTlvType.AID, _3gppUnknown);

        testCTlv(CTlvType.AID, _3gpp2Csim);
        testCTlv(CTlvType.AID, _3gpp2Unknown);

        testCTlv(CTlvType.AID, gpIssuerSecurityDomain);

        // The last two samples use first digits outside the A0 prefixes above, so they show how
        // the parser handles any other prefix.
        testCTlv(CTlvType.AID, unknownNational);
        testCTlv(CTlvType.AID, unknown);
    }

    @Test
    public void testDuration() {
        System.out.println("--> testDuration");
        // Each sample is four hex digits; the names label the case each covers, and the one named
        // reserved is all zeros.
        String twoMinutes = "0002";
        String seconds = "0183";
        String tenthsOfSeconds = "0282";
        String reserved = "0000";
        String tenthsOfSeconds2 = "02FF";

        testCTlv(CTlvType.DURATION, twoMinutes);
        testCTlv(CTlvType.DURATION, seconds);
        testCTlv(CTlvType.DURATION, tenthsOfSeconds);
        testCTlv(CTlvType.DURATION, reserved);
        testCTlv(CTlvType.DURATION, tenthsOfSeconds2);
    }

    @Test
    public void testCommandDetails() {
        System.out.println("--> testCommandDetails");
        // Every sample is six hex digits. The first byte counts up from 01 to 0C, with 07 used for
        // both displayText samples. Samples sharing a name share the middle byte, as 27 for the
        // three timer samples.
        String refresh01 = "010101";
        String refresh09 = "020109";
        String setUpCall00 = "031000";
        String setUpCall03 = "041003";
        String launchBrowser03 = "051503";
        String setFrames01 = "065001";
        String displayText00 = "072100";
        String displayText81 = "072181";
        String getInkey83 = "082283";
        String getInput09 = "092309";
        String timerStart = "0A2700";
        String timerDeactivate = "0B2701";
        String timerGetCurrentValue = "0C2702";

        // The first byte differs between neighbouring calls, which makes it easy to match each
        // printed block to its sample.
        testCTlv(CTlvType.COMMAND_DETAILS, refresh01);
        testCTlv(CTlvType.COMMAND_DETAILS, refresh09);
        testCTlv(CTlvType.COMMAND_DETAILS, setUpCall00);
        testCTlv(CTlvType.COMMAND_DETAILS, setUpCall03);
        testCTlv(CTlvType.COMMAND_DETAILS, launchBrowser03);
        testCTlv(CTlvType.COMMAND_DETAILS, setFrames01);
        testCTlv(CTlvType.COMMAND_DETAILS, displayText00);
        testCTlv(CTlvType.COMMAND_DETAILS, displayText81);
        testCTlv(CTlvType.COMMAND_DETAILS, getInkey83);
        testCTlv(CTlvType.COMMAND_DETAILS, getInput09);
        testCTlv(CTlvType.COMMAND_DETAILS, timerStart);
        testCTlv(CTlvType.COMMAND_DETAILS, timerDeactivate);
        testCTlv(CTlvType.COMMAND_DETAILS, timerGetCurrentValue);
    }

    @Test
    public void testFileList() {
        System.out.println("--> testFileList");
        // A single long value is parsed in one call, so the whole list appears in one printed
        // tree.
        String fileList = "033F002FE23F39F7E9AFDC3F007F106F3A3F8DFE7C6D56343F007FFF";
        testCTlv(CTlvType.FILE_LIST, fileList);
    }

    @Test
    public void testTextString() {
        System.out.println("--> testTextString");
        // The empty string runs first, so the empty-value path is covered before the three encoded
        // samples.
        String emptyString = "";

        // The three non-empty samples start with different first bytes, 00, 04 and 08, and their
        // names record which packing each is meant to show.
        String gsm7BitPackedString = "00E779FB264CD3A1E1F1BA4C9ED2E569F719B4A16C509BD4E6B5E16D7A1BDF06B82903";
        String gsm8BitUnpackedString = "0467736D38426974556E7061636B6564537472696E67201B141B281B291B2F1B3C1B3D1B3E1B401B65";
        String ucs2String = "0800750063007300320053007400720069006E0067";

        testCTlv(CTlvType.TEXT_STRING, emptyString);
        testCTlv(CTlvType.TEXT_STRING, gsm7BitPackedString);
        testCTlv(CTlvType.TEXT_STRING, gsm8BitUnpackedString);
        testCTlv(CTlvType.TEXT_STRING, ucs2String);
    }

    @Test
    public void testDefaultText() {
        System.out.println("--> testDefaultText");
        // The four samples are the same strings as in testTextString, run through DEFAULT_TEXT
        // instead, so the two outputs can be compared line for line.
        String emptyString = "";

        String gsm7BitPackedString = "00E779FB264CD3A1E1F1BA4C9ED2E569F719B4A16C509BD4E6B5E16D7A1BDF06B82903";
        String gsm8BitUnpackedString = "0467736D38426974556E7061636B6564537472696E67201B141B281B291B2F1B3C1B3D1B3E1B401B65";
        String ucs2String = "0800750063007300320053007400720069006E0067";

        testCTlv(CTlvType.DEFAULT_TEXT, emptyString);
        testCTlv(CTlvType.DEFAULT_TEXT, gsm7BitPackedString);
        testCTlv(CTlvType.DEFAULT_TEXT, gsm8BitUnpackedString);
        testCTlv(CTlvType.DEFAULT_TEXT, ucs2String);
    }

    @Test
    public void testItemCTlv() {
        System.out.println("--> testItemCTlv");
        // The sample is FE followed by exactly the digits of gsm8BitUnpackedString from the text
        // tests, so the ITEM tree can be set against the TEXT_STRING one.
        String item = "FE0467736D38426974556E7061636B6564537472696E67201B141B281B291B2F1B3C1B3D1B3E1B401B65";
        testCTlv(CTlvType.ITEM, item);
    }

    @Test
    public void testImei() {
        System.out.println("--> testImei");
        // A single sixteen-digit sample; the printed tree is the only result.
        String test = "3A55580807004202";
        testCTlv(CTlvType.IMEI, test);
    }

    @Test
    public void testImeisv() {
        System.out.println("--> testImeisv");
        // Like testImei, a single sixteen-digit sample, run through IMEISV.
        String test = "4951580807004232";
        testCTlv(CTlvType.IMEISV, test);
    }

    @Test
    public void testResponseLength() {
        System.out.println("--> testResponseLength");

        // An all-zero sample against 02FF, following the two cases the names describe.
        String noLengthSpecified = "0000";
        String lengthSpecified = "02FF";

        testCTlv(CTlvType.RESPONSE_LENGTH, noLengthSpecified);
        testCTlv(CTlvType.RESPONSE_LENGTH, lengthSpecified);
    }

    @Test
    public void testHelpRequest() {
        System.out.println("--> testHelpRequest");
        // Passing null tests the null path: printCTlv prints Data value: null, then replaces it
        // with an empty string, so Utils.hexToBytes never receives null.
        testCTlv(CTlvType.HELP_REQUEST, null);
    }

    @Test
    public void testDtmfString() {
        System.out.println("--> testDtmfString");

        // val1 runs through every hex digit from 0 to F in order; val2 to val4 are short values
        // ending in F0 or E0, so the output shows how a trailing F or E digit pair is treated.
        String val1 = "0123456789ABCDEF";
        String val2 = "F0";
        String val3 = "01F0";
        String val4 = "01E0";

        testCTlv(CTlvType.DTMF_STRING, val1);
        testCTlv(CTlvType.DTMF_STRING, val2);
        testCTlv(CTlvType.DTMF_STRING, val3);
        testCTlv(CTlvType.DTMF_STRING, val4);
    }

    @Test
    public void testEcatSequenceNumber() {
        System.out.println("--> testEcatSequenceNumber");
        // All three samples end in 5C5F and differ only in the first byte.
        String test1 = "3F5C5F";
        String test2 = "FF5C5F";
        String test3 = "5A5C5F";

        testCTlv(CTlvType.ECAT_SEQUENCE_NUMBER, test1);
        testCTlv(CTlvType.ECAT_SEQUENCE_NUMBER, test2);
        testCTlv(CTlvType.ECAT_SEQUENCE_NUMBER, test3);
    }

    @Test
    public void testItemIconIdentifierList() {
        System.out.println("--> testItemIconIdentifierList");
        // test1 and test2 differ only in their first byte, 01 against 00.
        String test1 = "01050911";
        String test2 = "00050911";

        testCTlv(CTlvType.ITEM_ICON_IDENTIFIER_LIST, test1);
        testCTlv(CTlvType.ITEM_ICON_IDENTIFIER_LIST, test2);
    }

    @Test
    public void testIconIdentifier() {
        System.out.println("--> testIconIdentifier");
        // test1 is the first four digits of test1 in testItemIconIdentifierList, run through the
        // single-identifier type.
        String test1 = "0105";
        String test2 = "000F";

        testCTlv(CTlvType.ICON_IDENTIFIER, test1);
        testCTlv(CTlvType.ICON_IDENTIFIER, test2);
    }

    @Test
    public void testEncapsulatedEnvelopeType() {
        System.out.println("--> testEncapsulatedEnvelopeType");
        // Covers the empty value, then one byte, then two bytes, in that order.
        String test1 = "";
        String test2 = "5A";
        String test3 = "5B77";

        testCTlv(CTlvType.ENCAPSULATED_ENVELOPE_TYPE, test1);
        testCTlv(CTlvType.ENCAPSULATED_ENVELOPE_TYPE, test2);
        testCTlv(CTlvType.ENCAPSULATED_ENVELOPE_TYPE, test3);
    }

    @Test
    public void testCardReaderStatus() {
        System.out.println("--> testCardReaderStatus");
        // A one-byte and a two-byte sample, so test2 shows what happens to bytes after the first.
        String test1 = "89";
        String test2 = "AABB";

        testCTlv(CTlvType.CARD_READER_STATUS, test1);
        testCTlv(CTlvType.CARD_READER_STATUS, test2);
    }

    @Test
    public void testLanguage() {
        System.out.println("--> testLanguage");
        String lang1 = "454E"; // EN
        // lang2 and lang3 are further four-digit samples without labels.
        String lang2 = "5275";
        String lang3 = "1D79";

        testCTlv(CTlvType.LANGUAGE, lang1);
        testCTlv(CTlvType.LANGUAGE, lang2);
        testCTlv(CTlvType.LANGUAGE, lang3);
    }

    @Test
    public void testDisplayParameters() {
        System.out.println("--> testDisplayParameters");
        // Lengths grow from one byte to three; test3 and test4 share AA7F and differ only in their
        // last byte.
        String test1 = "1F";
        String test2 = "AA7F";
        String test3 = "AA7FE7";
        String test4 = "AA7FF0";


        testCTlv(CTlvType.DISPLAY_PARAMETERS, test1);
        testCTlv(CTlvType.DISPLAY_PARAMETERS, test2);
        testCTlv(CTlvType.DISPLAY_PARAMETERS, test3);
        testCTlv(CTlvType.DISPLAY_PARAMETERS, test4);
    }

    @Test
    public void testAccessTechnology() {
        System.out.println("--> testAccessTechnology");
        // test2 lists twelve bytes counting 00 to 09 and then 10 and 11; test3 is a short sample
        // starting with FF.
        String test1 = "00030609";
        String test2 = "000102030405060708091011";
        String test3 = "FF0A";

        testCTlv(CTlvType.ACCESS_TECHNOLOGY, test1);
        testCTlv(CTlvType.ACCESS_TECHNOLOGY, test2);
        testCTlv(CTlvType.ACCESS_TECHNOLOGY, test3);
    }

    @Test
    public void testRemoteEntityAddress() {
        System.out.println("--> testRemoteEntityAddress");
        // test2 and test3 share everything after the first byte, so their trees isolate that byte;
        // test1 has a longer tail after its first byte.
        String test1 = "00ACDE4801028099";
        String test2 = "01ACDE480199";
        String test3 = "02ACDE480199";

        testCTlv(CTlvType.REMOTE_ENTITY_ADDRESS, test1);
        testCTlv(CTlvType.REMOTE_ENTITY_ADDRESS, test2);
        testCTlv(CTlvType.REMOTE_ENTITY_ADDRESS, test3);
    }

    @Test
    public void testCatServiceList() {
        System.out.println("--> testCatServiceList");
        // One, two and three byte samples run through the same type.
        String test1 = "AA";
        String test2 = "AABB";
        String test3 = "010203";

        testCTlv(CTlvType.CAT_SERVICE_LIST, test1);
        testCTlv(CTlvType.CAT_SERVICE_LIST, test2);
        testCTlv(CTlvType.CAT_SERVICE_LIST, test3);
    }

    @Test
    public void testDnsServerAddress() {
        System.out.println("--> testDnsServerAddress");

        // test1 and test4 differ only in their first byte, 21 against 77; test3 is empty and runs
        // after two non-empty samples.
        String test1 = "21313233349988";
        String test2 = "57111122223333444455556666777788889999";
        String test3 = "";
        String test4 = "77313233349988";

        testCTlv(CTlvType.DNS_SERVER_ADDRESS, test1);
        testCTlv(CTlvType.DNS_SERVER_ADDRESS, test2);
        testCTlv(CTlvType.DNS_SERVER_ADDRESS, test3);
        testCTlv(CTlvType.DNS_SERVER_ADDRESS, test4);
    }

    @Test
    public void testBrowserIdentity() {
        System.out.println("--> testBrowserIdentity");

        // Five one-byte samples counting from 00 to 04.
        String val0 = "00";
        String val1 = "01";
        String val2 = "02";
        String val3 = "03";
        String val4 = "04";

        testCTlv(CTlvType.BROWSER_IDENTITY, val0);
        testCTlv(CTlvType.BROWSER_IDENTITY, val1);
        testCTlv(CTlvType.BROWSER_IDENTITY, val2);
        testCTlv(CTlvType.BROWSER_IDENTITY, val3);
        testCTlv(CTlvType.BROWSER_IDENTITY, val4);
    }

    @Test
    public void testUrl() {
        System.out.println("--> testUrl");
        // The empty url1 covers a URL value with no characters at all.
        String url1 = "";
        String url2 = "687474703A2F2F676F6F676C652E636F6D"; // http://google.com

        testCTlv(CTlvType.URL, url1);
        testCTlv(CTlvType.URL, url2);
    }

    @Test
    public void testBearer() {
        System.out.println("--> testBearer");
        // One sample holding the bytes 00 through 09 followed by FF.
        String val = "00010203040506070809FF";

        testCTlv(CTlvType.BEARER, val);
    }

    @Test
    public void testBearerDescription() {
        System.out.println("--> testBearerDescription");
        // Every eutran sample starts with 0B, and the number in its name equals the count of
        // hex-digit pairs after that 0B: eutran2 is 0B018D, with 01 and 8D after it.
        String defaultBearer = "0300";
        // bluetooth shares every digit after its first byte with serviceRecordBT in
        // testServiceRecord, which starts 01 instead of 05.
        String bluetooth = "0501351C090004351735051A0000010035071A00000003080235051A00000200";
        String irda = "0602";
        String csd = "01020303";
        String gprs = "02020304050602";
        String hsdpa = "09010203040506070809010B0702030F1011";
        String eutran14 = "0B01FEFEFEFEFAFAFAFA0A0B0C0001";
        String eutran15 = "0B01FEFEFEFEFAFAFAFA0A0B0C000102";
        String eutran10 = "0B01FEFEFEFE060708090A";
        String eutran6 = "0B010203040557";
        String eutran2 = "0B018D";

        testCTlv(CTlvType.BEARER_DESCRIPTION, defaultBearer);
        testCTlv(CTlvType.BEARER_DESCRIPTION, bluetooth);
        testCTlv(CTlvType.BEARER_DESCRIPTION, irda);
        testCTlv(CTlvType.BEARER_DESCRIPTION, csd);
        testCTlv(CTlvType.BEARER_DESCRIPTION, gprs);
        testCTlv(CTlvType.BEARER_DESCRIPTION, hsdpa);
        testCTlv(CTlvType.BEARER_DESCRIPTION, eutran14);
        testCTlv(CTlvType.BEARER_DESCRIPTION, eutran15);
        testCTlv(CTlvType.BEARER_DESCRIPTION, eutran10);
        testCTlv(CTlvType.BEARER_DESCRIPTION, eutran6);
        testCTlv(CTlvType.BEARER_DESCRIPTION, eutran2);
    }

    @Test
    public void testChannelDataLength() {
        System.out.println("--> testChannelDataLength");
        // A small value and FF, the largest one byte can hold.
        String dataLength09 = "09";
        String moreDataLength = "FF";
        testCTlv(CTlvType.CHANNEL_DATA_LENGTH, dataLength09);
        testCTlv(CTlvType.CHANNEL_DATA_LENGTH, moreDataLength);
    }

    @Test
    public void testRefreshEnforcementPolicy() {
        System.out.println("--> testRefreshEnforcementPolicy");
        // Two four-digit samples built from extreme byte values, 01FF and FE00.
        String value1 = "01FF";
        String value2 = "FE00";

        testCTlv(CTlvType.REFRESH_ENFORCEMENT_POLICY, value1);
        testCTlv(CTlvType.REFRESH_ENFORCEMENT_POLICY, value2);
    }

    @Test
    public void testBufferSize() {
        System.out.println("--> testBufferSize");

        // size1 repeats one byte twice; size2 is 00 followed by FF.
        String size1 = "0909";
        String size2 = "00FF";

        testCTlv(CTlvType.BUFFER_SIZE, size1);
        testCTlv(CTlvType.BUFFER_SIZE, size2);
    }

    @Test
    public void testFrameLayout() {
        System.out.println("--> testFrameLayout");
        // test1 has three bytes starting with 01, test2 four bytes starting with 02.
        String test1 = "010102";
        String test2 = "02051015";

        testCTlv(CTlvType.FRAME_LAYOUT, test1);
        testCTlv(CTlvType.FRAME_LAYOUT, test2);
    }

    @Test
    public void testFramesInformation() {
        System.out.println("--> testFramesInformation");
        // test2 is test1 with first byte 01 instead of 00 and EEFF inserted before the final 00,
        // so the output shows how those extra bytes are handled.
        String test1 = "00AABBCCDD00";
        String test2 = "01AABBCCDDEEFF00";

        testCTlv(CTlvType.FRAMES_INFORMATION, test1);
        testCTlv(CTlvType.FRAMES_INFORMATION, test2);
    }

    @Test
    public void testFrameIdentifier() {
        System.out.println("--> testFrameIdentifier");
        // Two four-digit samples, 0105 and 0709.
        String test1 = "0105";
        String test2 = "0709";

        testCTlv(CTlvType.FRAME_IDENTIFIER, test1);
        testCTlv(CTlvType.FRAME_IDENTIFIER, test2);
    }

    @Test
    public void testEventList() {
        System.out.println("--> testEventList");
        // events1 has four bytes and events2 three.
        String events1 = "090A0002";
        String events2 = "001C0F";

        testCTlv(CTlvType.EVENT_LIST, events1);
        testCTlv(CTlvType.EVENT_LIST, events2);
    }

    @Test
    public void testChannelStatus() {
        System.out.println("--> testChannelStatus");
        // The all-zero sample comes first; channelStatusReserved is named for the case it is meant
        // to reach, and only its printed tree shows how it is handled.
        String channelStatus1 = "0000";
        String channelStatus2 = "8305";
        String channelStatusReserved = "B701";

        testCTlv(CTlvType.CHANNEL_STATUS, channelStatus1);
        testCTlv(CTlvType.CHANNEL_STATUS, channelStatus2);
        testCTlv(CTlvType.CHANNEL_STATUS, channelStatusReserved);
    }

    @Test
    public void testServiceRecord() {
        System.out.println("--> testServiceRecord");

        // serviceRecord has three bytes; the other three start with 01 or 02, the same first bytes
        // that mark the BT and IrDA names in testDeviceFilter.
        String serviceRecord = "000500";
        String serviceRecordBT = "0101351C090004351735051A0000010035071A00000003080235051A00000200";
        String serviceRecordBTList = "0102354B0900000A0000001009000135051A0000000209000C451E687474703A2F2F53796E6368726F6E69736174696F6E2F69636F6E732F2A09010025114164647265737320426F6F6B2053796E63";
        String serviceRecordIrDA = "0202005F000100000002020008010203040506070803004C4A7573742061207573657220737472696E672E20412073657175656E6365206F6620636861726163746572732077697468206368617261637465722073657420696E666F726D6174696F6E2E";

        testCTlv(CTlvType.SERVICE_RECORD, serviceRecord);
        testCTlv(CTlvType.SERVICE_RECORD, serviceRecordBT);
        testCTlv(CTlvType.SERVICE_RECORD, serviceRecordBTList);
        testCTlv(CTlvType.SERVICE_RECORD, serviceRecordIrDA);
    }

    @Test
    public void testDeviceFilter() {
        System.out.println("--> testDeviceFilter");
        // deviceFilterBT2 is deviceFilterBT1 with six more bytes; the IrDA samples all start with
        // 02, followed by one, two and then three bytes.
        String deviceFilterBT1 = "013890FFF1E1C1";
        String deviceFilterBT2 = "013890FFF1E1C1E248D9F30155";
        String deviceFilterIrDA1 = "0238";
        String deviceFilterIrDA2 = "02FF03";
        String deviceFilterIrDA3 = "0280810F";

        testCTlv(CTlvType.DEVICE_FILTER, deviceFilterBT1);
        testCTlv(CTlvType.DEVICE_FILTER, deviceFilterBT2);
        testCTlv(CTlvType.DEVICE_FILTER, deviceFilterIrDA1);
        testCTlv(CTlvType.DEVICE_FILTER, deviceFilterIrDA2);
        testCTlv(CTlvType.DEVICE_FILTER, deviceFilterIrDA3);
    }

    @Test
    public void testServiceSearch() {
        System.out.println("--> testServiceSearch");

        /*Special Data Element Types*/
        String nil = "0100";
        // The existing block comments divide the samples into groups, and every sample starts with
        // the byte 01.
        testCTlv(CTlvType.SERVICE_SEARCH, nil);

        /*Unsigned Integer*/
        String uInt1 = "010801";
        // The second byte rises from 08 to 0C, and the number in each name matches the count of
        // bytes after those two: uInt4 is 01, 0A, then four bytes ending in 03.
        String uInt2 = "01090002";
        String uInt4 = "010A00000003";
        String uInt8 = "010B0000000000000004";
        String uInt16 = "010C00000000000000000000000000000005";
        testCTlv(CTlvType.SERVICE_SEARCH, uInt1);
        testCTlv(CTlvType.SERVICE_SEARCH, uInt2);
        testCTlv(CTlvType.SERVICE_SEARCH, uInt4);
        testCTlv(CTlvType.SERVICE_SEARCH, uInt8);
        testCTlv(CTlvType.SERVICE_SEARCH, uInt16);

        /*Signed Integer*/
        String int1 = "0110FF";
        // Same layout as the unsigned group with second bytes 10 to 14; the values are all F
        // digits except the last, which counts down from F to B.
        String int2 = "0111FFFE";
        String int4 = "0112FFFFFFFD";
        String int8 = "0113FFFFFFFFFFFFFFFC";
        String int16 = "0114FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFB";
        testCTlv(CTlvType.SERVICE_SEARCH, int1);
        testCTlv(CTlvType.SERVICE_SEARCH, int2);
        testCTlv(CTlvType.SERVICE_SEARCH, int4);
        testCTlv(CTlvType.SERVICE_SEARCH, int8);
        testCTlv(CTlvType.SERVICE_SEARCH, int16);

        /*UUID*/
        String uuid2 = "01190001";
        // Second bytes 19, 1A and 1C, followed by two, four and sixteen bytes, as the names show.
        String uuid4 = "011A00000002";
        String uuid16 = "011C00000000000000000000000000000003";
        testCTlv(CTlvType.SERVICE_SEARCH, uuid2);
        testCTlv(CTlvType.SERVICE_SEARCH, uuid4);
        testCTlv(CTlvType.SERVICE_SEARCH, uuid16);

        /*Text String*/
        String string = "01251A225465787420737472696E6722204461746120456C656D656E74";
        // One sample whose second byte is 25, parsed in a single call like the others.
        testCTlv(CTlvType.SERVICE_SEARCH, string);

        /*Boolean*/
        String bool = "012801";
        testCTlv(CTlvType.SERVICE_SEARCH, bool);

        /*Data Element Sequence*/
        String serviceSearchBT = "01350F1A000001001A000000031A00002521";
        testCTlv(CTlvType.SERVICE_SEARCH, serviceSearchBT);
        // dataAlt is serviceSearchBT with its second byte changed from 35 to 3D and every other
        // digit kept, so the two trees isolate that byte.
        String dataAlt = "013D0F1A000001001A000000031A00002521";
        testCTlv(CTlvType.SERVICE_SEARCH, dataAlt);

        /*URL*/
        String url1 = "014522687474703A2F2F7777772E766572697A6F6E2E636F6D";
        // One sample with second byte 45, the last group in this test.
        testCTlv(CTlvType.SERVICE_SEARCH, url1);
    }

    @Test
    public void testAttributeInformation() {
        System.out.println("--> testAttributeInformation");

        // The IrDA sample starts with 02 and the BT sample with 01, matching the first bytes used
        // for those names in the device filter and service record samples.
        String attributeInformationIrDA = "02000000010B4D79436C6173734E616D6517497244413A49724C4D503A496E7374616E63654E616D6512497244413A49724C4D503A4C73617053656C";
        String attributeInformationBT = "01000C3E3A4B0000006900350B0900020900030A00030009";

        testCTlv(CTlvType.ATTRIBUTE_INFORMATION, attributeInformationIrDA);
        testCTlv(CTlvType.ATTRIBUTE_INFORMATION, attributeInformationBT);
    }

    @Test
    public void testServiceAvailability() {
        System.out.println("--> testServiceAvailability");

        // Both samples start with 00; the names alone tell the two cases apart.
        String serviceAvailabilityBT = "00C3E3A4B60100000001020320204D7920426C7565746F6F746820646576696365";
        String serviceAvailabilityIrDA = "0000000100FF03202020446576696365204E69636B20415343494900000002010F0020446576204E69636B2049534F5F383835395F31000000030A0301FEFF002000440065007600690063006500200055";

        testCTlv(CTlvType.SERVICE_AVAILABILITY, serviceAvailabilityBT);
        testCTlv(CTlvType.SERVICE_AVAILABILITY, serviceAvailabilityIrDA);
    }

    @Test
    public void testElectronicSerialNumber() {
        System.out.println("--> testElectronicSerialNumber");
        // A single four-byte sample.
        String electronicSerialNumber = "120D1302";
        testCTlv(CTlvType.ESN, electronicSerialNumber);
    }

    @Test
    public void testNetworkAccessName() {
        System.out.println("--> testNetworkAccessName");
        // A single sample, named after the value it carries.
        String networkAccessNameVzwadmin = "08767A7761646D696E";
        testCTlv(CTlvType.NETWORK_ACCESS_NAME, networkAccessNameVzwadmin);
    }

    @Test
    public void testLocationInformation() {
        System.out.println("--> testLocationInformation");
        // The two hex digits in each name equal the sample's length in bytes, written in hex: 05
        // for five bytes, 2A for forty-two. The empty sample matches 00, and the Unknown sample
        // has eleven bytes, a length no named case uses.
        String locationInformationGsm00Value = "";
        String locationInformationGsm05Value = "13F1845805";
        String locationInformationGsm07Value = "13018458051586";
        String locationInformationGsm09Value = "13018458051586022F";
        // This differs from locationInformationGsm09Value in a single byte, 22 instead of 02.
        String locationInformationGsm09ValueInvalidExtCellId = "13018458051586222F";
        String locationInformationCdma0FValue = "85035B04050607080980C633008D67";
        String locationInformationCdma13Value = "010203040506F708090C0B0C0D0E0F13100013";
        String locationInformationCdma13Value2 = "010203040506F708090C0B0C0D0E0FFFFFFFFF";
        String locationInformationCdma2AValue = "0102030405060708090A0B0C0D0E0F011012131415161718191A1B1C1D1E1F2021002324252627008D27";
        String locationInformationCdma2EValue = "0102030405060708090A0B0C0D0E0F101012FF1415161718191A1B1C1D1E1F202122232425022728292A2B008D67";

        String locationInformationUnknownValue = "010203040506F708090A0B";

        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationGsm00Value);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationGsm05Value);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationGsm07Value);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationGsm09Value);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationGsm09ValueInvalidExtCellId);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationCdma0FValue);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationCdma13Value);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationCdma13Value2);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationCdma2AValue);
        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationCdma2EValue);

        testCTlv(CTlvType.LOCATION_INFORMATION, locationInformationUnknownValue);
    }

    @Test
    public void testTextAttribute() {
        System.out.println("--> testTextAttribute");
        // The first six bytes match the sample in testItemTextAttributeList; only the last two
        // bytes differ.
        String textAttributes = "0A0335081013CA79";
        testCTlv(CTlvType.TEXT_ATTRIBUTE, textAttributes);
    }

    @Test
    public void testItemTextAttributeList() {
        System.out.println("--> testItemTextAttributeList");
        String textAttributes = "0A0335081013AA92";
        testCTlv(CTlvType.ITEM_TEXT_ATTRIBUTE_LIST, textAttributes);
    }

    @Test
    public void testBrowsingStatus() {
        System.out.println("--> testBrowsingStatus");
        // The same four digits as transactionIdentifierValue in testTransactionIdentifier, run
        // through a different type.
        String locationInformationValue = "0194";
        testCTlv(CTlvType.BROWSING_STATUS, locationInformationValue);
    }

    @Test
    public void testCCP() {
        System.out.println("--> testCCP");
        // In every sample the first byte equals the count of bytes after it: cpp1 is 04 then four
        // bytes, cpp6 is 0E then fourteen. cpp4 also appears at the end of causeValue58GsmPlmns,
        // and cpp5 inside ccp1 of testCallControlRequestedAction.
        String cpp1 = "04202031A2";
        String cpp2 = "025C03";
        String cpp3 = "021307";
        String cpp4 = "07A3B88120156380";
        String cpp5 = "08A3B88120156380CD";
        String cpp6 = "0EA5B819028320156300010203A4E6";
        String cpp7 = "0120";

        // cpp7 is kept apart from the first six calls but goes through the same type and the same
        // call.
        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp1);
        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp2);
        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp3);
        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp4);
        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp5);
        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp6);

        testCTlv(CTlvType.CAPABILITY_CONFIGURATION_PARAMETERS, cpp7);
    }

    @Test
    public void testTransactionIdentifier() {
        System.out.println("--> testTransactionIdentifier");
        String transactionIdentifierValue = "0194";
        // The second sample is six bytes long against two for the first.
        String transactionIdentifierValue2 = "10203040FFDC";
        testCTlv(CTlvType.TRANSACTION_IDENTIFIER, transactionIdentifierValue);
        testCTlv(CTlvType.TRANSACTION_IDENTIFIER, transactionIdentifierValue2);
    }

    @Test
    public void testBcRepeatIndicator() {
        System.out.println("--> testBcRepeatIndicator");
        // Three one-byte samples.
        String bcRepeatIndicatorValue = "63";
        String bcRepeatIndicatorValue2 = "D9";
        String bcRepeatIndicatorValue3 = "74";
        testCTlv(CTlvType.BC_REPEAT_INDICATOR, bcRepeatIndicatorValue);
        testCTlv(CTlvType.BC_REPEAT_INDICATOR, bcRepeatIndicatorValue2);
        testCTlv(CTlvType.BC_REPEAT_INDICATOR, bcRepeatIndicatorValue3);
    }

    @Test
    public void testCause() {
        System.out.println("--> testCause");

        // The empty cause runs first, before any non-empty sample.
        String emptyCause = "";

        // The three 102 samples share the E6333038 tail, with different first bytes;
        // causeValue102Incorrect also changes the last digit from 8 to A.
        String causeValue4GsmPlmns = "E384";
        String causeValue70GsmPlmns = "E1C681";
        // The three 70 samples share C681 or C682 near the end and differ in their earlier bytes.
        String causeValue70GsmPlmnsWithRecommendation = "61AAC681";
        String causeValue70NationalStandard = "41AAC682";
        String causeValue69GsmPlmns = "E2C583";
        String causeValue102GsmPlmns = "E4E6333038";
        // defected
        String causeValue102Incorrect = "E5E633303A";
        String causeValue49GsmPlmns = "E3B181";
        String causeValue101GsmPlmns = "E7E58182";
        String causeValue58GsmPlmns = "E4BA0407A3B88120156380";
        String causeValue88GsmPlmns = "EAD804";
        String causeValue21GsmPlmns = "E3958205";
        // NONE extension bit
        String causeValue21GsmPlmnsWithoutUserDiagnostics = "E39581";
        String causeValue96GsmPlmns = "E3E0010203";


        // All the Iut samples start with 03 or 83.
        String causeValue2Iut = "0380828D";
        String causeValue3Iut = "0383838D";
        String causeValue17Iut = "03849101";
        String causeValue29Iut = "03859D01";
        String causeValue66Iut = "83C208";
        String causeValue99Iut = "83E3000103";
        String causeValue101Iut = "83E507";
        String causeValue102Iut = "83E6333038";

        testCTlv(CTlvType.CAUSE, emptyCause);

        testCTlv(CTlvType.CAUSE, causeValue4GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue70GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue70GsmPlmnsWithRecommendation);
        testCTlv(CTlvType.CAUSE, causeValue70NationalStandard);
        testCTlv(CTlvType.CAUSE, causeValue69GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue102GsmPlmns);

        testCTlv(CTlvType.CAUSE, causeValue102Incorrect);

        testCTlv(CTlvType.CAUSE, causeValue49GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue101GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue58GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue88GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue21GsmPlmns);
        testCTlv(CTlvType.CAUSE, causeValue21GsmPlmnsWithoutUserDiagnostics);
        testCTlv(CTlvType.CAUSE, causeValue96GsmPlmns);

        testCTlv(CTlvType.CAUSE, causeValue2Iut);
        testCTlv(CTlvType.CAUSE, causeValue3Iut);
        testCTlv(CTlvType.CAUSE, causeValue17Iut);
        testCTlv(CTlvType.CAUSE, causeValue29Iut);
        testCTlv(CTlvType.CAUSE, causeValue66Iut);
        testCTlv(CTlvType.CAUSE, causeValue99Iut);
        testCTlv(CTlvType.CAUSE, causeValue101Iut);
        testCTlv(CTlvType.CAUSE, causeValue102Iut);
    }

    @Test
    public void testMMContetntIdentifier() {
        System.out.println("--> testMMContetntIdentifier");
        // A one-byte and a two-byte sample.
        String mmContetntIdentifier = "41";
        String mmContetntIdentifier2 = "5F20";
        testCTlv(CTlvType.MM_CONTENT_IDENTIFIER, mmContetntIdentifier);
        testCTlv(CTlvType.MM_CONTENT_IDENTIFIER, mmContetntIdentifier2);
    }

    @Test
    public void testMultimediaMessageIdentifier() {
        System.out.println("--> testMultimediaMessageIdentifier");
        // A two-byte and a three-byte sample.
        String multimediaMessageIdentifier = "0401";
        String multimediaMessageIdentifier2 = "805C04";
        testCTlv(CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER, multimediaMessageIdentifier);
        testCTlv(CTlvType.MULTIMEDIA_MESSAGE_IDENTIFIER, multimediaMessageIdentifier2);
    }

    @Test
    public void testRegistryApplicationData() {
        System.out.println("--> testRegistryApplicationData");
        // After 1F9114 this sample repeats the start of gsm8BitUnpackedString from the text tests;
        // the next one repeats the start of gsm7BitPackedString after 01BB.
        String data = "1F91140467736D38426974556E7061636B6564537472696E67201B";
        testCTlv(CTlvType.REGISTRY_APPLICATION_DATA, data);
        data = "01BB0000E779FB264CD3A1E1F1BA4C9ED2E569F719B4A1";
        testCTlv(CTlvType.REGISTRY_APPLICATION_DATA, data);
    }

    @Test
    public void testExtendedRegistryApplicationData() {
        System.out.println("--> testExtendedRegistryApplicationData");
        // Each sample is the matching testRegistryApplicationData sample with one extra leading
        // byte, 04 and then 05.
        String data = "041F91140467736D38426974556E7061636B6564537472696E67201B";
        testCTlv(CTlvType.EXTENDED_REGISTRY_APPLICATION_DATA, data);
        data = "0501BB0000E779FB264CD3A1E1F1BA4C9ED2E569F719B4A1";
        testCTlv(CTlvType.EXTENDED_REGISTRY_APPLICATION_DATA, data);
    }

    @Test
    public void testEcatClientProfile() {
        System.out.println("--> testEcatClientProfile");
        // Thirty-four bytes counting up from 01 to 22, in hex.
        String profile = "0102030405060708090A0B0C0D0E0F101112131415161718191A1B1C1D1E1F202122";
        testCTlv(CTlvType.ECAT_CLIENT_PROFILE, profile);
    }

    @Test
    public void testCallControlRequestedAction() {
        System.out.println("--> testCallControlRequestedAction");
        // Each piece is a first byte, then a byte equal to the count of bytes after it. subaddress
        // is 08, then 12, then the eighteen bytes of the first testSubaddress sample, 0x12 being
        // eighteen. address carries test2 of testAddress, and ccp1 carries cpp5 of testCCP.
        String address = "0609910123456789ABCDEF";
        String ccp1 = "070908A3B88120156380CD";
        String subaddress = "0812010203040791010203040506FFFFFFFF01FF";
        String alphaId = "0506010203040506";
        String bc = "2A0102";
        String ccp2 = "0703021304";

        // String concatenation joins the six pieces in the order written, so parse sees them back
        // to back in one buffer.
        String test = address + ccp1 + subaddress + alphaId + bc + ccp2;
        testCTlv(CTlvType.CALL_CONTROL_REQUESTED_ACTION, test);
    }

    @Test
    public void testNetworkMeasurementResults() {
        System.out.println("--> testNetworkMeasurementResults");
        // A single sample for the measurement type.
        String geran = "0102030105060104000A0B0C0D0E0F10";
        testCTlv(CTlvType.NETWORK_MEASUREMENT_RESULTS, geran);
    }

    @Test
    public void testMac() {
        System.out.println("--> testMac");
        // The MAC and encrypted list tests, and the three multimedia message tests below, all use
        // this same sample, so their outputs can be compared directly.
        String test = "010203010506AABBCCDD";
        testCTlv(CTlvType.MAC, test);
    }

    @Test
    public void testEncryptedTlvList() {
        System.out.println("--> testEncryptedTlvList");
        String test = "010203010506AABBCCDD";
        testCTlv(CTlvType.ENCRYPTED_TLV_LIST, test);
    }

    @Test
    public void test3GppSmsTpdu() {
        System.out.println("--> test3GppSmsTpdu");

        // testCTlv is not used here: the object from instantiate is cast to ThreeGppSmsTpdu so
        // setDirection can be called before printCTlv runs parse. If instantiate returned another
        // class the cast would throw ClassCastException and fail the test.
        String deliver = "400881556677887FF600112912000004350270000030150E192525000000010E0A8A0E1BD80CABB2C3F3903D80EF579BAEECBE6941A6DC0D437D553FE120026765CF497DEE5D";
        BaseCTlv ctlv = BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
        ((ThreeGppSmsTpdu) ctlv).setDirection(true);
        printCTlv(ctlv, deliver);

        String deliverReport = "00C70711040A0102030405060708090A";
        // Each sample repeats both calls, so its direction is set right before its own parse and
        // does not rely on the previous sample's setting. deliver, submitReport and statusReport
        // use true; deliverReport, submit and command use false.
        ctlv = BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
        ((ThreeGppSmsTpdu) ctlv).setDirection(false);
        printCTlv(ctlv, deliverReport);

        // From its fourth byte on, submit repeats the digits of deliver and stops earlier; only
        // the first and third bytes differ.
        String submit = "110808556677887FF600112912000004350270000030150E192525000000010E0A8A0E1BD80CABB2C3F3903D80EF579B";
        ctlv = BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
        ((ThreeGppSmsTpdu) ctlv).setDirection(false);
        printCTlv(ctlv, submit);

        // submitReport ends with the same 11040A0102030405060708090A digits that end
        // deliverReport.
        String submitReport = "11A3071020304050607011040A0102030405060708090A";
        ctlv = BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
        ((ThreeGppSmsTpdu) ctlv).setDirection(true);
        printCTlv(ctlv, submitReport);

        String statusReport = "2223081511234563024021110102030260211101020311070411120102030405060708090A0B0C0D0E0F11";
        ctlv = BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
        ((ThreeGppSmsTpdu) ctlv).setDirection(true);
        printCTlv(ctlv, statusReport);

        String command = "022302030808556677887F2600112912000004350270000030150E192525000000010E0A8A0E1BD80CABB2C3F3903D80EF57";
        ctlv = BaseCTlv.instantiate(CTlvType.THREE_GPP_SMS_TPDU);
        ((ThreeGppSmsTpdu) ctlv).setDirection(false);
        printCTlv(ctlv, command);
    }

    @Test
    public void testCdmaSmsTpdu() {
        System.out.println("--> testCdmaSmsTpdu");

        // Both long samples start with the same four bytes, 00000210, and are each parsed whole in
        // one call.
        String test1 = "00000210020207028CE95DCC65800601FC08150003168D3001061024183060800306101004044847";
        testCTlv(CTlvType.CDMA_SMS_TPDU, test1);

        String test2 = "0000021002020702AAAAAAAAAA800601040878000310006001611363160E31E8C3CB9AEC993264C993265C993264E59B966E593366CD9B366CD99AB56B9B366CD9B366CD9B3E7CF9F3E7CF9B366CD9B366CD9B3E7CF9F3E7CF9F3E7CF9F3E7CF9F3E7CF9F364C993264C99323568D5AB56AD5AB56AD5AB56B93C0003060401291646120C000E0402091A00";
        testCTlv(CTlvType.CDMA_SMS_TPDU, test2);

        // subaddressOdd and subaddressEven differ only in one digit, 3 against 2, in their third
        // byte.
        String subaddressOdd = "0203053030102439";
        testCTlv(CTlvType.CDMA_SMS_TPDU, subaddressOdd);

        String subaddressEven = "0203052030102439";
        testCTlv(CTlvType.CDMA_SMS_TPDU, subaddressEven);
    }

    @Test
    public void testMultimediaMessageReference() {
        System.out.println("--> testMultimediaMessageReference");
        String test = "010203010506AABBCCDD";
        testCTlv(CTlvType.MULTIMEDIA_MESSAGE_REFERENCE, test);
    }

    @Test
    public void testMultimediaMessageNotification() {
        System.out.println("--> testMultimediaMessageNotification");
        String test = "010203010506AABBCCDD";
        testCTlv(CTlvType.MULTIMEDIA_MESSAGE_NOTIFICATION, test);
    }

    @Test
    public void testMultimediaMessageTransferStatus() {
        System.out.println("--> testMultimediaMessageTransferStatus");
        String test = "010203010506AABBCCDD";
        testCTlv(CTlvType.MULTIMEDIA_MESSAGE_TRANSFER_STATUS, test);
    }

    @Test
    public void testAtResponse() {
        System.out.println("--> testAtResponse");
        // cgsnResponse includes a lowercase pair, 2d, among uppercase digits, so the hex
        // conversion gets both letter cases.
        String cgmiResponse = "5562696E6574696373204C7464";
        String cgmmResponse = "474443323030";
        String cgsnResponse = "30322d4744433230302D31323334353637";

        testCTlv(CTlvType.AT_RESPONSE, cgmiResponse);
        testCTlv(CTlvType.AT_RESPONSE, cgmmResponse);
        testCTlv(CTlvType.AT_RESPONSE, cgsnResponse);
    }

    @Test
    public void testAtCommand() {
        System.out.println("--> testAtCommand");
        // cgmmCommand is cgmiCommand with its last byte 49 changed to 4D and 3D3F appended.
        String cgmiCommand = "41542B43474D49";
        String cgmmCommand = "41542B43474D4D3D3F";
        String cgsnCommand = "41542B4347534E";

        testCTlv(CTlvType.AT_COMMAND, cgmiCommand);
        testCTlv(CTlvType.AT_COMMAND, cgmmCommand);
        testCTlv(CTlvType.AT_COMMAND, cgsnCommand);
    }


    /**
     * Used by every test except test3GppSmsTpdu: it creates the parser object and passes it
     * straight on with no setup, so a parser that needs configuring before parse has to call
     * printCTlv directly.
     */
    private void testCTlv(CTlvType type, String value) {
        printCTlv(BaseCTlv.instantiate(type), value);
    }

    /**
     * The raw value is printed before the null substitution below, so a null value still appears,
     * as Data value: null, through string concatenation.
     */
    private void printCTlv(BaseCTlv ctlv, String value) {
        System.out.println("Data value: " + value);

        // Mapping null to an empty string means Utils.hexToBytes never sees null; testHelpRequest
        // depends on this.
        if (value == null) {
            value = "";
        }

        // If instantiate returns null, only the Data value line is printed and the test still
        // passes, because nothing after this check touches the object.
        if (ctlv != null) {
            byte[] data = Utils.hexToBytes(value);
            // A new root for each sample keeps the trees of separate samples apart; parse receives
            // it and printItem walks it afterwards.
            DataValueDescriptable itemRoot = new DataValueDescriptable();
            // Offset 0 and data.length give parse the whole array, so every byte of the sample
            // lies within one parse call.
            ctlv.parse(data, 0, data.length, itemRoot);

            // Depth 0 gives the root no leading tabs, since tab(0) returns an empty string; the
            // println after it leaves a blank line between samples.
            printItem(itemRoot,0);
            System.out.println();
        }
    }

    /**
     * Prints one node's line or lines and then recurses into its children. The line holds the
     * label, then the value descriptions or the raw bytes, and the println below always ends it
     * before any child starts.
     */
    private void printItem(IDataValueDescriptable item, int tabCount) {
        // A node with no description gets neither label nor indentation, so a single value
        // description then starts its line after just one tab.
        if (item.description() != null) {
            System.out.print(tab(tabCount) + item.description() + ":");
        }

        List<String> valueDescriptionList = item.valueDescription();
        if (valueDescriptionList != null) {
            // One description stays on the label's line after a tab. Two or more each go on their
            // own line, indented to the node's depth plus one tab and marked with a bullet. An
            // empty list reaches the else branch, whose loop runs zero times, so nothing is
            // printed.
            if (valueDescriptionList.size() == 1) {
                System.out.print("\t" + item.valueDescription().get(0));
            } else {
                for (int i = 0; i < valueDescriptionList.size(); i++) {
                    String valueDescription = valueDescriptionList.get(i);
                    // println comes before each entry, which ends the label line first; with two
                    // entries the output is the label line followed by two bullet lines.
                    System.out.println("");
                    System.out.print(tab(tabCount) + "\t\u2022 " + valueDescription);
                }
            }
        }

        // Raw bytes are a fallback printed only for a leaf whose description list is null; a node
        // with children, or with an empty list, never shows its bytes.
        if (item.children() == null && valueDescriptionList == null &&
            item.value() != null) {
            System.out.print("\t" + Utils.bytesToHex(item.value()));
        }

        // Ends the node's line even when nothing was printed, so a node with no description, no
        // values and no bytes shows up as a blank line.
        System.out.println("");

        if (item.children() != null) {
            // tabCount is a local copy, so one increment before the loop puts every child at the
            // same depth and leaves the caller's count as it was: children of the root print at
            // depth 1, their children at depth 2.
            tabCount++;
            for (IDataValueDescriptable itemChild : item.children()) {
                printItem(itemChild, tabCount);
            }
        }
    }

    /**
     * Builds count tab characters: tab(3) returns three tabs, and a count of zero or less returns
     * an empty string because the loop never runs.
     */
    private String tab(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("\t");
        }

        return builder.toString();
    }
}
