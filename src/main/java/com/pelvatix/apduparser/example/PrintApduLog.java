/*
 * Reads an APDU log file named by the first argument and prints each transaction the library
 * parses from it. The remaining arguments pick the file format, a KIc key in hex used as M2M
 * credentials, or turn off eUICC test mode. In the normal path an ApduParser reports through a
 * listener: each transaction is printed as it arrives, and the terminal profile is printed when
 * parsing stops. STREAM instead reads the file record by record and hands each record to
 * ApduParserStream. Both paths share print, which walks the command and response data trees
 * recursively through printData and printItem.
 */
package com.pelvatix.apduparser.example;

import com.pelvatix.apduparser.ApduParser;
import com.pelvatix.apduparser.ApduParserStream;
import com.pelvatix.apduparser.api.IApduParser;
import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IEventListener;
import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileBoolFeature;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileByte;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileFeature;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileIntFeature;
import com.pelvatix.apduparser.utils.Utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Prints every transaction of an APDU log as the library describes it.
 * Usage: PrintApduLog FILE [TXT|DLF|DLFU|COMPRION|ESM|STREAM] [--kic HEX] [--no-euicc-test]
 */
public class PrintApduLog
{
    public static void main(String[] args) throws Exception
    {
        // With no arguments only the usage line is printed.
        if (args.length == 0)
        {
            System.out.println("Usage: PrintApduLog FILE [TXT|DLF|DLFU|COMPRION|ESM|STREAM] [--kic HEX] [--no-euicc-test]");
            return;
        }
        String format = "TXT";
        byte[] kic = null;
        boolean euiccTest = true;
        // Index 0 is always the file, so options start at 1. Any argument other than the two flags
        // overwrites format, so the last one wins; a trailing "--kic" with no value becomes the
        // format "--KIC".
        for (int i = 1; i < args.length; i++)
        {
            if (args[i].equals("--kic") && i + 1 < args.length)
                kic = Utils.hexToBytes(args[++i]);
            else if (args[i].equals("--no-euicc-test"))
                euiccTest = false;
            else
                format = args[i].toUpperCase();
        }
        // STREAM is checked before valueOf and never reaches ApduParser.
        if (format.equals("STREAM"))
        {
            printStream(args[0]);
            return;
        }
        // Enum valueOf throws IllegalArgumentException for a name that is not a FileFormat
        // constant.
        final ApduParser parser = new ApduParser(new FileInputStream(args[0]), IApduParser.FileFormat.valueOf(format));
        parser.setAutoReset(true);
        // Test mode is changed only when the flag was given; otherwise the parser keeps its own
        // default.
        if (!euiccTest)
            parser.setEuiccTestMode(false);
        if (kic != null)
            parser.setM2MCredentials(kic);
        // The listener is registered before startParsing, so the callbacks are in place when
        // parsing begins.
        parser.setListener(new IEventListener()
        {
            @Override
            public void onParsingStarted()
            {
            }

            @Override
            public void onParsingProgress(ITransaction transaction)
            {
                print(transaction);
            }

            @Override
            public void onParsingStopped()
            {
                // The parser is final so that this anonymous class can read it.
                printTerminalProfile(parser.getTerminalProfile());
            }

            @Override
            public void onParsingFailed(Throwable error)
            {
                System.out.println("Parsing failed: " + error);
            }
        });
        parser.startParsing();
        // main waits by polling running() every 100 ms until parsing has ended.
        while (parser.running())
            Thread.sleep(100);
    }

    /**
     * Feeds each record of a DLFU-layout file, a little-endian length that counts itself first,
     * to ApduParserStream.
     */
    private static void printStream(String file) throws IOException
    {
        ApduParserStream stream = new ApduParserStream();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
        {
            // The loop ends only through EOFException, which is also thrown when the final record
            // is cut short.
            while (true)
            {
                // readShort is big-endian, so the bytes are swapped, and masking makes the result
                // unsigned: bytes 0A 00 give 0x0A00, swapped to 0x000A, so the record is 10 bytes,
                // 2 of them already read.
                int len = Short.reverseBytes(in.readShort()) & 0xFFFF;
                byte[] record = new byte[len];
                // The length bytes are written back, low byte first, so the record handed to parse
                // starts with its own header.
                record[0] = (byte) len;
                record[1] = (byte) (len >> 8);
                in.readFully(record, 2, len - 2);
                // parse may return null for a record, and only non-null results are printed.
                ITransaction transaction = stream.parse(record);
                if (transaction != null)
                    print(transaction);
            }
        }
        catch (EOFException e)
        {
            // end of the log
        }
    }

