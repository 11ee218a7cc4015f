/*
 * Translates an ISO 7816 status word pair (SW1, SW2) into a Status holding a processing category
 * and a readable message, or null when the pair is not recognised. The single static find switches
 * on SW1 and then treats SW2 in one of four ways: SW2 must be 0x00, any SW2 is accepted and used
 * as a number, SW2 is ignored, or SW2 is looked up in one of seven per-SW1 tables, sometimes with
 * a numeric range as fallback. The tables are filled once by the static initialiser and are only
 * read by find afterwards, so find keeps no state between calls.
 */
package com.pelvatix.apduparser.specs.iso.status;

import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, and every lookup goes through the static find.
 */
public class StatusIso {
  /**
   * SW1 values whose SW2 must be 0x00 or must match a table entry or range in find; any other SW2
   * makes find return null.
   */
  private static final byte SW1_OK = (byte) 0x90;
  private static final byte SW1_WARNING_PROCESSING_MEMORY_UNCHANGED = (byte) 0x62;
  private static final byte SW1_WARNING_PROCESSING_MEMORY_CHANGED = (byte) 0x63;
  private static final byte SW1_EXECUTION_ERROR_MEMORY_UNCHANGED = (byte) 0x64;
  private static final byte SW1_EXECUTION_ERROR_MEMORY_CHANGED = (byte) 0x65;
  private static final byte SW1_CHECKING_ERROR_WRONG_LENGTH = (byte) 0x67;
  private static final byte SW1_CHECKING_ERROR_CLA_NOT_SUPPORTED = (byte) 0x68;
  private static final byte SW1_CHECKING_ERROR_COMMAND_NOT_ALLOWED = (byte) 0x69;
  private static final byte SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2 = (byte) 0x6a;
  private static final byte SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO = (byte) 0x6b;
  private static final byte SW1_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED = (byte) 0x6d;
  private static final byte SW1_CHECKING_ERROR_CLASS_NOT_SUPPORTED = (byte) 0x6e;
  private static final byte SW1_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS = (byte) 0x6f;

  /**
   * SW1 values for which find accepts every SW2: 0x61 and 0x6C report SW2 as a byte count, and
   * 0x66 ignores SW2.
   */
  private static final byte SW1_OK_INFO = (byte) 0x61;
  private static final byte SW1_EXECUTION_ERROR_SECURITY_RELATED_ISSUES = (byte) 0x66;
  private static final byte SW1_CHECKING_ERROR_WRONG_LE = (byte) 0x6c;

  /**
   * Message texts; a %d receives a number derived from SW2 in find, which is either the whole
   * unsigned SW2 or, for the counter message, its low nibble.
   */
  private static final String STATUS_OK = "Command successfully executed";
  private static final String STATUS_OK_INFO = "Command successfully executed, still available %d bytes";
  private static final String STATUS_WARNING_TRIGGERING_BY_CARD = "The card has a query of %d bytes that the interface device should retrieve";
  private static final String STATUS_WARNING_COUNTER = "Counter equal %d (exact meaning depending on the command)";
  private static final String STATUS_EXECUTION_ERROR_TRIGGERING_BY_CARD = "The card aborted the command, a possible completion of the command is conditioned by the recovery of a query of %d bytes";
  private static final String STATUS_EXECUTION_ERROR_SECURITY_RELATED_ISSUES = "Security-related issues";
  private static final String STATUS_CHECKING_ERROR_WRONG_LENGTH = "Wrong length";
  private static final String STATUS_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO = "Wrong parameters P1-P2";
  private static final String STATUS_CHECKING_ERROR_WRONG_LE = "Wrong Le field, still available %d bytes";
  private static final String STATUS_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED = "Instruction code not supported or invalid";
  private static final String STATUS_CHECKING_ERROR_CLASS_NOT_SUPPORTED = "Class not supported";
  private static final String STATUS_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS = "No precise diagnosis";

  /**
   * SW2-to-message tables, one for each SW1 that has per-SW2 meanings. Keys are boxed bytes, so a
   * signed sw2 such as (byte)0x81 autoboxes to an equal key.
   */
  private static final Map<Byte,String> warningMemoryIsUnchanged = new HashMap<>();
  private static final Map<Byte,String> warningMemoryIsChanged = new HashMap<>();
  private static final Map<Byte,String> execErrorMemoryIsUnchanged = new HashMap<>();
  private static final Map<Byte,String> execErrorMemoryIsChanged = new HashMap<>();
  private static final Map<Byte,String> checkErrorClaNotSupported = new HashMap<>();
  private static final Map<Byte,String> checkErrorCommandNotAllowed = new HashMap<>();
  private static final Map<Byte,String> checkErrorWrongP1P2 = new HashMap<>();

