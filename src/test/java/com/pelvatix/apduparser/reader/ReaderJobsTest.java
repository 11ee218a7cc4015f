/*
 * Reads log files of each format through ApduParser, gathering the transactions passed to the
 * listener in mTransactions and the stop and failure callbacks in two flags. With auto-reset, the
 * start helper waits until the parser stops running on its own at the end of the log. Without it,
 * the parser keeps polling until stopParsing. One test instead feeds a binary log record by record
 * to ApduParserStream, which gives back a transaction only when a record completes one. Each test
 * method gets a new instance, so the list and flags start empty.
 */
package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.ApduParser;
import com.pelvatix.apduparser.ApduParserStream;
import com.pelvatix.apduparser.api.IApduParser;
import com.pelvatix.apduparser.api.IEventListener;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each log format read through ApduParser as a caller uses it. The binary logs hold the same two
 * exchanges: SELECT of the MF, then READ BINARY of five bytes.
 */
public class ReaderJobsTest
{
    /**
     * Relative to the working directory the tests run in.
     */
    private static final String LOGS = "src/test/resources/logs/";

    /**
     * Filled by onParsingProgress, in the order transactions are reported.
     */
    private final List<ITransaction> mTransactions = new ArrayList<>();
    /**
     * Volatile because the listener sets these from the parsing thread while the test thread polls
     * them.
     */
    private volatile boolean mStopped;
    private volatile Throwable mFailure;

    @Test
    public void readsTxt() throws Exception
    {
        parse("CommandsTest.txt", IApduParser.FileFormat.TXT, true);
        // The GET RESPONSE Le 18 asks for 24 bytes: 62 16 and the 22 bytes of FCP, which come back
        // ahead of 9000.
        Assert.assertEquals(5, mTransactions.size());
        // 61 18 and its GET RESPONSE make one transaction
        assertTransaction(0, "00A40004023F0018", "62168202782183023F008A0105C6099001408301018301819000", "SELECT");
        assertTransaction(2, "00B000000A", "989400000010325476989000", "READ BINARY");
        // 63C2 does not end in 9000, so assertTransaction expects the failed-verification text.
        assertTransaction(3, "002000010831323334FFFFFFFF", "63C2", "VERIFY PIN");
    }

    @Test
    public void readsDlfSkippingOtherLogCodes() throws Exception
    {
        parse("Commands.dlf", IApduParser.FileFormat.DLF, true);
        assertSelectAndReadBinary();
    }

    @Test
    public void readsDlfu() throws Exception
    {
        parse("Commands.dlfu", IApduParser.FileFormat.DLFU, true);
        assertSelectAndReadBinary();
    }

    @Test
    public void readsComprionXml() throws Exception
    {
        parse("Commands.xml", IApduParser.FileFormat.COMPRION, true);
        // the XML holds no Le
        assertSelectAndReadBinary("00B00000");
    }

    @Test
    public void readsEsmWithRecordTypeAsTag() throws Exception
    {
        parse("Commands.esm", IApduParser.FileFormat.ESM, true);
        assertSelectAndReadBinary();
        // The ESM record type of each exchange is kept as the transaction tag.
        Assert.assertEquals(0x1001, mTransactions.get(0).getTag());
        Assert.assertEquals(0x1003, mTransactions.get(1).getTag());
    }

    @Test
    public void streamReturnsTransactionOnTheRecordThatCompletesIt() throws Exception
    {
        byte[] log = Files.readAllBytes(Paths.get(LOGS + "Commands.dlfu"));
        ApduParserStream stream = new ApduParserStream();
        List<ITransaction> results = new ArrayList<>();
        for (int offset = 0; offset < log.length; )
        {
            // Each record opens with a little-endian 16-bit length that counts the whole record,
            // length bytes included; bytes 0A 00 would give 10, and the next record starts 10
            // bytes on.
            int len = (log[offset] & 0xFF) | (log[offset + 1] & 0xFF) << 8;
            results.add(stream.parse(Utils.range(log, offset, offset + len)));
            offset += len;
        }
        // A command record alone completes nothing, so records 0 and 2 give null and the response
        // records 1 and 3 give the SELECT and READ BINARY.
        Assert.assertNull(results.get(0));
        Assert.assertNull(results.get(2));
        mTransactions.add(results.get(1));
        mTransactions.add(results.get(3));
        assertSelectAndReadBinary();
    }

