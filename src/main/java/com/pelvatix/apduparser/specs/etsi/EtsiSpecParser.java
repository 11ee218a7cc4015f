/*
 * Maps an APDU's class and instruction bytes to an ETSI command descriptor, and maps status words
 * to ETSI status entries. getCommandDescriptor first finds the command type from INS. It then
 * accepts the CLA only if it belongs to the class family listed for that type. A class mismatch or
 * an unhandled type gives null.
 */
package com.pelvatix.apduparser.specs.etsi;

import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.BaseSpecParser;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.OnStateChangedListener;
import com.pelvatix.apduparser.specs.etsi.commands.cat.Envelope;
import com.pelvatix.apduparser.specs.etsi.commands.cat.Fetch;
import com.pelvatix.apduparser.specs.etsi.commands.cat.TerminalProfile;
import com.pelvatix.apduparser.specs.etsi.commands.cat.TerminalResponse;
import com.pelvatix.apduparser.specs.etsi.commands.dataoriented.RetrieveData;
import com.pelvatix.apduparser.specs.etsi.commands.dataoriented.SetData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.ActivateFile;
import com.pelvatix.apduparser.specs.etsi.commands.generic.Authenticate;
import com.pelvatix.apduparser.specs.etsi.commands.generic.AuthenticateOdd;
import com.pelvatix.apduparser.specs.etsi.commands.generic.ChangePin;
import com.pelvatix.apduparser.specs.etsi.commands.generic.DeactivateFile;
import com.pelvatix.apduparser.specs.etsi.commands.generic.DisablePin;
import com.pelvatix.apduparser.specs.etsi.commands.generic.EnablePin;
import com.pelvatix.apduparser.specs.etsi.commands.generic.GetChallenge;
import com.pelvatix.apduparser.specs.etsi.commands.generic.GetStatus;
import com.pelvatix.apduparser.specs.etsi.commands.generic.Increase;
import com.pelvatix.apduparser.specs.etsi.commands.generic.ManageChannel;
import com.pelvatix.apduparser.specs.etsi.commands.generic.ManageSecureChannel;
import com.pelvatix.apduparser.specs.etsi.commands.generic.ReadBinary;
import com.pelvatix.apduparser.specs.etsi.commands.generic.ReadRecord;
import com.pelvatix.apduparser.specs.etsi.commands.generic.SearchRecord;
import com.pelvatix.apduparser.specs.etsi.commands.generic.Select;
import com.pelvatix.apduparser.specs.etsi.commands.generic.TerminalCapability;
import com.pelvatix.apduparser.specs.etsi.commands.generic.TransactData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.UnblockPin;
import com.pelvatix.apduparser.specs.etsi.commands.generic.UpdateBinary;
import com.pelvatix.apduparser.specs.etsi.commands.generic.UpdateRecord;
import com.pelvatix.apduparser.specs.etsi.commands.generic.VerifyPin;
import com.pelvatix.apduparser.specs.etsi.status.StatusEtsi;

/**
 * Adds ETSI-specific lookups to BaseSpecParser through two overrides, one for command descriptors
 * and one for status words.
 */
public class EtsiSpecParser extends BaseSpecParser {

    /**
     * Passes the state-change listener straight to BaseSpecParser; this class keeps no fields of
     * its own.
     */
    public EtsiSpecParser(OnStateChangedListener callback) {
        super(callback);
    }

