/*
 * Runs ApduParser over a text log file and waits for it to finish, once printing each transaction
 * and once without. startApduParser opens the file and builds the parser in TXT format with auto
 * reset. It registers a listener that reports start, stop and failure, and, when printing is on,
 * each transaction as hex. It then starts parsing and polls running() in 100 ms waits until it
 * returns false.
 */
package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.ApduParser;
import com.pelvatix.apduparser.api.IApduParser;
import com.pelvatix.apduparser.api.IEventListener;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.junit.Test;

public class ParserTest
{
	/**
	 * Relative to the project's root, where Maven runs the tests.
	 */
	private static final String PATH_TO_FILE = "src/test/resources/logs/CommandsTest.txt";

	@Test
	public void testApduParser() {
		System.out.println("--> testApduParser");

		// Passing true turns on per-transaction output in the listener.
		startApduParser(true);

		System.out.println("<-- testApduParser");

	}

	@Test
	public void testApduParserWithoutTransactionPrint() {
		System.out.println("--> testApduParserWithoutTransactionPrint");

		// With false, the listener still reports start, stop and failure but prints no
		// transactions.
		startApduParser(false);

		System.out.println("<-- testApduParserWithoutTransactionPrint");
	}

	private void startApduParser(final boolean isPrint) {
		FileInputStream fIs;
		try {
			final File testFile = new File(PATH_TO_FILE);
			final boolean exists = testFile.exists();

			// A missing file is only reported here; the FileInputStream constructor below then
			// throws FileNotFoundException, which the catch at the end handles.
			if (!exists) {
				System.out.println("file doesn't exist!!! ");
			}

			fIs = new FileInputStream(testFile);

			final ApduParser apduParser = new ApduParser(fIs, IApduParser.FileFormat.TXT);
			apduParser.setAutoReset(true);
			// The listener is set before startParsing is called, so every callback is in place
			// when parsing begins.
			apduParser.setListener(new IEventListener()
			{
				@Override
				public void onParsingStopped() {
					System.out.println("onParsingStopped");
				}

				@Override
				public void onParsingStarted() {
					System.out.println("onParsingStarted");
				}

				@Override
				public void onParsingProgress(final ITransaction trx) {
					if (isPrint) {
						// A null transaction, or one missing either side, is printed as a whole
						// through %s, because calling apdu() on a null capdu or rapdu would throw
						// NullPointerException.
						if (trx == null || trx.capdu() == null || trx.rapdu() == null) {
							System.out.println( Utils.usFormat("Transaction: %s", trx) );
						}
						else {
							final String capduStr = Utils.bytesToHex(trx.capdu().apdu());
							final String rapduStr = Utils.bytesToHex(trx.rapdu().apdu());
							System.out.println( Utils.usFormat("Transaction: %s, %s", capduStr, rapduStr) );
						}
					}
				}

				@Override
				public void onParsingFailed(final Throwable th) {
					System.out.println("onParsingFailed: " + th.getMessage());
				}
			});

			// The loop after this call polls running() and keeps the test method from returning
			// until it reports false.
			apduParser.startParsing();

			// wait until parsing will be finished
			while (apduParser.running())
			{
				synchronized (this)
				{
					try
					{
						// wait needs the monitor of this, hence the synchronized block; it
						// releases the lock and returns after at most 100 ms, and then running()
						// is checked again.
						wait(100);
					}
					catch (final InterruptedException e) {
						// An interrupt is printed and the loop carries on polling.
						e.printStackTrace();
					}
				}
			}
		}
		catch (final FileNotFoundException e) {
			// Only FileNotFoundException is caught; any other exception propagates and fails the
			// test under JUnit.
			System.out.println("ApduParser failed. Exception message: " + e.getMessage() );
		}
	}

}
