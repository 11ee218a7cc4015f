package com.pelvatix.apduparser.specs.sgp22.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.extensions.IEmbeddedProcedureExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.gp.commands.chain.ChainExtensionObject;
import com.pelvatix.apduparser.specs.sgp22.Sgp22FunctionType;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * @description APDU parser extension for SGP 22 ES10x support.
 * Resolves the ES10x function and its embedded procedure extension
 * type for STORE DATA commands.
 *
 */

public class StoreData extends com.pelvatix.apduparser.specs.gp.commands.StoreData implements ICommandDescriptor {

  /**
   * Lc of the current header, kept so the ES10 function data is taken as the last mLc bytes of the
   * buffer. For example, a 12-byte buffer with Lc 8 gives a start offset of 4.
   */
  private int mLc;
  /**
   * Null while no ES10 function is resolved. Response and status handling fall back to the base
   * STORE DATA class while it is null.
   */
  private Es10Function mEs10Function;
  private ExtensionObject mExtensionObject;

  /**
   * Parses STORE DATA command APDU header parameters.
   * Extension object version.
   *
   * @param p1 Command P1
   * @param p2 Command P2
   * @param lc Length of Command Data field
   * @param lr Expected length of response data
   *
   * @return Result of the base STORE DATA header parsing
   */
  @Override
  public boolean init(final byte p1, final byte p2, final int lc, final int lr) {
    boolean result = super.init(p1, p2, lc, lr);
    mLc = lc;
    // A new object is created on every init, so an embedded procedure set for the previous command
    // never carries over. It is built after the base header parse, from the chain object the base
    // class holds.
    mExtensionObject = new ExtensionObject(mChainExtensionObject);
    return result;
  }

  /**
   * Returns data description of STORE DATA command APDU body field.
   * The type of STORE DATA command is refined by the tag of the wrapped command object.
   * Used to resolve the ES10x function and prepare data for that one.
   * Extension object version.
   *
   * @param data Buffer with command data to be parsed
   *
   * @return Object for further processing of STORE DATA command data field.
   */
  @Override
  public IDataValueDescriptable getCommandDataDescription(final byte[] data) {
    // Starts at 0, so the tag is read from the first byte of the buffer.
    AtomicInteger offset = new AtomicInteger();
    try {
      int tag = BerTlv.decodeTag(data, offset, null);
      Sgp22FunctionType es10Function = getEsType(tag);
      if (es10Function != null) {
        // A block number of 0 or less on the last block becomes -1. For example, block 0 marked
        // last passes -1, while block 0 not marked last passes 0.
        int blockNumber = (mBlockNumber <= 0 && mLastBlock) ? -1 : mBlockNumber;
        EmbeddedProcedure ep = es10Function.toEmbeddedProcedure(blockNumber);
        mExtensionObject.setEmbeddedProcedure(ep);
      }
      // Runs even for an unknown tag. A null type yields a null instance, which clears the
      // function resolved for an earlier command.
      mEs10Function = Es10Function.instantiate(es10Function);
      if (mEs10Function != null) {
        return mEs10Function.getCommandDataDescription(data, data.length - mLc);
      }
    } catch (ParseException e) {
      // suppressed
    }
    // Reached for unknown tags, for types without an instance, and after a ParseException. When
    // decoding fails, mEs10Function keeps its value from the previous call.
    return super.getCommandDataDescription(data);
  }

  /**
   * Returns data description of STORE DATA command APDU response field.
   * Depends on the ES10x function resolved from the
   * wrapped STORE DATA command data field.
   * Extension object version.
   *
   * @param data Buffer with command response to be parsed
   *
   * @return Object for further processing of STORE DATA command response field.
   */
  @Override
  public IDataValueDescriptable getResponseDataDescription(final byte[] data) {
    if (mEs10Function != null) {
      return mEs10Function.getResponseDataDescription(data);
    }
    return super.getResponseDataDescription(data);
  }

  /**
   * STORE DATA extension object getter.
   *
   * @return Object of STORE DATA command extension(s).
   */
  @Override
  public ICommandExtension getExtensionObject() {
    return mExtensionObject;
  }