    /**
     * Returns null when INS maps to a type with no case here or when CLA is not accepted for that
     * type. A new object is built on every call, so any state a descriptor gathers while parsing
     * starts empty for each APDU; Envelope and Fetch, for example, keep the decoded command.
     */
    @Override
    public ICommandDescriptor getCommandDescriptor(byte cla, byte ins) {

        // Takes the high nibble of CLA. The mask is needed because the byte is sign-extended
        // before the shift: CLA 0x80 becomes 0xFFFFFF80, shifts to 0xFFFFFFF8 and masks to 8. CLA
        // 0xA0 gives 10, and CLA 0x01 gives 0.
        int civ = (cla >> 4) & 0x0F;
        // Stays null unless a case below both matches the type and accepts the class.
        ICommandDescriptor commandDescriptor = null;

        // Command types with no case here fall out of the switch and leave the result null.
        switch (CommandType.find(ins)) {
            case SELECT:
                // First class family: high nibble 0, 4 or 6. CLA values such as 0x00, 0x41 or 0x6F
                // pass, whatever the low nibble holds.
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new Select();
                break;
            case GET_STATUS:
                // Second class family: high nibble 8, 10, 12 or 14, for example CLA 0x80, 0xA3,
                // 0xC0 or 0xE1. This type sent with CLA 0x00 returns null.
                if (civ == 8 || civ == 12 || civ == 14 || civ == 10)
                    commandDescriptor = new GetStatus();
                break;
            case READ_BINARY:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new ReadBinary();
                break;
            case UPDATE_BINARY:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new UpdateBinary();
                break;
            case READ_RECORD:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new ReadRecord();
                break;
            case UPDATE_RECORD:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new UpdateRecord();
                break;
            case SEARCH_RECORD:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new SearchRecord();
                break;
            case INCREASE:
                if (civ == 8 || civ == 12 || civ == 14 || civ == 10)
                    commandDescriptor = new Increase();
                break;
            case GET_DATA_ODD:
                // The GET_DATA_ODD type is described by RetrieveData from the dataoriented
                // package.
                if (civ == 8 || civ == 12 || civ == 14 || civ == 10)
                    commandDescriptor = new RetrieveData();
                break;
            case SET_DATA:
                if (civ == 8 || civ == 12 || civ == 14 || civ == 10)
                    commandDescriptor = new SetData();
                break;
            case VERIFY_PIN:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new VerifyPin();
                break;
            case CHANGE_PIN:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new ChangePin();
                break;
            case DISABLE_PIN:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new DisablePin();
                break;
            case ENABLE_PIN:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new EnablePin();
                break;
            case UNBLOCK_PIN:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new UnblockPin();
                break;
            case DEACTIVATE_FILE:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new DeactivateFile();
                break;
            case ACTIVATE_FILE:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new ActivateFile();
                break;
            case AUTHENTICATE:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new Authenticate();
                break;
            case AUTHENTICATE_ODD:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new AuthenticateOdd();
                break;
            case GET_CHALLENGE:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new GetChallenge();
                break;
            case TERMINAL_CAPABILITY:
                if (civ == 8 || civ == 12 || civ == 14 || civ == 10)
                    commandDescriptor = new TerminalCapability();
                break;
            case TERMINAL_PROFILE:
                // These CAT commands compare the whole CLA byte rather than its nibble, so only
                // 0x80 and 0xA0 pass. CLA 0x81 has the same high nibble but still gets null.
                if (cla == (byte) 0x80 || cla == (byte) 0xA0)
                    commandDescriptor = new TerminalProfile();
                break;
            case ENVELOPE:
                if (cla == (byte) 0x80 || cla == (byte) 0xA0)
                    commandDescriptor = new Envelope();
                break;
            case FETCH:
                if (cla == (byte) 0x80 || cla == (byte) 0xA0)
                    commandDescriptor = new Fetch();
                break;
            case TERMINAL_RESPONSE:
                if (cla == (byte) 0x80 || cla == (byte) 0xA0)
                    commandDescriptor = new TerminalResponse();
                break;
            case MANAGE_CHANNEL:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new ManageChannel();
                break;
            case MANAGE_SECURE_CHANNEL:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new ManageSecureChannel();
                break;
            case TRANSACT_DATA:
                if (civ == 0 || civ == 4 || civ == 6)
                    commandDescriptor = new TransactData();
                break;
        }


        return commandDescriptor;
    }

    @Override
    protected Status getStatusDescription(byte sw1, byte sw2) {

        // Looks up the status word pair in StatusEtsi and returns whatever that lookup gives,
        // unchanged.
        return StatusEtsi.find(sw1, sw2);
    }
}
