package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10a;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.utils.Utils;

/**
 *
 * @description APDU parser for SGP 22 ES10a GetEuiccConfiguredAddresses function support.
 * The ES10a.GetEuiccConfiguredAddresses function reads the eUICC configured addresses.
 *
 */

public class GetEuiccConfiguredAddresses extends Es10Function {

  /**
   * The command carries only the BF3C tag. Its value is typed Object, so no inner structure is
   * declared for it.
   */
  private static class InputData {
    @Tag(0xBF3C)
    @Description("EuiccConfiguredAddresses request")
    Object request;
  }

  private static class OutputData {
    @Tag(0xBF3C)
    @Description("EuiccConfiguredAddresses response")
    Response response;

    private static class Response {
      @Tag(0x80)
      @Description("Default SM-DP+ address")
      Object defaultDpAddress;

      @Tag(0x81)
      @Description("Root SM-DS address")
      Object rootDsAddress;

      /**
       * An empty value gives null instead of an empty string. Otherwise the bytes are read as
       * UTF-8.
       */
      static String defaultDpAddress(byte[] buffer) {
        return buffer.length > 0 ? Utils.bytesToUtf8String(buffer) : null;
      }

      static String rootDsAddress(byte[] buffer) {
        return buffer.length > 0 ? Utils.bytesToUtf8String(buffer) : null;
      }
    }
  }

  /**
   * Returns the descriptable object of the data included with
   * ES10a GetEuiccConfiguredAddresses function command.
   *
   * @param data Buffer with command data to be parsed
   * @param start Offset in the buffer where the function data starts
   *
   * @return Object for further processing of command data field.
   */
  @Override
  public IDataValueDescriptable getCommandDataDescription(final byte[] data, int start) {
    // Parsing starts at the offset computed by StoreData from Lc, while responses below are parsed
    // from offset 0.
    return DataValueDescriptable.createFromBerTlv(InputData.class, data, start);
  }

  /**
   * Returns the descriptable object of the data included with
   * ES10a GetEuiccConfiguredAddresses function command response.
   *
   * @param data Buffer with command response to be parsed
   *
   * @return Object for further processing of response data field.
   */
  @Override
  public IDataValueDescriptable getResponseDataDescription(final byte[] data) {
    return DataValueDescriptable.createFromBerTlv(OutputData.class, data);
  }

  /**
   * Returns status description related to provided status word for currently
   * supported ES10a GetEuiccConfiguredAddresses function.
   *
   * @param sw1 SW1 byte of status word
   * @param sw2 SW2 byte of status word
   *
   * @return Object representation of a status description. May be `null` if not available.
   */
  @Override
  public Status getStatusDescription(final byte sw1, final byte sw2) {
    // Gives no texts of its own, so StoreData falls back to its 6A80/6A88 texts or the base class.
    return null;
  }
}
