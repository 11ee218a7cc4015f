/*
 * Describes the odd-instruction GET DATA variant, in which P1 and P2 name a file rather than a
 * tag. init stores both bytes unsigned, and getP2Description turns the pair into a file
 * description. Command data is parsed as BER-TLV against TagOrHeaderListData, whose annotated
 * fields list the objects 0x5C, 0x5D and 0x4D. The response is wrapped as raw BER-TLV bytes. No P1
 * text, name, short text, status or extension is supplied.
 */
package com.pelvatix.apduparser.specs.iso.commands;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.TagList;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.objects.Sfi;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class GetDataOdd implements ICommandDescriptor {

  private static final String DESC_CURRENT_DF = "Get data from current DF";
  private static final String DESC_CURRENT_EF = "Get data from current EF";
  private static final String DESC_SFI = "Get data from file by SFI: %d";
  private static final String DESC_FILE_IDENTIFIER = "Get data from file by identifier: %s";
  private static final String DESC_EFDIR = "Get content of EF.DIR";
  private static final String DESC_EFATR = "Get content of EF.ATR";

  private int mTag1;
  private int mTag2;

  private static final String DESCRIPTION =
          "This command retrieves either the content of an EF supporting data objects, or one data object,"
                  + " possibly constructed, within the current context";


  @Override
  public boolean init(byte p1Byte, byte p2Byte, int lc, int lr) {
    // The unsigned form matters because the file checks below compare whole values up to 0xFF,
    // such as 3F FF.
    mTag1 = Utils.byteToUnsigned(p1Byte);
    mTag2 = Utils.byteToUnsigned(p2Byte);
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
    return null;
  }

  @Override
  public List<String> getP2Description() {
    return Utils.toList(getP1P2Description());
  }

  @Override
  public IDataValueDescriptable getCommandDataDescription(byte[] data) {
    // Parses the command data by the tags declared on TagOrHeaderListData, not by fields of this
    // class.
    return DataValueDescriptable.createFromBerTlv(TagOrHeaderListData.class, data);
  }

  @Override
  public IDataValueDescriptable getResponseDataDescription(byte[] data) {
    DataValueDescriptable dataValue = new DataValueDescriptable("BER-TLV data objects", "Concatenation of BER-TLV data objects");
    dataValue.setValue(data);
    return dataValue;
  }

  @Override
  public Status getStatusDescription(byte sw1, byte sw2) {
    return null;
  }

  @Override
  public String getShortDescription() {
    return null;
  }

  @Override
  public ICommandExtension getExtensionObject() {
    return null;
  }

  /**
   * The order of the checks matters: 3FFF and 0000 are tested before the SFI branch, since 0000
   * would also pass the SFI mask test. For example, 00 05 gives 0x05 & 0xE0 = 0, so it is read as
   * SFI 5. 00 25 gives 0x20, which is non-zero, so it falls through to the file identifier 0025.
   * If Sfi reports the value as not valid, the result stays null.
   */
  private String getP1P2Description() {
    String desc = null;
    int CHECK_SFI_MASK = 0xE0;
    // The SFI branch only runs when the top three bits of P2 are clear, so masking with 0x1F
    // leaves P2 unchanged there.
    int SFI_MASK = 0x1f;

    if (mTag1 == 0x3F && mTag2 == 0xFF) {
      desc = DESC_CURRENT_DF;

    } else if (mTag1 == 0 && mTag2 == 0) {
      desc = DESC_CURRENT_EF;

    } else if (mTag1 == 0 && (mTag2 & CHECK_SFI_MASK) == 0) {

      Sfi sfi = new Sfi(mTag2 & SFI_MASK);

      if (sfi.isValid())
        desc = Utils.usFormat(DESC_SFI, sfi.get());

    } else if (mTag1 == 0x2F && mTag2 == 0) {
      desc = DESC_EFDIR;

    } else if (mTag1 == 0x2F && mTag2 == 1) {
      desc = DESC_EFATR;

    } else {
      // Every pair not matched above, such as 2F 02, is shown as a file identifier: the hex of P1
      // followed by the hex of P2.
      desc = Utils.usFormat(DESC_FILE_IDENTIFIER, Utils.byteToHex((byte) mTag1) + Utils.byteToHex((byte) mTag2));
    }

    return desc;
  }

  /**
   * Its annotated fields give the BER-TLV tags that createFromBerTlv looks for in the command
   * data.
   */
  @Description(value = "Tag list or header list", detailInfo = "Tag list data object or (extended) header list data object")
  private  static class TagOrHeaderListData {

    @Tag(0x5C)
    Object tagList;

    @Tag(0x5D)
    @Description(value = "Header list", detailInfo = "Concatenation of pairs of tag fields and length fields without delimitation")
    Object headerList;

    @Tag(0x4D)
    @Description(value = "Extended header list", detailInfo = "Concatenation of pairs of tag fields and length fields without delimitation")
    Object extendedHeaderList;

    /**
     * Returns a new TagList on each call and shares its name with the 0x5C field.
     */
    static IDataParsable tagList() { return new TagList(); }
  }
}
