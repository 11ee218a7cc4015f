/*
 * Test helper that collects command/response hex pairs, replays them through an ApduManager and
 * prints the parsed result of each. Call add and the flag setters in any order, then run or
 * printTransactions; the flags are read only when those two methods execute. run builds one
 * ApduManager per call, parses the pairs in the order they were added, and empties the list
 * afterwards so the builder can be refilled. With sgp02Test set, SmsUtils first packs the pairs
 * into envelope, fetch and terminal-response exchanges instead of sending them one by one.
 */
package com.pelvatix.apduparser.tests;

import com.pelvatix.apduparser.api.ICommandApdu;
import com.pelvatix.apduparser.api.IDataDescriptable;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IDirection;
import com.pelvatix.apduparser.api.IResponseApdu;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.api.location.ICurrentAdf;
import com.pelvatix.apduparser.api.location.ICurrentDf;
import com.pelvatix.apduparser.api.location.ICurrentEf;
import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;

class TestBuilder {
    /**
     * Pairs in add order; only run clears them, so calling printTransactions alone leaves them for
     * a later run.
     */
    private List<RawTransaction> mTransactions;

    /**
     * Handed to the ApduManager as its consumer-test setting when run creates the manager.
     */
    private boolean mIsSgp22Test = false;
    private boolean mIsSgp02Test = false;
    /**
     * When true, printItem prints an inclusion line in braces above each described item.
     */
    private boolean mShowInclusion;

    TestBuilder() {
        mTransactions = new ArrayList<>();
    }

    TestBuilder add(String apduRequest, String apduResponse) {
        mTransactions.add(new RawTransaction(apduRequest, apduResponse));
        return this;
    }

    TestBuilder sgpConsumerTest(boolean value) {
        mIsSgp22Test = value;
        return this;
    }

    TestBuilder sgp02Test(boolean value) {
        mIsSgp02Test = value;
        return this;
    }

    TestBuilder showInclusion(boolean value) {
        mShowInclusion = value;
        return this;
    }

    TestBuilder printTransactions() {
        // Prints the same list run would use, so with sgp02Test it shows the packed SMS exchanges
        // rather than the added pairs.
        List<RawTransaction> transactions = mIsSgp02Test ? packTransactionsToSms() : mTransactions;

        for (RawTransaction transaction : transactions) {
            System.out.println(Utils.usFormat("TX: %s", transaction.getRequest()));
            System.out.println(Utils.usFormat("RX: %s", transaction.getResponse()));
        }

        return this;
    }

    void run() {
        List<RawTransaction> transactions = mIsSgp02Test ? packTransactionsToSms() : mTransactions;
        // One manager, created fresh for each run call, is handed every transaction in add order.
        ApduManager apduManager = createApduManager();

        for (RawTransaction transaction : transactions) {
            testCommand(transaction.getRequest(), transaction.getResponse(), apduManager);
        }

        // The list is cleared only after every transaction, so an assertion failure midway leaves
        // the list intact.
        mTransactions.clear();
    }

    /**
     * Folds all added pairs into at most three transactions. Every request goes into one envelope
     * command and every response into one fetch response, each kept only when SmsUtils returns
     * non-null, and a terminal-response pair is always appended last.
     */
    private List<RawTransaction> packTransactionsToSms() {
        List<RawTransaction> smsTransactions = new ArrayList<>();
        List<String> capduList = new ArrayList<>();
        List<String> rapduList = new ArrayList<>();

        for (RawTransaction transaction : mTransactions) {
            capduList.add(transaction.getRequest());
            rapduList.add(transaction.getResponse());
        }

        String envelopeCapdu = SmsUtils.getEnvelopeCapdu(capduList);

        if (envelopeCapdu != null) {
            RawTransaction envelop = new RawTransaction(
                    envelopeCapdu,
                    SmsUtils.getEnvelopeRapdu());

            smsTransactions.add(envelop);
        }

        String fetchRapdu = SmsUtils.getFetchRapdu(rapduList);

        if (fetchRapdu != null) {
            RawTransaction fetch = new RawTransaction(
                    SmsUtils.getFetchCapdu(),
                    fetchRapdu);

            smsTransactions.add(fetch);
        }

        RawTransaction terminalResponse = new RawTransaction(
                SmsUtils.getTerminalResponseCapdu(),
                SmsUtils.getTerminalResponceRapdu());

        smsTransactions.add(terminalResponse);

        return smsTransactions;
    }

    private ApduManager createApduManager() {
        ApduManager apduManager = new ApduManager();

        apduManager.setSgpConsumerTest(mIsSgp22Test);

        return apduManager;
    }

    private static class RawTransaction {
        private String mRequest;
        private String mResponse;

        RawTransaction(String request, String response) {
            mRequest = request;
            mResponse = response;
        }

        String getRequest() {
            return mRequest;
        }

        String getResponse() {
            return mResponse;
        }
    }

    /**
     * Turns the hex strings into raw command and response objects, parses them as one transaction,
     * then prints the transaction summary followed by the per-field descriptions.
     */
    private void testCommand(
            String apduRequest,
            String apduResponse,
            ApduManager apduManager) {

        RawApduCommand rawRequest = new RawApduCommand(Utils.hexToBytes(apduRequest));

        Assert.assertNotNull(rawRequest);

        RawApduResponse rawResponse = new RawApduResponse(Utils.hexToBytes(apduResponse));

        Assert.assertNotNull(rawResponse);

        RawApduTransaction rawTransaction = new RawApduTransaction(rawRequest, rawResponse);
        ITransaction transaction = apduManager.parse(rawTransaction);

        printTransaction(transaction);
        printCommandDescription(transaction.capdu(), transaction.rapdu());
    }

