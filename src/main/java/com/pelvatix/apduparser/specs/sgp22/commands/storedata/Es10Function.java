package com.pelvatix.apduparser.specs.sgp22.commands.storedata;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.Sgp22FunctionType;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10a.GetEuiccConfiguredAddresses;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10a.SetDefaultDpAddress;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.AuthenticateServer;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.CancelSession;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.GetEuiccChallenge;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.GetEuiccInfo1;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.GetEuiccInfo2;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.GetRat;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.ListNotification;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.LoadBoundProfilePackage;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.LoadCrl;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.PrepareDownload;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.RemoveNotificationFromList;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b.RetrieveNotificationsList;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.DeleteProfile;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.DisableProfile;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.EnableProfile;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.GetEid;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.GetProfilesInfo;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.SetNickname;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10c.eUiccMemoryReset;

/**
 *
 * @description Base class for descriptable ES10 function data
 *
 */

public abstract class Es10Function {
  /**
   * Returns data description of STORE DATA command APDU body field,
   * specialized for ES10 functions.
   *
   * @param data Buffer with command data to be parsed
   * @param start Offset in the buffer where the function data starts
   *
   * @return Object for further processing of command data field.
   */
  public abstract IDataValueDescriptable getCommandDataDescription(final byte[] data, int start);

  /**
   * Returns data description of STORE DATA command APDU response field,
   * specialized for ES10 functions.
   *
   * @param data Buffer with command response to be parsed
   *
   * @return Object for further processing of response data field.
   */
  public abstract IDataValueDescriptable getResponseDataDescription(final byte[] data);

  /**
   * Returns status description related to provided status word for current command,
   * specialized for supported ES10 functions.
   *
   * @param sw1 SW1 byte of status word
   * @param sw2 SW2 byte of status word
   *
   * @return Object representation of a status description. May be `null` if not available.
   */
  public abstract Status getStatusDescription(final byte sw1, final byte sw2);

  /**
   * Maps a resolved function type to a new descriptor, so each command gets its own instance and
   * no parsing state is shared between commands. Returns null for a null type and for any type
   * without a case here. Callers treat null as no ES10 handling and fall back to generic STORE
   * DATA parsing. The tag table in StoreData and these cases must stay in step. A type returned
   * there but not handled here still sets an embedded procedure, but its data is parsed only as
   * plain STORE DATA.
   */
  public static Es10Function instantiate(Sgp22FunctionType es10Function) {
    // Starts as null, so every unmatched path returns null.
    Es10Function instance = null;
    if (es10Function != null) {
      switch(es10Function) {
        case ES10A_GET_EUICC_CONFIGURED_ADDRESSES:
          instance = new GetEuiccConfiguredAddresses();
          break;
        case ES10A_SET_DEFAULT_DP_ADDRESS:
          instance = new SetDefaultDpAddress();
          break;
        case ES10B_PREPARE_DOWNLOAD:
          instance = new PrepareDownload();
          break;
        // One descriptor serves every tag that StoreData maps to LoadBoundProfilePackage,
        // including the single-byte context tags.
        case ES10B_LOAD_BOUND_PROFILE_PACKAGE:
          instance = new LoadBoundProfilePackage();
          break;
        case ES10B_GET_EUICC_CHALLENGE:
          instance = new GetEuiccChallenge();
          break;
        case ES10B_GET_EUICC_INFO_1:
          instance = new GetEuiccInfo1();
          break;
        case ES10B_GET_EUICC_INFO_2:
          instance = new GetEuiccInfo2();
          break;
        case ES10B_LIST_NOTIFICATION:
          instance = new ListNotification();
          break;
        case ES10B_RETRIEVE_NOTIFICATIONS_LIST:
          instance = new RetrieveNotificationsList();
          break;
        case ES10B_REMOVE_NOTIFICATION_FROM_LIST:
          instance = new RemoveNotificationFromList();
          break;
        case ES10B_LOAD_CRL:
          instance = new LoadCrl();
          break;
        case ES10B_AUTHENTICATE_SERVER:
          instance = new AuthenticateServer();
          break;
        case ES10B_CANCEL_SESSION:
          instance = new CancelSession();
          break;
        case ES10B_GET_RAT:
          instance = new GetRat();
          break;
        case ES10C_GET_PROFILES_INFO:
          instance = new GetProfilesInfo();
          break;
        case ES10C_ENABLE_PROFILE:
          instance = new EnableProfile();
          break;
        case ES10C_DISABLE_PROFILE:
          instance = new DisableProfile();
          break;
        case ES10C_DELETE_PROFILE:
          instance = new DeleteProfile();
          break;
        case ES10C_EUICC_MEMORY_RESET:
          instance = new eUiccMemoryReset();
          break;
        case ES10C_GET_EID:
          instance = new GetEid();
          break;
        case ES10C_SET_NICKNAME:
          instance = new SetNickname();
          break;
        // Any enum constant not listed above ends here and yields null.
        default:
          break;
      }
    }
    return instance;
  }
}
