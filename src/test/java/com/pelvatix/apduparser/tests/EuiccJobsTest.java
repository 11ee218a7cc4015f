package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.ApduParser;
import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IEventListener;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.specs.sgp02.Sgp02CredentialManager;
import com.pelvatix.apduparser.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * eUICC jobs read from a TX/RX log by ApduParser, as a caller runs it: SGP.22 ES10 functions sent
 * by STORE DATA, and SGP.02 functions carried in secured SMS-PP packets.
 */
public class EuiccJobsTest
{
    private static final String ISDR_AID = "A0000005591010FFFFFFFF8900000100";
    private static final byte[] DEFAULT_KIC = Utils.hexToBytes("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
    private static final byte[] KIC = Utils.hexToBytes("000102030405060708090A0B0C0D0E0F");

    private static final String GET_EUICC_INFO_1 = "80E2910003BF2000";
    // SVN 2.2.0, one CI key identifier for verification and one for signing
    private static final String EUICC_INFO_1 = "BF2035" + "8203020200"
            + "A9160414" + "0102030405060708090A0B0C0D0E0F1011121314"
            + "AA160414" + "0102030405060708090A0B0C0D0E0F1011121314" + "9000";
    // one enabled operational profile
    private static final String GET_PROFILES_INFO = "80E2910003BF2D00";
    private static final String PROFILES_INFO = "BF2D29A027E325" + "5A0A98001000000000000010"
            + "4F10A0000005591010FFFFFFFF8900001100" + "9F700101" + "950102" + "9000";
    // profile chosen by ICCID, no refresh
    private static final String ENABLE_PROFILE = "80E2910014BF3111A00C5A0A98001000000000000010810100";
    private static final String ENABLE_RESULT_OK = "BF31038001009000";
    // device capabilities: GSM v2, eHRPD v2 and E-UTRAN v15
    private static final String AUTHENTICATE_SERVER = "80E291001EBF381BA019A117" + "800435290611"
            + "A10F" + "8003020000" + "8403020000" + "85030F0000";

    // SGP.02 ES5 enable profile of ISD-P 0102030405
    private static final String STORE_DATA_3A03 = "80E288000A3A03074F050102030405";

    @After
    public void restoreDefaultKey()
    {
        Sgp02CredentialManager.getInstance().setCredentials(DEFAULT_KIC);
    }

    @Test
    public void sgp22ConsumerEuicc()
    {
        // eUICC test mode is on by default: every STORE DATA is read as an ES10 function
        List<ITransaction> t = parse(new ApduParser(log(GET_EUICC_INFO_1, EUICC_INFO_1,
                GET_PROFILES_INFO, PROFILES_INFO, ENABLE_PROFILE, ENABLE_RESULT_OK, AUTHENTICATE_SERVER, "9000")));
        Assert.assertEquals("Get eUICC info", t.get(0).capdu().description());
        Assert.assertTrue(texts(t.get(0).rapdu().data()).containsAll(Arrays.asList("GetEuiccInfo1 response", "v2.2.0")));
        Assert.assertEquals("Get profiles info", t.get(1).capdu().description());
        Assert.assertTrue(texts(t.get(1).rapdu().data()).containsAll(Arrays.asList("ICCID", "ISD-P AID", "Enabled", "Operational")));
        Assert.assertEquals("Enable profile", t.get(2).capdu().description());
        Assert.assertTrue(texts(t.get(2).rapdu().data()).containsAll(Arrays.asList("Enable result", "OK")));
        IDataValueDescriptable eutran = find(t.get(3).capdu().data().value(), "E-UTRAN supported release");
        Assert.assertEquals("[v15.0.0]", eutran.valueDescription().toString());

        // test mode off: only a channel on which the ISD-R is selected gets the ES10 description
        ApduParser parser = new ApduParser(log(GET_EUICC_INFO_1, EUICC_INFO_1,
                "0070000001", "019000",
                "01A4040010" + ISDR_AID, "6F128410" + ISDR_AID + "9000",
                "81" + GET_EUICC_INFO_1.substring(2), EUICC_INFO_1));
        parser.setEuiccTestMode(false);
        t = parse(parser);
        Assert.assertNotEquals("Get eUICC info", t.get(0).capdu().description());
        Assert.assertEquals("Get eUICC info", t.get(3).capdu().description());
        Assert.assertTrue(texts(t.get(3).rapdu().data()).contains("GetEuiccInfo1 response"));
    }

    @Test
    public void sgp02M2mOverSmsPp()
    {
        String[] sms = sms(KIC, Collections.singletonList(STORE_DATA_3A03), Collections.singletonList("9000"));

        ApduParser parser = new ApduParser(log(sms));
        parser.setM2MCredentials(KIC);
        List<ITransaction> t = parse(parser);
        // ENVELOPE SMS-PP download: the deciphered command packet holds the STORE DATA
        Assert.assertEquals("Enable profile request", t.get(0).capdu().description());
        Assert.assertEquals("SM-SR", t.get(0).direction().source());
        Assert.assertEquals("eUICC", t.get(0).direction().destination());
        IDataValueDescriptable aid = find(t.get(0).capdu().data().value(), "ISD-P AID");
        Assert.assertEquals("0102030405", Utils.bytesToHex(aid.value()));
        // FETCH of SEND SHORT MESSAGE carrying the proof of receipt, then its TERMINAL RESPONSE
        Assert.assertEquals("Enable profile response", t.get(1).capdu().description());
        Assert.assertEquals("eUICC", t.get(1).direction().source());
        Assert.assertEquals("Enable profile status", t.get(2).capdu().description());

        // with another key the packet cannot be deciphered, and is shown as it is
        parser = new ApduParser(log(sms));
        parser.setM2MCredentials(Utils.hexToBytes("0F0E0D0C0B0A09080706050403020100"));
        t = parse(parser);
        List<String> envelope = texts(t.get(0).capdu().data());
        Assert.assertTrue(envelope.contains("Ciphered data"));
        Assert.assertFalse(envelope.contains("Secured data"));
        Assert.assertNotEquals("Enable profile request", t.get(0).capdu().description());
    }

    @Test
    public void sgp02ScriptWithCommandOfUnknownIns()
    {
        // INS 50 is not a known command: it has no descriptor, and the R-APDUs after it must
        // still be matched to their own C-APDUs
        String[] sms = sms(DEFAULT_KIC, Arrays.asList("80500000080102030405060708", STORE_DATA_3A03),
                Arrays.asList("9000", "6985"));
        List<ITransaction> t = parse(new ApduParser(log(sms)));
        Assert.assertEquals("Enable profile request", t.get(0).capdu().description());
        Assert.assertTrue(texts(t.get(1).rapdu().data()).contains("Profile is not in the Disabled state"));
    }

    /**
     * ENVELOPE, FETCH and TERMINAL RESPONSE pairs of an SMS-PP exchange whose secured packets are
     * ciphered with kic, built by the first commit's SmsUtils, which ciphers with the credential
     * manager's key.
     */
    private static String[] sms(byte[] kic, List<String> capdus, List<String> rapdus)
    {
        Sgp02CredentialManager.getInstance().setCredentials(kic);
        String[] pairs = {
                SmsUtils.getEnvelopeCapdu(capdus), SmsUtils.getEnvelopeRapdu(),
                SmsUtils.getFetchCapdu(), SmsUtils.getFetchRapdu(rapdus),
                SmsUtils.getTerminalResponseCapdu(), SmsUtils.getTerminalResponceRapdu()};
        Sgp02CredentialManager.getInstance().setCredentials(DEFAULT_KIC);
        return pairs;
    }

    /**
     * A TX/RX log of command and response pairs.
     */
    private static InputStream log(String... pairs)
    {
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            log.append("TX: ").append(pairs[i]).append('\n').append("RX: ").append(pairs[i + 1]).append('\n');
        }
        return new ByteArrayInputStream(log.toString().getBytes());
    }