  static {
    // Keys here are 0x00 and 0x81 to 0x86. SW2 0x01 is in neither this table nor the 0x02 to 0x80
    // range used in find, so 62 01 yields null.
    warningMemoryIsUnchanged.put((byte) 0x00, "No information given, non-volatile memory is unchanged");
    warningMemoryIsUnchanged.put((byte) 0x81, "Part of returned data may be corrupted");
    warningMemoryIsUnchanged.put((byte) 0x82, "End of file or record reached before reading Le bytes");
    warningMemoryIsUnchanged.put((byte) 0x83, "Selected file deactivated");
    warningMemoryIsUnchanged.put((byte) 0x84, "File control information not formatted according ISO/IEC 7816-4");
    warningMemoryIsUnchanged.put((byte) 0x85, "Selected file in termination state");
    warningMemoryIsUnchanged.put((byte) 0x86, "No input data available from a sensor on the card");

    warningMemoryIsChanged.put((byte)0x00, "No information given, non-volatile memory is changed");
    warningMemoryIsChanged.put((byte)0x81, "File filled up by the last write");

    // Only 0x00 and 0x01 are keys here, so the 0x02 to 0x80 range that find uses for SW1 0x64 does
    // not overlap them.
    execErrorMemoryIsUnchanged.put((byte)0x00, "Non-volatile memory is unchanged");
    execErrorMemoryIsUnchanged.put((byte)0x01, "Immediate response required by the card");

    execErrorMemoryIsChanged.put((byte)0x00, "No information given, non-volatile memory is changed");
    execErrorMemoryIsChanged.put((byte)0x81, "Memory failure");

    checkErrorClaNotSupported.put((byte)0x00, "No information given, function in CLA not supported");
    checkErrorClaNotSupported.put((byte)0x81, "Logical channel not supported");
    checkErrorClaNotSupported.put((byte)0x82, "Secure messaging not supported");
    checkErrorClaNotSupported.put((byte)0x83, "Last command of the chain expected");
    checkErrorClaNotSupported.put((byte)0x84, "Command chaining not supported");

    checkErrorCommandNotAllowed.put((byte)0x00, "No information given, command not allowed");
    checkErrorCommandNotAllowed.put((byte)0x81, "Command incompatible with file structure");
    checkErrorCommandNotAllowed.put((byte)0x82, "Security status not satisfied");
    checkErrorCommandNotAllowed.put((byte)0x83, "Authentication method blocked");
    checkErrorCommandNotAllowed.put((byte)0x84, "Reference data not usable");
    checkErrorCommandNotAllowed.put((byte)0x85, "Conditions of use not satisfied");
    checkErrorCommandNotAllowed.put((byte)0x86, "Command not allowed (no current EF)");
    checkErrorCommandNotAllowed.put((byte)0x87, "Expected secure messaging data objects missing");
    checkErrorCommandNotAllowed.put((byte)0x88, "Incorrect secure messaging data objects");

    checkErrorWrongP1P2.put((byte)0x00, "No information given, wrong parameters P1-P2");
    checkErrorWrongP1P2.put((byte)0x80, "Incorrect parameters in the command data field");
    checkErrorWrongP1P2.put((byte)0x81, "Function not supported");
    checkErrorWrongP1P2.put((byte)0x82, "File or application not found");
    checkErrorWrongP1P2.put((byte)0x83, "Record not found");
    checkErrorWrongP1P2.put((byte)0x84, "Not enough memory space in the file");
    checkErrorWrongP1P2.put((byte)0x85, "Lc inconsistent with TLV structure");
    checkErrorWrongP1P2.put((byte)0x86, "Incorrect parameters P1-P2");
    checkErrorWrongP1P2.put((byte)0x87, "Lc inconsistent with parameters P1-P2");
    checkErrorWrongP1P2.put((byte)0x88, "Referenced data or reference data not found");
    checkErrorWrongP1P2.put((byte)0x89, "File already exists");
    checkErrorWrongP1P2.put((byte)0x8A, "DF name already exists");
  }

