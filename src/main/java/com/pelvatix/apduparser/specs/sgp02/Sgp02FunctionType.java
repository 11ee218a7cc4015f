/*
 * Lists functions, each tied to a protocol with fixed sender and receiver roles, a display name,
 * an optional step number and a description, and turns any of them into an EmbeddedProcedure on
 * demand. The constructors chain into the five-argument one, defaulting the step number to -1
 * (none) and the direction flag to true. toEmbeddedProcedure builds the display name from the
 * name, step and message kind. It then picks source and destination by combining the direction
 * flag with that kind.
 */
package com.pelvatix.apduparser.specs.sgp02;

import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;

public enum Sgp02FunctionType {
  ES5_CREATE_ISDP(ProtocolType.ES5, "Create ISD-P", "This function creates an ISD-P on the eUICC"),
  ES5_ENABLE_PROFILE(ProtocolType.ES5, "Enable profile", "This function is used to enable a Profile on the eUICC. It makes the target Profile enabled, and disables implicitly the currently Enabled Profile"),
  ES5_DISABLE_PROFILE(ProtocolType.ES5, "Disable profile", "This function is used to disable a Profile on the eUICC. It makes the target Profile Disabled, and implicitly enables the Profile which has the Fall-back Attribute set"),
  ES5_DELETE_PROFILE(ProtocolType.ES5, "Delete profile", "This function is used to delete a Profile from the eUICC"),
  ES5_EUICC_CAPABILITY_AUDIT(ProtocolType.ES5, "eUICC capability audit", "This function is used to query the status of the eUICC"),
  ES5_MASTER_DELETE(ProtocolType.ES5, "Master delete", "This function deletes a target Profile on the target eUICC regardless of POL1 rules. This function shall use the ISD-P token verification key in order to authenticate the source of the command"),
  ES5_SET_FALLBACK_ATTRIBUTE(ProtocolType.ES5, "Set fallback attribute", "This function sets the Fall-back Attribute for one Profile on the target eUICC"),
  ES5_ESTABLISH_ISDR_KEYSET_1(ProtocolType.ES5, "Establish ISD-R keyset", 1, "This function is used to perform mutual authentication between the new SM-SR and the eUICC and to establish a shared secret key set between the new SM-SR and the ISD-R"),
  ES5_ESTABLISH_ISDR_KEYSET_2(ProtocolType.ES5, "Establish ISD-R keyset", 2, "This function is used to perform mutual authentication between the new SM-SR and the eUICC and to establish a shared secret key set between the new SM-SR and the ISD-R"),
  ES5_FINALISE_ISDR_HANDOVER(ProtocolType.ES5, "Finalise ISD-R handover", "This function deletes all keys in the ISD-R except for the key ranges indicated by the command parameter(s)"),
  ES5_UPDATE_SMSR_ADDRESSING_PARAMETERS(ProtocolType.ES5, "Update SM-SR addressing parameters", "This function is used to update SM-SR addressing Parameters on the eUICC"),
  ES5_HANDLE_DEFAULT_NOTIFICATION(ProtocolType.ES5, "Handle default notification", false, "This function provides a default notification from the eUICC to the SM-SR"),
  ES5_HANDLE_NOTIFICATION_CONFIRMATION(ProtocolType.ES5, "Handle notification confirmation", "This function confirms the notification and triggers potential follow-up activities required by POL1"),
  ES6_UPDATE_POL1_BY_MNO(ProtocolType.ES6, "Update POL1 by MNO", "This function is used to update POL1 on the eUICC"),
  ES6_UPDATE_CONNECTIVITY_PARAMETERS_BY_MNO(ProtocolType.ES6, "Update connectivity parameters by MNO", "This function is used to update Connectivity Parameters on the eUICC"),
  ES8_DOWNLOAD_AND_INSTALLATION(ProtocolType.ES8, "Download and installation", "This function is used to load a Profile into an ISD-P on the eUICC"),
  ES8_ESTABLISH_ISDP_KEYSET(ProtocolType.ES8, "Establish ISD-P keyset", "This function is used to perform mutual authentication between the SM-DP and the eUICC and to establish a shared secret key set between the SM-DP and the ISD-P"),
  ES8_UPDATE_CONNECTIVITY_PARAMETERS(ProtocolType.ES8, "Update connectivity parameters", "This function is used to update Connectivity Parameters on the eUICC"),
  ADMIN_HTTPS_SESSION_TRIGGERING(ProtocolType.ADMIN, "HTTPS session triggering", "This function is used for opening of an HTTPS session on the eUICC");