    /**
     * Runs the parser to the end of its log and returns the transactions it reported.
     */
    private static List<ITransaction> parse(ApduParser parser)
    {
        final List<ITransaction> transactions = Collections.synchronizedList(new ArrayList<ITransaction>());
        final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
        parser.setAutoReset(true);
        parser.setListener(new IEventListener()
        {
            @Override
            public void onParsingStarted() {
            }

            @Override
            public void onParsingProgress(ITransaction transaction) {
                transactions.add(transaction);
            }

            @Override
            public void onParsingStopped() {
            }

            @Override
            public void onParsingFailed(Throwable error) {
                failures.add(error);
            }
        });
        parser.startParsing();
        while (parser.running()) {
            Thread.yield();
        }
        Assert.assertEquals(Collections.emptyList(), failures);
        return transactions;
    }

    /**
     * Descriptions and value descriptions of every node of the data, in tree order.
     */
    private static List<String> texts(IDataDescriptable data)
    {
        List<String> texts = new ArrayList<>();
        collect(data.value(), texts);
        return texts;
    }

    private static void collect(IDataValueDescriptable item, List<String> texts)
    {
        texts.add(item.description());
        if (item.valueDescription() != null) {
            texts.addAll(item.valueDescription());
        }
        if (item.children() != null) {
            for (IDataValueDescriptable child : item.children()) {
                collect(child, texts);
            }
        }
    }

    /**
     * First node of the tree, in tree order, with that description, or null.
     */
    private static IDataValueDescriptable find(IDataValueDescriptable item, String description)
    {
        if (description.equals(item.description())) {
            return item;
        }
        if (item.children() != null) {
            for (IDataValueDescriptable child : item.children()) {
                IDataValueDescriptable found = find(child, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