  /**
   * Returns a new Status for the pair, or null when SW1 has no case or its SW2 is not accepted.
   * For example, 90 00 gives NORMAL_PROCESSING with the success text, while 90 01 gives null. Both
   * bytes are signed, so values above 0x7F arrive negative; counts therefore go through
   * Utils.byteToUnsigned before range checks and formatting.
   */
  public static Status find(byte sw1, byte sw2) {
    // Stays null on every unmatched path, including SW1 values with no case, because the switch
    // has no default.
    Status status = null;
    switch (sw1) {
      case SW1_OK:
        // Only SW2 0x00 is accepted after 0x90; any other SW2 leaves status null.
        if (sw2 == 0x00)
          status = new Status(IStatusValueDescriptable.Type.NORMAL_PROCESSING, STATUS_OK);
        break;
      case SW1_OK_INFO:
        // Any SW2 is accepted and shown as a count, e.g. 61 1A reports 26 bytes still available.
        status = new Status(IStatusValueDescriptable.Type.NORMAL_PROCESSING,
            Utils.usFormat(STATUS_OK_INFO, Utils.byteToUnsigned(sw2)));
        break;
      case SW1_WARNING_PROCESSING_MEMORY_UNCHANGED:
        // The table is checked first, so its keys win. Only after that is SW2 treated as a byte
        // count from 0x02 to 0x80: 62 10 gives a query of 16 bytes, while 62 01 or 62 90 gives
        // null.
        if(warningMemoryIsUnchanged.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.WARNING, warningMemoryIsUnchanged.get(sw2));
        else if (Utils.byteToUnsigned(sw2) >= 0x02 && Utils.byteToUnsigned(sw2) <= 0x80) {
          status = new Status(IStatusValueDescriptable.Type.WARNING,
              Utils.usFormat(STATUS_WARNING_TRIGGERING_BY_CARD, Utils.byteToUnsigned(sw2)));
        }
        break;
      case SW1_WARNING_PROCESSING_MEMORY_CHANGED:
        if(warningMemoryIsChanged.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.WARNING, warningMemoryIsChanged.get(sw2));
        else if ((sw2 & 0xF0) == 0xC0) {
          // The low nibble is the counter, so 63 C3 reports a counter of 3, and the counter ranges
          // from 0 to 15.
          final int counter = sw2 & 0x0F;
          status = new Status(IStatusValueDescriptable.Type.WARNING,
              Utils.usFormat(STATUS_WARNING_COUNTER, counter));
        }
        break;
      case SW1_EXECUTION_ERROR_MEMORY_UNCHANGED:
        // Same order as for 0x62: table keys 0x00 and 0x01 come first, then 0x02 to 0x80 is taken
        // as the query size, e.g. 64 05 gives 5 bytes.
        if(execErrorMemoryIsUnchanged.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, execErrorMemoryIsUnchanged.get(sw2));
        else if (Utils.byteToUnsigned(sw2) >= 0x02 && Utils.byteToUnsigned(sw2) <= 0x80) {
          status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR,
              Utils.usFormat(STATUS_EXECUTION_ERROR_TRIGGERING_BY_CARD, Utils.byteToUnsigned(sw2)));
        }
        break;
      case SW1_EXECUTION_ERROR_MEMORY_CHANGED:
        if(execErrorMemoryIsChanged.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, execErrorMemoryIsChanged.get(sw2));
        break;
      case SW1_EXECUTION_ERROR_SECURITY_RELATED_ISSUES:
        // SW2 is not examined, so every 66 xx maps to the same message.
        status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, STATUS_EXECUTION_ERROR_SECURITY_RELATED_ISSUES);
        break;
      case SW1_CHECKING_ERROR_WRONG_LENGTH:
        if (sw2 == 0x00)
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, STATUS_CHECKING_ERROR_WRONG_LENGTH);
        break;
      case SW1_CHECKING_ERROR_CLA_NOT_SUPPORTED:
        if(checkErrorClaNotSupported.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, checkErrorClaNotSupported.get(sw2));
        break;
      case SW1_CHECKING_ERROR_COMMAND_NOT_ALLOWED:
        if(checkErrorCommandNotAllowed.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, checkErrorCommandNotAllowed.get(sw2));
        break;
      case SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2:
        if(checkErrorWrongP1P2.containsKey(sw2))
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, checkErrorWrongP1P2.get(sw2));
        break;
      case SW1_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO:
        if (sw2 == 0x00)
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, STATUS_CHECKING_ERROR_WRONG_PARAMETERS_P1P2_NO_INFO);
        break;
      case SW1_CHECKING_ERROR_WRONG_LE:
        // Any SW2 is accepted and shown as the available length, e.g. 6C 10 reports 16 bytes.
        status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR,
            Utils.usFormat(STATUS_CHECKING_ERROR_WRONG_LE, Utils.byteToUnsigned(sw2)));
        break;
      case SW1_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS:
        if (sw2 == 0x00)
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, STATUS_CHECKING_ERROR_NO_PRECISE_DIAGNOSIS);
        break;
      case SW1_CHECKING_ERROR_CLASS_NOT_SUPPORTED:
        if (sw2 == 0x00)
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, STATUS_CHECKING_ERROR_CLASS_NOT_SUPPORTED);
        break;
      case SW1_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED:
        if (sw2 == 0x00)
          status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, STATUS_CHECKING_ERROR_INSTRUCTION_CODE_NOT_SUPPORTED);
        break;
    }
    return status;
  }
}
