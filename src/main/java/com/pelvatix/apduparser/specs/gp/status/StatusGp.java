/*
 * Maps a two-byte status word (SW1, SW2) to a Status that holds an error type and a text, and
 * returns null for any pair it does not list. It first switches on SW1, then each case tests one
 * or two SW2 values. An SW2 that does not match breaks out to the trailing null, and an SW1 that
 * is not listed returns null at once. Only 0x6400 is classed as an execution error; every other
 * listed pair is a checking error.
 */
package com.pelvatix.apduparser.specs.gp.status;

import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.model.Status;

/** Description: Global Platform status defines for GP specification */
public class StatusGp {
  /**
   * Both bytes are signed, so SW2 values above 0x7F are matched either by masking with 0xFF or by
   * casting the literal to byte. For example, 0x82 arrives as -126, and both forms compare the
   * same bit pattern. Every SW1 case label is below 0x80, so those labels need neither form.
   */
  public static Status find(byte sw1, byte sw2) {
    IStatusValueDescriptable.Type type;
    String description;
    switch (sw1) {
      case 0x6D: // INS not supported
        if (sw2 == 0) {
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Invalid instruction";
          return new Status(type, description);
        }
        break;
      case 0x6E: // CLA not supported;
        if (sw2 == 0) {
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Invalid class";
          return new Status(type, description);
        }
        break;
      case 0x67: // Wrong length in Lc
        if (sw2 == 0) {
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Wrong length in Lc";
          return new Status(type, description);
        }
        break;
      case 0x68:
        if ((sw2 & 0xFF) == 0x81) { // Logical channel not supported.
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Logical channel not supported or is not active";
          return new Status(type, description);
        }
        break;
      case 0x69: // Security status not satisfied
        if ((sw2 & 0xFF) == 0x82) {
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Security status not satisfied";
          return new Status(type, description);
        } else if (sw2 == (byte) 0x85) {
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Conditions of use not satisfied";
          return new Status(type, description);
        }
        break;
      case 0x6A:
        if (sw2 == (byte) 0x86) {
          type = IStatusValueDescriptable.Type.CHECKING_ERROR;
          description = "Incorrect P1 P2";
          return new Status(type, description);
        }
        break;
      case 0x64:
        if (sw2 == 0) {
          type = IStatusValueDescriptable.Type.EXECUTION_ERROR;
          description = "No specific diagnosis";
          return new Status(type, description);
        }
        break;
      default:
        return null;
    }
    // Reached when SW1 is listed but SW2 is not. For example, 0x6D01 enters the 0x6D case, fails
    // the sw2 == 0 test and breaks out to this line.
    return null;
  }
}