  /**
   * Roles for each protocol: from is the side that sends a direct message and to is the other
   * side. ADMIN has a null name, which toEmbeddedProcedure passes to EmbeddedProcedure unchanged.
   */
  enum ProtocolType {
    ES5("ES5", "SM-SR", "eUICC"), ES6("ES6", "MNO", "eUICC"), ES8("ES8", "SM-DP+", "eUICC"), ADMIN(null, "SM-SR", "eUICC");

    String name;
    String from;
    String to;

    ProtocolType(String name, String from, String to) {
      this.name = name;
      this.from = from;
      this.to = to;
    }
  }

  /**
   * Message kind passed to toEmbeddedProcedure; it sets the display suffix and, together with
   * mDirect, the direction.
   */
  public enum Type {
    REQUEST, RESPONSE, STATUS
  }

  private ProtocolType mProtocolType;
  private String mName;
  /**
   * True when a request travels from the protocol's from side to its to side; false swaps requests
   * and responses, as for the default notification entry.
   */
  private boolean mDirect;
  /**
   * Step number within a multi-step function, or -1 for none; only values of 0 and above are added
   * to the display name.
   */
  private int mPosition;
  private String mDescription;

  Sgp02FunctionType(ProtocolType protocolType, String name, String description) {
    this(protocolType, name, -1, description);
  }

  Sgp02FunctionType(ProtocolType protocolType, String name, int position, String description) {
    this(protocolType, name, position, true, description);
  }

  Sgp02FunctionType(ProtocolType protocolType, String name, boolean direct, String description) {
    this(protocolType, name, -1, direct, description);
  }

  Sgp02FunctionType(ProtocolType protocolType, String name, int position, boolean direct, String description) {
    this.mProtocolType = protocolType;
    this.mName = name;
    this.mDescription = description;
    this.mDirect = direct;
    this.mPosition = position;
  }

  /**
   * Returns a new EmbeddedProcedure on each call. For example, ES5_ESTABLISH_ISDR_KEYSET_2 with
   * RESPONSE yields the display name "Establish ISD-R keyset 2 response" and, because mDirect is
   * true, source eUICC and destination SM-SR.
   */
  public EmbeddedProcedure toEmbeddedProcedure(Type procedureType) {
    EmbeddedProcedure procedure = new EmbeddedProcedure(mName, mProtocolType.name);
    String displayName = mName;

    if (mPosition >= 0) {
      displayName += " " + mPosition;
    }

    if (procedureType == Type.REQUEST) {
      displayName += " request";
    } else if (procedureType == Type.RESPONSE) {
      displayName += " response";
    } else if (procedureType == Type.STATUS) {
      displayName += " status";
    }

    procedure.setDisplayName(displayName);

    // && binds tighter than ||, so direct is true for a request when mDirect is set, for a
    // response when it is not, and always for STATUS. A null procedureType adds no suffix and
    // leaves direct false, which gives the reverse route.
    boolean direct = mDirect && procedureType == Type.REQUEST ||
        !mDirect && procedureType == Type.RESPONSE||
        procedureType == Type.STATUS;

    procedure.setDescription(mDescription);
    // Source and destination read the same flag, so they always swap together and end up as
    // opposite roles of the protocol.
    procedure.setSourceDirection(new DeviceIdentity(DeviceIdentity.Type.APP_DEPENDENT, direct ? mProtocolType.from : mProtocolType.to));
    procedure.setDestinationDirection(new DeviceIdentity(DeviceIdentity.Type.APP_DEPENDENT, direct ? mProtocolType.to : mProtocolType.from));

    return procedure;
  }
}