    private void printTransaction(ITransaction transaction) {
        System.out.println("apduCommand: " + Utils.bytesToHex(transaction.capdu().apdu()));
        System.out.println("apduResponse: " + Utils.bytesToHex(transaction.rapdu().apdu()));
        printDirection(transaction.direction());
        printCurrentLocation(transaction.currentLocation());
    }

    /**
     * Fields print in a fixed order; any field whose value is null is skipped by the
     * printDescription overloads.
     */
    private void printCommandDescription(ICommandApdu command, IResponseApdu response) {
        printDescription("CLA", command.cla().valueDescription());
        printDescription("INS", command.ins().valueDescription());
        printDescription("Detail description", command.description());
        printDescription("P1", command.p1().valueDescription());
        printDescription("P2", command.p2().valueDescription());
        printDescription("Status", response.status().valueDescription());
        printDescription("Input data", command.data());
        printDescription("Output data", response.data());
        System.out.println("===========================================");
    }

    private void printDirection(IDirection direction) {
        if (direction != null) {
            printDescription(
                    "Direction",
                    direction.source() + " -> " + direction.destination());
        }
    }

    /**
     * Prints only the location parts that are non-null; the SFI line also needs a non-null sfi.
     */
    private void printCurrentLocation(ICurrentLocation currentLocation) {
        if (currentLocation != null) {
            System.out.println("Current location:");

            ICurrentDf currentDf = currentLocation.currentDf();

            if (currentDf != null) {
                System.out.println("\tCurrent DF:");
                printDescription("\t\tPath", currentDf.fileId());
            }

            ICurrentAdf currentAdf = currentLocation.currentAdf();

            if (currentAdf != null) {
                System.out.println("\tCurrent ADF:");

                String aidDescription = "\t\tAID";

                // A non-null ADF description is appended to the label in parentheses, as in
                // AID(description).
                if (currentAdf.description() != null) {
                    aidDescription += ("(" + currentAdf.description() + ")");
                }

                printDescription(aidDescription, currentAdf.aid());
            }

            ICurrentEf currentEf = currentLocation.currentEf();

            if (currentEf != null) {
                System.out.println("\tCurrent EF:");
                printDescription("\t\tFile ID", currentEf.fileId());

                Integer sfi = currentEf.sfi();
                if (sfi != null) {
                    System.out.println("\t\tSFI: " + sfi);
                }
            }
        }
    }

    private void printDescription(String name, byte[] value) {
        if (value != null) {
            System.out.println(name + ": " + Utils.bytesToHex(value));
        }
    }

    /**
     * Starts the item tree at one tab of indentation and ends it with a blank line.
     */
    private void printDescription(String name, IDataDescriptable dataDescriptable) {
        if (dataDescriptable != null) {
            System.out.println(name + ":");
            printItem(dataDescriptable.value(), 1);
            System.out.println();
        }
    }

    private void printDescription(String name, List<String> descriptions) {
        if (descriptions != null) {
            System.out.println(name + ":");

            for (String description : descriptions) {
                System.out.println("\t" + description);
            }
        }
    }

    private void printDescription(String name, String description) {
        if (description != null) {
            System.out.println(name + ": " + description);
        }
    }

    /**
     * Prints one item and then its children recursively, indenting each level one more tab. The
     * heading holds the description, an optional detail in brackets and a colon when values or
     * children follow; a null description drops the heading but values still print. Example at
     * tabCount 1 with two value descriptions: a tab, the description and a colon, then each value
     * on its own line as two tabs and a bullet.
     */
    private void printItem(IDataValueDescriptable item, int tabCount) {
        if (item == null) {
            return;
        }

        if (item.description() != null) {

            if (mShowInclusion && item.inclusion() != null) {
                String inclusionDescription = item.inclusion().type().toString();

                int offset = item.inclusion().offset();

                // A zero offset is left out, so only the inclusion type appears.
                if (offset != 0) {
                    inclusionDescription += (", " + offset);
                }

                System.out.println(tab(tabCount) + "{" + inclusionDescription + "}");
            }

            System.out.print(tab(tabCount) + item.description());

            if (item.detailInfo() != null && !item.detailInfo().equals("") ) {
                System.out.print(" [" + item.detailInfo() + "]");
            }

            if (item.valueDescription() != null
                    || item.children() != null
                    || (item.value() != null && item.value().length != 0)) {
                System.out.print(":");
            }
        }

        List<String> valueDescriptionList = item.valueDescription();

        if (valueDescriptionList != null) {
            // A single value description goes on the heading line after a tab; with several, each
            // starts a new line with a bullet.
            if (valueDescriptionList.size() == 1) {
                System.out.print("\t" + item.valueDescription().get(0));
            } else {
                for (int i = 0; i < valueDescriptionList.size(); i++) {
                    String valueDescription = valueDescriptionList.get(i);
                    System.out.println("");
                    System.out.print(tab(tabCount) + "\t\u2022 " + valueDescription);
                }
            }
        }

        // Raw hex is the fallback only for items with neither children nor value descriptions.
        if (item.children() == null
                && valueDescriptionList == null
                && item.value() != null) {
            System.out.print("\t" + Utils.bytesToHex(item.value()));
        }

        // Ends the heading line so that children print on lines of their own.
        System.out.println("");

        if (item.children() != null) {
            tabCount += 1;

            for (IDataValueDescriptable itemChild : item.children()) {
                printItem(itemChild, tabCount);
            }
        }
    }

    /**
     * Returns count tab characters; zero or less gives an empty string.
     */
    private String tab(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("\t");
        }
        return builder.toString();
    }
}
