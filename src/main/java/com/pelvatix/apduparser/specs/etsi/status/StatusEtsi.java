/*
 * Maps a card status word, given as separate SW1 and SW2 bytes, to a Status carrying a processing
 * category and a readable message. find switches on SW1, and each case either accepts any SW2,
 * requires SW2 to be 0x00, looks SW2 up in one of the static tables, or decodes it arithmetically.
 * The tables are filled once by the static initializer before find can run, and the shown code
 * only reads them afterwards. Any combination with no matching rule yields null rather than a
 * generic status, so callers must handle null.
 */
package com.pelvatix.apduparser.specs.etsi.status;

import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class StatusEtsi {

    /**
     * These are the SW1 values that the switch in find compares against. The (byte) casts make
     * values above 0x7F fit the signed byte type of sw1, so 0x90 is stored as -112.
     */
    private static final byte SW1_OK = (byte) 0x90;
    private static final byte SW1_OK_WITH_CMD_FOR_TERMINAL = (byte) 0x91;
    private static final byte SW1_OK_WITH_ONGOING_DATA_TRANSFER_SESSION_INFO = (byte) 0x92;
    private static final byte SW1_SIM_APPLICATION_TOOLKIT_BUSY = (byte) 0x93;

    private static final byte SW1_APPLICATION_ERROR = (byte) 0x98;

    /**
     * These are the warning and execution-error SW1 values; in each pair the lower value means
     * memory unchanged and the higher means memory changed.
     */
    private static final byte SW1_WARNING_PROCESSING_MEMORY_UNCHANGED = (byte) 0x62;
    private static final byte SW1_WARNING_PROCESSING_MEMORY_CHANGED = (byte) 0x63;
    private static final byte SW1_EXECUTION_ERROR_MEMORY_UNCHANGED = (byte) 0x64;
    private static final byte SW1_EXECUTION_ERROR_MEMORY_CHANGED = (byte) 0x65;

    /**
     * These are the checking-error SW1 values; 0x66 and 0x6C have no constant, so they fall
     * through to null.
     */
    private static final byte SW1_CHECKING_ERROR_WRONG_LENGTH = (byte) 0x67;
    private static final byte SW1_CHECKING_ERROR_CLA_NOT_SUPPORTED = (byte) 0x68;
    private static final byte SW1_CHECKING_ERROR_COMMAND_NOT_ALLOWED = (byte) 0x69;
    private static final byte SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2 = (byte) 0x6A;
    private static final byte SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO = (byte) 0x6B;
    private static final byte SW1_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED = (byte) 0x6D;
    private static final byte SW1_CHECKING_ERROR_CLASS_NOT_SUPPORTED = (byte) 0x6E;
    private static final byte SW1_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS = (byte) 0x6F;

    private static final String STATUS_OK = "Command successfully executed";

    /**
     * Takes one %d, filled with SW2.
     */
    private static final String STATUS_OK_WITH_CMD_FOR_TERMINAL =
            "Command successfully executed with %d bytes from the proactive UICC containing a command for the terminal";

    private static final String STATUS_OK_WITH_ONGOING_DATA_TRANSFER_SESSION_INFO =
            "Command successfully executed with extra information concerning an ongoing data transfer session";

    private static final String STATUS_SIM_APPLICATION_TOOLKIT_BUSY =
            "SIM Application Toolkit is busy, command cannot be executed at present, further normal commands are allowed";

    /**
     * Takes two %d arguments; find passes the same low nibble for both.
     */
    private static final String STATUS_WARNING_RETRY_ROUTINE_X_TIMES =
            "Command successful but after using an internal update retry routine %d times or verification failed, %d retries remaining (for the VERIFY PIN)";

    private static final String STATUS_EXEC_ERR_MEMORY_UNCHANGED = "No information given, non-volatile memory unchanged";

    private static final String STATUS_CHECKING_ERROR_WRONG_LENGTH = "Wrong length";
    /**
     * Shared by the 0x67 and 0x6F cases whenever SW2 is non-zero.
     */
    private static final String STATUS_CHECKING_ERROR_COMMAND_DEPENDENT =
            "The interpretation of this status word is command dependent";
    private static final String STATUS_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO = "Wrong parameter(s) P1-P2";
    private static final String STATUS_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED = "Instruction code not supported or invalid";
    private static final String STATUS_CHECKING_ERROR_CLASS_NOT_SUPPORTED = "Class not supported";
    private static final String STATUS_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS = "Technical problem, no precise diagnosis";

    // KEY - SW2
    private static final Map<Byte, String> warningMemoryIsUnchanged = new HashMap<>();
    /**
     * Each table serves exactly one SW1 case in find and maps SW2 to its message.
     */
    private static final Map<Byte, String> warningMemoryIsChanged = new HashMap<>();
    private static final Map<Byte, String> execErrorMemoryIsChanged = new HashMap<>();
    private static final Map<Byte, String> checkErrorClaNotSupported = new HashMap<>();
    private static final Map<Byte, String> checkErrorCommandNotAllowed = new HashMap<>();
    private static final Map<Byte, String> checkErrorWrongP1P2 = new HashMap<>();
    private static final Map<Byte, String> applicationError = new HashMap<>();

    static {
        // Keys must be cast to byte: an int literal would box to Integer and never match the Byte
        // lookups in find, and 0x81 as a byte is -127.
        warningMemoryIsUnchanged.put((byte) 0x00, "No information given, non-volatile memory is unchanged");
        warningMemoryIsUnchanged.put((byte) 0x81, "Part of returned data may be corrupted");
        warningMemoryIsUnchanged.put((byte) 0x82, "End of file/record reached before reading Le bytes or unsuccessful search");
        warningMemoryIsUnchanged.put((byte) 0x83, "Selected file invalidated");
        warningMemoryIsUnchanged.put((byte) 0x85, "Selected file in termination state");
        warningMemoryIsUnchanged.put((byte) 0xF1, "More data available");
        warningMemoryIsUnchanged.put((byte) 0xF2, "More data available and proactive command pending");
        warningMemoryIsUnchanged.put((byte) 0xF3, "Response data available");

        // Only 0xF1 and 0xF2 are listed for SW1 0x63; other SW2 values go to the 0xCX rule in
        // find.
        warningMemoryIsChanged.put((byte) 0xF1, "More data expected");
        warningMemoryIsChanged.put((byte) 0xF2, "More data expected and proactive command pending");

        execErrorMemoryIsChanged.put((byte) 0x00, "No information given, non-volatile memory is changed");
        execErrorMemoryIsChanged.put((byte) 0x81, "Memory problem");

        checkErrorClaNotSupported.put((byte) 0x00, "No information given, function in CLA not supported");
        checkErrorClaNotSupported.put((byte) 0x81, "Logical channel not supported");
        checkErrorClaNotSupported.put((byte) 0x82, "Secure messaging not supported");

        checkErrorCommandNotAllowed.put((byte) 0x00, "No information given, command not allowed");
        checkErrorCommandNotAllowed.put((byte) 0x81, "Command incompatible with file structure");
        checkErrorCommandNotAllowed.put((byte) 0x82, "Security status not satisfied");
        checkErrorCommandNotAllowed.put((byte) 0x83, "Authentication/PIN method blocked");
        checkErrorCommandNotAllowed.put((byte) 0x84, "Reference data invalidated");
        checkErrorCommandNotAllowed.put((byte) 0x85, "Conditions of use not satisfied");
        checkErrorCommandNotAllowed.put((byte) 0x86, "Command not allowed (no current EF)");
        checkErrorCommandNotAllowed.put((byte) 0x89, "Command not allowed - secure channel - security not satisfied");

        checkErrorWrongP1P2.put((byte) 0x80, "Incorrect parameters in the data field");
        checkErrorWrongP1P2.put((byte) 0x81, "Function not supported");
        checkErrorWrongP1P2.put((byte) 0x82, "File not found");
        checkErrorWrongP1P2.put((byte) 0x83, "Record not found");
        checkErrorWrongP1P2.put((byte) 0x84, "Not enough memory space");
        checkErrorWrongP1P2.put((byte) 0x86, "Incorrect parameters P1-P2");
        checkErrorWrongP1P2.put((byte) 0x87, "Lc inconsistent with parameters P1-P2");
        checkErrorWrongP1P2.put((byte) 0x88, "Referenced data not found");

        applicationError.put((byte) 0x50, "INCREASE cannot be performed, max value reached");
        applicationError.put((byte) 0x62, "Authentication error, application specific");
        applicationError.put((byte) 0x63, "Security session or association expired");
    }

    /**
     * Returns a new Status for a recognised pair, or null. For example, 0x90 0x00 gives a
     * normal-processing success, while 0x90 0x01 gives null because the OK case demands SW2 0x00.
     */
    public static Status find(final byte sw1, final byte sw2) {
        Status status = null;

        switch (sw1) {
            case SW1_OK:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.NORMAL_PROCESSING,
                            STATUS_OK);
                }
                break;
            // Any SW2 is accepted here; it fills the byte count in the message after
            // Utils.byteToUnsigned.
            case SW1_OK_WITH_CMD_FOR_TERMINAL:
                status = new Status(IStatusValueDescriptable.Type.NORMAL_PROCESSING,
                        Utils.usFormat(
                                STATUS_OK_WITH_CMD_FOR_TERMINAL,
                                Utils.byteToUnsigned(sw2)));
                break;
            // Every SW2 maps to the same message, and its value does not appear in the text.
            case SW1_OK_WITH_ONGOING_DATA_TRANSFER_SESSION_INFO:
                status = new Status(IStatusValueDescriptable.Type.NORMAL_PROCESSING,
                        STATUS_OK_WITH_ONGOING_DATA_TRANSFER_SESSION_INFO);
                break;
            // Classified as postponed processing rather than an error, and only with SW2 0x00.
            case SW1_SIM_APPLICATION_TOOLKIT_BUSY:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.POSTPONED_PROCESSING,
                            STATUS_SIM_APPLICATION_TOOLKIT_BUSY);
                }
                break;
            // Unlisted SW2 values such as 0x00 leave the result null.
            case SW1_APPLICATION_ERROR:
                if (applicationError.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.APPLICATION_ERRORS,
                            applicationError.get(sw2));
                }
                break;
            case SW1_WARNING_PROCESSING_MEMORY_UNCHANGED:
                if (warningMemoryIsUnchanged.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.WARNING,
                            warningMemoryIsUnchanged.get(sw2));
                }
                break;
            case SW1_WARNING_PROCESSING_MEMORY_CHANGED:
                // Table entries are checked first; the table keys 0xF1 and 0xF2 do not fall in
                // 0xC0 to 0xCF, so the order changes no result.
                if (warningMemoryIsChanged.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.WARNING,
                            warningMemoryIsChanged.get(sw2));
                } else if ((sw2 & 0xF0) == 0xC0) {
                    // The low nibble is the count: 0x63 0xC2 reports 2 retries and 2 remaining,
                    // and 0xC0 reports 0 for both.
                    int times = sw2 & 0x0F;
                    status = new Status(IStatusValueDescriptable.Type.WARNING,
                            Utils.usFormat(
                                    STATUS_WARNING_RETRY_ROUTINE_X_TIMES,
                                    times, times));
                }
                break;
            case SW1_EXECUTION_ERROR_MEMORY_UNCHANGED:
                // 0x64 accepts only SW2 0x00; other values give null.
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR,
                            STATUS_EXEC_ERR_MEMORY_UNCHANGED);
                }
                break;
            case SW1_EXECUTION_ERROR_MEMORY_CHANGED:
                if (execErrorMemoryIsChanged.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR,
                            execErrorMemoryIsChanged.get(sw2));
                }
                break;
            // 0x67 has no table: SW2 0x00 is a plain wrong-length error, and anything else is
            // reported as command dependent.
            case SW1_CHECKING_ERROR_WRONG_LENGTH:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_WRONG_LENGTH);
                } else {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_COMMAND_DEPENDENT);
                }
                break;
            case SW1_CHECKING_ERROR_CLA_NOT_SUPPORTED:
                if (checkErrorClaNotSupported.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            checkErrorClaNotSupported.get(sw2));
                }
                break;
            case SW1_CHECKING_ERROR_COMMAND_NOT_ALLOWED:
                if (checkErrorCommandNotAllowed.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            checkErrorCommandNotAllowed.get(sw2));
                }
                break;
            // Table keys start at 0x80; 0x6A 0x00 and 0x6A 0x85 are not listed and give null.
            case SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2:
                if (checkErrorWrongP1P2.containsKey(sw2)) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            checkErrorWrongP1P2.get(sw2));
                }
                break;
            // This case and the next two, 0x6D and 0x6E, accept only SW2 0x00 and return null
            // otherwise.
            case SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO);
                }
                break;
            case SW1_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED);
                }
                break;
            case SW1_CHECKING_ERROR_CLASS_NOT_SUPPORTED:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_CLASS_NOT_SUPPORTED);
                }
                break;
            // Like 0x67, 0x6F never returns null: a non-zero SW2 falls back to the
            // command-dependent message.
            case SW1_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS:
                if (sw2 == 0x00) {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS);
                } else {
                    status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
                            STATUS_CHECKING_ERROR_COMMAND_DEPENDENT);
                }
                break;
        }

        // Null whenever no case matched SW1 or the matching case rejected SW2, since the switch
        // has no default.
        return status;
    }
}
