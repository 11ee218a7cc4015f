/*
 * Turns one raw command/response exchange into a described transaction by picking a spec parser,
 * then attaching a session and the channel's current location. It is also the state-change
 * listener handed to every parser through SpecProvider. It forwards channel open and close,
 * location changes and command-data chaining to ChannelManager and SessionManager, where later
 * parse calls read that state. Any callbacks a parser makes while parsing have already run by the
 * time the session and location are attached.
 */
package com.pelvatix.apduparser.manager;

import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.descriptable.Transaction;
import com.pelvatix.apduparser.descriptable.location.CurrentLocation;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.specs.IAppSpecParser;
import com.pelvatix.apduparser.specs.ISpecParser;
import com.pelvatix.apduparser.specs.OnStateChangedListener;
import com.pelvatix.apduparser.specs.iso.status.StatusIso;

/**
 * ApduManager class
 */
public class ApduManager implements OnStateChangedListener {

  private ChannelManager mChannelManager = new ChannelManager();

  private SessionManager mSessionManager = new SessionManager();

  private SpecProvider mSpecProvider;

  private ITerminalProfile mTerminalProfile;

  /**
   * When true, every valid transaction goes to the SGP parser first, whatever application is
   * selected on its channel.
   */
  private boolean mSgpConsumerTest;

  public ApduManager() {
    // Passing this lets every parser report channel and chain state changes back here.
    mSpecProvider = new SpecProvider(this);
    mSgpConsumerTest = false;
  }

  public ITransaction parse(RawApduTransaction t) {
    // Invalid raw transactions get a bare Transaction with no session or location, and the session
    // id counter is not advanced.
    if (!t.valid()) {
      return new Transaction(t);
    }

    IAppSpecParser appSpecParser;
    Transaction descriptor = null;

    com.pelvatix.apduparser.model.Class cla =
        new com.pelvatix.apduparser.model.Class(t.command().cla());
    // The logical channel decoded from CLA selects whose stored AID and location are used, both
    // for parser choice and for the location attached below.
    int channelNumber = cla.getLogicalChannelNumber();
    if (mSgpConsumerTest) {
      appSpecParser = mSpecProvider.getSgpSpecParser();
    }
    else {
      // The AID is read from the location last recorded for this channel; a null AID yields no
      // application parser.
      byte[] aid = mChannelManager.getOpenedChannelAid(channelNumber);
      appSpecParser = mSpecProvider.getAppSpecParser(aid);
    }

    if (appSpecParser != null) {
      descriptor = appSpecParser.parse(t);
    }

    // Base parsers are tried in order GP, ETSI, ISO; the first valid result wins, otherwise the
    // first non-null invalid one is kept. Example: GP returns null, ETSI an invalid result, ISO a
    // valid one, giving ISO's; if ISO's were also invalid, ETSI's would be kept.
    if (descriptor == null) {
      for (ISpecParser specParser : mSpecProvider.fetchBaseSpecList()) {
        Transaction temp = specParser.parse(t);
        if (temp != null) {
          if (temp.valid()) {
            descriptor = temp;
            break;
          }
          if (descriptor == null) {
            descriptor = temp;
          }
        }
      }
    }

    // No parser produced anything, so a generic description is built from the CLA, the INS name
    // and the ISO status-word table.
    if (descriptor == null) {
      descriptor = new Transaction(t);

      descriptor.setClaDescription(cla);
      descriptor.setCommandDescription(CommandType.getName(t.command()
          .ins()));
      descriptor.setStatusDescription(getDefaultStatusDescription(t.response()
          .sw1(), t.response().sw2()));
    }

    // Runs after parsing, so chain flags set by parser callbacks for this very transaction already
    // count.
    descriptor.setSession(mSessionManager.resolveSession(t));
    // Null when the channel has no entry or no recorded location.
    descriptor.setCurrentLocation(mChannelManager
        .getChannelLocation(channelNumber));

    return descriptor;
  }

  public void setSgpConsumerTest(boolean sgpConsumerTest) {
    mSgpConsumerTest = sgpConsumerTest;
  }

  private Status getDefaultStatusDescription(byte sw1, byte sw2) {
    return StatusIso.find(sw1, sw2);
  }

  public ITerminalProfile getTerminalProfile() {
    return mTerminalProfile;
  }

  @Override
  public void onChannelOpened(int channelNumber, int transactionChannelNumber) {
    mChannelManager.onChannelOpened(channelNumber, transactionChannelNumber);
  }

  @Override
  public void onChannelClosed(int channelNumber) {
    mChannelManager.onChannelClosed(channelNumber);
  }

  @Override
  public CurrentLocation onChannelLocationChanged(int channelNumber,
      ILocationExtension data) {
    return mChannelManager.onChannelLocationChanged(channelNumber, data);
  }

  @Override
  public void onTerminalProfileAvailable(ITerminalProfile terminalProfile) {
    mTerminalProfile = terminalProfile;
  }

  @Override
  public byte[] onChannelDataChainProgress(int channelNumber, byte[] data) {
    // The chain is marked active before the data is accumulated; the returned array is the whole
    // command data so far.
    mSessionManager.onChainProgress();
    return mChannelManager.onChannelDataChainProgress(channelNumber, data);
  }

  @Override
  public void onChannelDataChainCompleted(int channel) {
    // Clears both the active-chain flag and the buffered data, so the next chained command starts
    // fresh.
    mSessionManager.onChainCompleted();
    mChannelManager.onChannelDataChainCompleted(channel);
  }
}