    private static void print(ITransaction t)
    {
        // A tag of 0 counts as no tag and is not printed.
        if (t.getTag() != 0)
            System.out.println("Tag: " + t.getTag());
        System.out.println("C-APDU: " + Utils.bytesToHex(t.capdu().apdu()));
        System.out.println("R-APDU: " + Utils.bytesToHex(t.rapdu().apdu()));
        System.out.println("Command: " + t.capdu().description() + (t.description() != null ? ", " + t.description() : ""));
        if (t.direction() != null)
            System.out.println("Direction: " + t.direction().source() + " -> " + t.direction().destination());
        System.out.println("P1: " + t.capdu().p1().valueDescription() + ", P2: " + t.capdu().p2().valueDescription());
        System.out.println("Status: " + t.rapdu().status().valueDescription());
        printData("Command data", t.capdu().data());
        printData("Response data", t.rapdu().data());
        if (t.session() != null)
            System.out.println("Session: " + t.session().id() + " " + t.session().type());
        // Each part of the location is printed only when it is present.
        ICurrentLocation location = t.currentLocation();
        if (location != null)
        {
            if (location.currentDf() != null)
                System.out.println("DF: " + Utils.bytesToHex(location.currentDf().fileId())
                        + (location.currentDf().description() != null ? " " + location.currentDf().description() : ""));
            if (location.currentAdf() != null)
                System.out.println("ADF: " + Utils.bytesToHex(location.currentAdf().aid())
                        + (location.currentAdf().description() != null ? " " + location.currentAdf().description() : ""));
            if (location.currentEf() != null)
                System.out.println("EF: " + Utils.bytesToHex(location.currentEf().fileId()) + ", SFI: " + location.currentEf().sfi());
        }
        // A blank line separates transactions.
        System.out.println();
    }

    private static void printData(String name, IDataDescriptable data)
    {
        // Nothing is printed, not even the name, when there is no data or no value.
        if (data != null && data.value() != null)
        {
            System.out.println(name + ":");
            printItem(data.value(), "  ");
        }
    }

    private static void printItem(IDataValueDescriptable item, String indent)
    {
        String value = null;
        // Value descriptions take priority over raw bytes, and hex is shown only for items without
        // children. An item labelled TON with the value description "International" prints "TON:
        // International".
        if (item.valueDescription() != null)
            value = String.join(", ", item.valueDescription());
        else if (item.children() == null && item.value() != null)
            value = Utils.bytesToHex(item.value());
        String line = item.description() == null ? (value == null ? "" : value)
                : (value == null ? item.description() : item.description() + ": " + value);
        // An item with neither label nor value prints nothing, and its children keep the same
        // indent instead of going one level deeper.
        if (line.length() > 0)
            System.out.println(indent + line);
        if (item.children() != null)
        {
            for (IDataValueDescriptable child : item.children())
                printItem(child, line.length() > 0 ? indent + "  " : indent);
        }
    }

    private static void printTerminalProfile(ITerminalProfile profile)
    {
        // A parser without a terminal profile prints nothing here.
        if (profile == null)
            return;
        System.out.println("Terminal profile:");
        List<ITerminalProfileByte> bytes = profile.bytes();
        for (ITerminalProfileByte b : bytes)
        {
            System.out.println("  " + b.description());
            // The feature's type() decides the cast: BOOLEAN features are read as bool features,
            // and every other type as int features.
            for (ITerminalProfileFeature feature : b.features())
                System.out.println("    " + feature.description() + ": " + (feature.type() == ITerminalProfileFeature.Type.BOOLEAN
                        ? ((ITerminalProfileBoolFeature) feature).value() : ((ITerminalProfileIntFeature) feature).value()));
        }
    }
}