  /**
   * Returns status description related to provided status word for current command.
   * Extension object version.
   *
   * @param sw1 SW1 byte of status word
   * @param sw2 SW2 byte of status word
   *
   * @return Object representation of a status description. May be `null` if not available.
   */
  @Override
  public Status getStatusDescription(final byte sw1, final byte sw2) {
    Status status = null;
    if (mEs10Function != null) {
      status = mEs10Function.getStatusDescription(sw1, sw2);
    }
    // Function-specific texts win. The generic 6A80 and 6A88 texts apply only when the function
    // gives none, and anything else goes to the base class.
    if (status == null && sw1 == (byte) 0x6A) {
      if (sw2 == (byte) 0x80) {
        status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect/invalid data field encoding (non-DER data object)");
      } else if (sw2 == (byte) 0x88) {
        status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Unsupported/unknown command request in the data field");
      }
    }
    return (status != null) ? status : super.getStatusDescription(sw1, sw2);
  }

  /**
   * Returns extended description of particular ES10a-ES10c function type.
   * All ES10 functions depend on tag description for unique identification.
   *
   * @param tag ES10 operation tag
   * @return Extended description object instance.
   */
  private Sgp22FunctionType getEsType(int tag) {
    // Tags are compared as whole multi-byte values, so two-byte tags such as BF3C match only when
    // decoded in full.
    if (tag == 0xBF3C) return Sgp22FunctionType.ES10A_GET_EUICC_CONFIGURED_ADDRESSES;
    if (tag == 0xBF3F) return Sgp22FunctionType.ES10A_SET_DEFAULT_DP_ADDRESS;
    if (tag == 0xBF21) return Sgp22FunctionType.ES10B_PREPARE_DOWNLOAD;
    // Besides BF36, the context tags A0 to A3 and 86 to 88 also resolve to
    // LoadBoundProfilePackage. STORE DATA blocks that start with those tags are therefore
    // described by the same function.
    if (tag == 0xBF36 || tag == 0xa0 || tag == 0xa1 || tag == 0xa2 || tag == 0xa3 || tag == 0x86 || tag == 0x87 || tag == 0x88)
      return Sgp22FunctionType.ES10B_LOAD_BOUND_PROFILE_PACKAGE;
    if (tag == 0xBF2E) return Sgp22FunctionType.ES10B_GET_EUICC_CHALLENGE;
    if (tag == 0xBF20) return Sgp22FunctionType.ES10B_GET_EUICC_INFO_1;
    if (tag == 0xBF22) return Sgp22FunctionType.ES10B_GET_EUICC_INFO_2;
    if (tag == 0xBF28) return Sgp22FunctionType.ES10B_LIST_NOTIFICATION;
    if (tag == 0xBF2B) return Sgp22FunctionType.ES10B_RETRIEVE_NOTIFICATIONS_LIST;
    if (tag == 0xBF30) return Sgp22FunctionType.ES10B_REMOVE_NOTIFICATION_FROM_LIST;
    if (tag == 0xBF35) return Sgp22FunctionType.ES10B_LOAD_CRL;
    if (tag == 0xbf38) return Sgp22FunctionType.ES10B_AUTHENTICATE_SERVER;
    if (tag == 0xBF41) return Sgp22FunctionType.ES10B_CANCEL_SESSION;
    if (tag == 0xBF43) return Sgp22FunctionType.ES10B_GET_RAT;
    if (tag == 0xBF2D) return Sgp22FunctionType.ES10C_GET_PROFILES_INFO;
    if (tag == 0xBF31) return Sgp22FunctionType.ES10C_ENABLE_PROFILE;
    if (tag == 0xBF32) return Sgp22FunctionType.ES10C_DISABLE_PROFILE;
    if (tag == 0xBF33) return Sgp22FunctionType.ES10C_DELETE_PROFILE;
    if (tag == 0xBF34) return Sgp22FunctionType.ES10C_EUICC_MEMORY_RESET;
    if (tag == 0xBF3E) return Sgp22FunctionType.ES10C_GET_EID;
    if (tag == 0xBF29) return Sgp22FunctionType.ES10C_SET_NICKNAME;
    // Null means no embedded procedure is set and the base STORE DATA description is used.
    return null;
  }

  /**
   * Extension object of STORE DATA command.
   *
   * Enhances STORE DATA with the embedded procedure of the
   * resolved ES10x function.
   *
   */
  private class ExtensionObject extends ChainExtensionObject implements IEmbeddedProcedureExtension {
    /**
     * Stays null when the command tag does not map to an ES10 function.
     */
    private EmbeddedProcedure embeddedProcedure;

    ExtensionObject(ChainExtensionObject e) {
      // Carries over the completion state reported by the base chain object.
      this.init(e.complete());
    }

    void setEmbeddedProcedure(EmbeddedProcedure ep) {
      embeddedProcedure = ep;
    }

    @Override
    public EmbeddedProcedure getEmbeddedProcedure() {
      return embeddedProcedure;
    }
  }
}