    @Test
    public void withoutAutoResetParsingPollsUntilStopped() throws Exception
    {
        ApduParser parser = parse("Commands.xml", IApduParser.FileFormat.COMPRION, false);
        // Without auto-reset the parser keeps polling after the end of the log, so it is still
        // running and has not reported a stop.
        Thread.sleep(300);
        Assert.assertTrue(parser.running());
        Assert.assertFalse(mStopped);
        parser.stopParsing();
        // the stopped thread is still finishing: starting again must not read the same stream
        // beside it
        parser.startParsing();
        // Waits up to five seconds, in 100 ms steps, for the stop callback.
        for (int i = 0; i < 50 && !mStopped; i++)
            Thread.sleep(100);
        Assert.assertTrue(mStopped);
        Thread.sleep(1500);
        // After the pause the parser is no longer running and nothing failed, and the count of two
        // shows that the second start added no transaction.
        Assert.assertFalse(parser.running());
        Assert.assertNull(mFailure);
        Assert.assertEquals(2, mTransactions.size());
    }

    @Test
    public void completesResponseSplitOverSeveralPackets() throws Exception
    {
        parse("SplitResponse.txt", IApduParser.FileFormat.TXT, true);
        Assert.assertEquals(2, mTransactions.size());
        // The ten data bytes asked for by Le 0A, spread over several packets in the log, come back
        // joined ahead of 9000.
        assertTransaction(1, "00B000000A", "98940000000000000010" + "9000", "READ BINARY");
    }

    @Test
    public void logCutInsideARecord() throws Exception
    {
        // each binary log loses the last two bytes of its READ BINARY record, so only the SELECT
        // is read
        for (IApduParser.FileFormat format : new IApduParser.FileFormat[] {
                IApduParser.FileFormat.DLF, IApduParser.FileFormat.DLFU, IApduParser.FileFormat.ESM })
        {
            // Cleared for each format, as all three share one list.
            mTransactions.clear();
            // The lower-case format name is the file extension, so DLFU reads Commands.dlfu.
            start(cut("Commands." + format.name().toLowerCase()), format, true);
            Assert.assertEquals(1, mTransactions.size());
            assertTransaction(0, "00A40004023F00", "9000", "SELECT");
        }

        // an XML log cut short is reported, not read as an empty log
        start(cut("Commands.xml"), IApduParser.FileFormat.COMPRION, true);
        // The list still holds what the last binary format left, so only the failure callback is
        // checked here.
        Assert.assertTrue(mFailure instanceof IOException);
    }

    private static InputStream cut(String log) throws IOException
    {
        byte[] bytes = Files.readAllBytes(Paths.get(LOGS + log));
        // Keeps the log's bytes from 0 up to two short of its length, cutting into the last
        // record.
        return new ByteArrayInputStream(Utils.range(bytes, 0, bytes.length - 2));
    }

    private ApduParser parse(String log, IApduParser.FileFormat format, boolean autoReset) throws IOException, InterruptedException
    {
        ApduParser parser = start(new FileInputStream(LOGS + log), format, autoReset);
        // With auto-reset, start has waited for the parser to end, so the stop callback must have
        // fired; without it the parser is still polling and has not stopped.
        Assert.assertEquals(autoReset, mStopped);
        return parser;
    }

    private ApduParser start(InputStream log, IApduParser.FileFormat format, boolean autoReset) throws InterruptedException
    {
        ApduParser parser = new ApduParser(log, format);
        parser.setAutoReset(autoReset);
        // The listener is set before startParsing, so no callback is missed.
        parser.setListener(new IEventListener()
        {
            @Override
            public void onParsingStarted()
            {
            }

            @Override
            public void onParsingProgress(ITransaction transaction)
            {
                mTransactions.add(transaction);
            }

            @Override
            public void onParsingStopped()
            {
                mStopped = true;
            }

            @Override
            public void onParsingFailed(Throwable error)
            {
                mFailure = error;
            }
        });
        parser.startParsing();
        // Only with auto-reset does start block, polling running every 20 ms until the parser
        // ends.
        while (autoReset && parser.running())
            Thread.sleep(20);
        return parser;
    }

    private void assertSelectAndReadBinary()
    {
        // A READ BINARY of five bytes, Le 05, as the binary logs hold it.
        assertSelectAndReadBinary("00B0000005");
    }

    private void assertSelectAndReadBinary(String readBinary)
    {
        Assert.assertEquals(2, mTransactions.size());
        assertTransaction(0, "00A40004023F00", "9000", "SELECT");
        assertTransaction(1, readBinary, "01020304059000", "READ BINARY");
    }

    private void assertTransaction(int index, String capdu, String rapdu, String command)
    {
        ITransaction transaction = mTransactions.get(index);
        Assert.assertEquals(capdu, Utils.bytesToHex(transaction.capdu().apdu()));
        Assert.assertEquals(rapdu, Utils.bytesToHex(transaction.rapdu().apdu()));
        Assert.assertEquals(command, transaction.capdu().description());
        // Any rapdu here that does not end in 9000 is 63C2, whose text covers both the retry
        // routine and the failed VERIFY.
        Assert.assertEquals(rapdu.endsWith("9000") ? "Command successfully executed" : "Command successful but after using an internal update retry routine 2 times or verification failed, 2 retries remaining (for the VERIFY PIN)",
                transaction.rapdu().status().valueDescription().get(0));
    }
}
