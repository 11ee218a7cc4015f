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
 * @description APDU parser for SGP 22 ES10a SetDefaultDpAddress function support.
 * The ES10a.SetDefaultDpAddress function defines the Default SM-DP+ Address of the eUICC.
 *
 */

public class SetDefaultDpAddress extends Es10Function {

  private static class InputData {
    @Tag(0xBF3F)
    @Description("SetDefaultDpAddress request")
    Request request;

    private static class Request {
      @Tag(0x80)
      @Description("Default SM-DP+ address")
      Object defaultDpAddress;

      /**
       * An empty value gives null instead of an empty string. Otherwise the bytes are read as
       * UTF-8.
       */
      static String defaultDpAddress(byte[] buffer) {
        return buffer.length > 0 ? Utils.bytesToUtf8String(buffer) : null;
      }
    }
  }

  private static class OutputData {
    @Tag(0xBF3F)
    @Description("SetDefaultDpAddress response")
    Response response;

    private static class Response {
      @Tag(0x80)
      @Description("Result")
      Object resultError;

      /**
       * The value is decoded as an integer. Only 0 ("OK") and 0x7F, which is 127 ("Undefined
       * error"), get text. An empty value or any other number returns null and leaves the result
       * undescribed.
       */
      static String resultError(byte[] buffer) {
        String description = null;
        if (buffer.length > 0) {
          int value = new com.pelvatix.apduparser.asn1.Integer(buffer).getValue();
          if (value == 0x00) description = "OK";
          else if (value == 0x7F) description = "Undefined error";
        }
        return description;
      }
    }
  }

  /**
   * Returns the descriptable object of the data included with
   * ES10a SetDefaultDpAddress function command.
   *
   * @param data Buffer with command data to be parsed
   * @param start Offset in the buffer where the function data starts
   *
   * @return Object for further processing of command data field.
   */
  @Override
  public IDataValueDescriptable getCommandDataDescription(final byte[] data, int start) {
    // Parsing starts at the offset computed by StoreData from Lc.
    return DataValueDescriptable.createFromBerTlv(InputData.class, data, start);
  }

  /**
   * Returns the descriptable object of the data included with
   * ES10a SetDefaultDpAddress function command response.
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
   * supported ES10a SetDefaultDpAddress function.
   *
   * @param sw1 SW1 byte of status word
   * @param sw2 SW2 byte of status word
   *
   * @return Object representation of a status description. May be `null` if not available.
   */
  @Override
  public Status getStatusDescription(final byte sw1, final byte sw2) {
    // Gives no texts of its own, so StoreData applies its generic 6A80/6A88 texts or defers to the
    // base class.
    return null;
  }
}
