/*
 * Describes an ISO GET DATA command from its P1 and P2 bytes, which it treats as one tag field. P1
 * picks the tag family and P2 the tag within it. init stores both bytes as unsigned tags and sorts
 * them into a Mode. getShortDescription and the P2 description then read that mode, so init has to
 * run before either of them. Response bytes are wrapped as plain data. No command data, P1 text,
 * name, status or extension is supplied.
 */
package com.pelvatix.apduparser.specs.iso.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

/** Description: GetData command class. */
public class GetData implements ICommandDescriptor {
  private enum Mode {
    DUMP_FILE_OR_STRING,
    ONE_BYTE_BER_TLV_TAG,
    PROPRIETARY,
    SIMPLE_TLV_TAG,
    TWO_BYTE_BER_TLV_TAG;

    /**
     * The order of the tests matters: the 0000 check has to come before tag1 == 0, or 0000 would
     * be read as a one-byte BER-TLV tag. Some pairs yield null: P1 from 3 to 0x3F, P1 of 0x40 or
     * more with P2 of 0, and FFFF. For example, 5F 51 gives TWO_BYTE_BER_TLV_TAG, while 5F 00
     * gives null.
     */
    static Mode parse(int tag1, int tag2) {
      Mode mode = null;
      if (tag1 == 0 && tag2 == 0) mode = DUMP_FILE_OR_STRING;
      else if (tag1 == 0) mode = ONE_BYTE_BER_TLV_TAG;
      else if (tag1 == 1) mode = PROPRIETARY;
      else if (tag1 == 2) mode = SIMPLE_TLV_TAG;
      else if (tag1 >= 0x40)
        if (tag2 != 0 && (tag1 != 0xff || tag2 != 0xff)) mode = TWO_BYTE_BER_TLV_TAG;

      // else null
      return mode;
    }
  }

  private static final String DESC_DUMP_FILE_OR_STRING =
      "Get data from dumping a file, or for card-originated byte strings";
  /**
   * mMode is null when parse finds no family. Both description methods then return null.
   */
  private Mode mMode;
  private int mTag1;
  private int mTag2;
  private static final String DESC_ALL_BER_TLV_OBJECTS =
      "Get all the common BER-TLV data objects readable in the context";
  private static final String DESC_BER_TLV_OBJECT_BY_TAG =
      "Get data object in the context by BER-TLV tag: %s";
  private static final String DESC_PROPRIETARY_IDENTIFIER =
      "Identifier for card internal tests and for proprietary services meaningful within a "
          + "given application context: %s";
  private static final String DESC_ALL_SIMPLE_TLV_OBJECTS =
      "Get all the common SIMPLE-TLV data objects readable in the context";
  private static final String DESC_SIMPLE_TLV_OBJECT_BY_TAG =
      "Get data object in the context by SIMPLE-TLV tag: %s";
  private static final String DESC_ANSWER_TO_RESET = "Retrieve Answer-to-Reset";
  private static final String DESC_HISTORICAL_BYTES = "Retrieve historical bytes";

  private static final String DESCRIPTION =
      "This command retrieves either the content of an EF supporting data objects, or one data object,"
          + " possibly constructed, within the current context";

  @Override
  public boolean init(byte p1Byte, byte p2Byte, int lc, int lr) {
    // Later comparisons against values up to 0xFF, such as >= 0x40 and == 0xFF, only work if these
    // hold the unsigned 0 to 255 form of the bytes.
    mTag1 = Utils.byteToUnsigned(p1Byte);
    mTag2 = Utils.byteToUnsigned(p2Byte);
    mMode = Mode.parse(mTag1, mTag2);
    // Returns true for every P1-P2 pair, even when the mode comes out null, so an unrecognised
    // pair is never rejected here.
    return true;
  }

  @Override
  public String getInsDescription() {
    return DESCRIPTION;
  }

  @Override
  public String getCommandName() {
    return null;
  }

  @Override
  public List<String> getP1Description() {
    // No specified P1 parameters
    return null;
  }

  @Override
  public List<String> getP2Description() {
    // The whole P1-P2 description is reported under P2, because the two bytes together form one
    // tag field and P1 has no text of its own.
    return Utils.toList(getP1P2Description());
  }

  @Override
  public Status getStatusDescription(byte sw1, byte sw2) {
    return null;
  }

  @Override
  public IDataValueDescriptable getCommandDataDescription(byte[] buffer) {
    // no command data to parse
    return null;
  }

  @Override
  public IDataValueDescriptable getResponseDataDescription(byte[] buffer) {
    DataValueDescriptable dataValue = new DataValueDescriptable("Data", "Data bytes according to P1-P2");
    dataValue.setValue(buffer);
    return dataValue;
  }

  @Override
  public String getShortDescription() {
    String desc = null;
    if (mMode == Mode.DUMP_FILE_OR_STRING) desc = "Dump file / string";
    else if (mMode == Mode.ONE_BYTE_BER_TLV_TAG || mMode == Mode.TWO_BYTE_BER_TLV_TAG)
      desc = "BER-TLV";
    else if (mMode == Mode.PROPRIETARY) desc = "Proprietary";
    else if (mMode == Mode.SIMPLE_TLV_TAG) desc = "SIMPLE-TLV";
    return desc;
  }

  @Override
  public ICommandExtension getExtensionObject() {
    return null;
  }

  /**
   * Can return null even when a mode is set. This happens for a one-byte BER-TLV tag with P2 below
   * 0x40, such as 00 20, and for SIMPLE-TLV with P2 of 0, that is, 02 00.
   */
  private String getP1P2Description() {
    String desc = null;
    if (mMode == Mode.DUMP_FILE_OR_STRING) desc = DESC_DUMP_FILE_OR_STRING;
    else if (mMode == Mode.ONE_BYTE_BER_TLV_TAG) {
      if (mTag2 == 0xFF) {
        desc = DESC_ALL_BER_TLV_OBJECTS;
      } else if (mTag2 >= 0x40) {
        // The tag is cast back to byte only so that byteToHex can render P2 as the BER-TLV tag.
        desc = String.format(DESC_BER_TLV_OBJECT_BY_TAG, Utils.byteToHex((byte) mTag2));
      }
    } else if (mMode == Mode.PROPRIETARY) {
      desc = String.format(DESC_PROPRIETARY_IDENTIFIER, Utils.byteToHex((byte) mTag2));
    } else if (mMode == Mode.SIMPLE_TLV_TAG) {
      if (mTag2 == 0xFF) {
        desc = DESC_ALL_SIMPLE_TLV_OBJECTS;
      } else if (mTag2 > 0) {
        desc = String.format(DESC_SIMPLE_TLV_OBJECT_BY_TAG, Utils.byteToHex((byte) mTag2));
      }
    } else if (mMode == Mode.TWO_BYTE_BER_TLV_TAG) {
      // Only 5F51 and 5F52 have fixed texts. Any other two-byte tag, such as 7F 21, is shown as
      // the hex of P1 followed by the hex of P2.
      if (mTag1 == 0x5F && mTag2 == 0x51) {
        desc = DESC_ANSWER_TO_RESET;
      } else if (mTag1 == 0x5F && mTag2 == 0x52) {
        desc = DESC_HISTORICAL_BYTES;
      } else {
        desc =
            String.format(DESC_BER_TLV_OBJECT_BY_TAG, Utils.byteToHex((byte) mTag1) + Utils.byteToHex((byte) mTag2));
      }
    }
    return desc;
  }
}
