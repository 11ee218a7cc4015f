/*
 * Keeps per-logical-channel state: the current file-system location, from which an application AID
 * is read, and the command data gathered over a chained command. Entries are created when a
 * channel opens, created on demand by getChannel when a location or chain update arrives for an
 * unknown channel, and dropped on close. Only channel numbers 0 to 19 are accepted for changes,
 * and location reads return clone() of the stored location.
 */
package com.pelvatix.apduparser.manager;

import com.pelvatix.apduparser.api.location.ICurrentLocation;
import com.pelvatix.apduparser.descriptable.location.CurrentDf;
import com.pelvatix.apduparser.descriptable.location.CurrentLocation;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Channel manager
 */
class ChannelManager {

  private static final String DEFAULT_MF = "3F00";

  private static final int BASIC_CHANNEL = 0;

  private class Channel {
    byte[] commandDataChain;

    CurrentLocation location;

  }

  /**
   * Keyed by logical channel number.
   */
  private Map<Integer, Channel> mLogicalChannelList;

  ChannelManager() {
    mLogicalChannelList = new HashMap<Integer, Channel>();
  }

  void onChannelClosed(int channelNumber) {
    mLogicalChannelList.remove(channelNumber);
  }

  void onChannelOpened(int channelNumber, int transactionChannelNumber) {
    // Channel numbers outside 0 to 19 are ignored.
    if (!validChannel(channelNumber) && channelNumber != BASIC_CHANNEL) {
      return;
    }

    Channel channel = new Channel();
    ICurrentLocation location = getChannelLocation(transactionChannelNumber);

    // A channel opened from the basic channel starts at MF 3F00; otherwise it takes the DF and ADF
    // of the channel given as transactionChannelNumber, or stays without a location if that one
    // has none.
    if (transactionChannelNumber == BASIC_CHANNEL) {
      channel.location = new CurrentLocation(new CurrentDf(
          Utils.hexToBytes(DEFAULT_MF)));
    }
    else if (location != null) {
      channel.location =
          new CurrentLocation(location.currentDf(), location.currentAdf());
    }

    // put replaces any existing entry, dropping its location and chain buffer.
    mLogicalChannelList.put(channelNumber, channel);
  }

  CurrentLocation onChannelLocationChanged(
      int channelNumber, ILocationExtension extension) {
    // An invalid channel or null extension returns null and changes nothing.
    if (!validChannel(channelNumber) || extension == null) {
      return null;
    }

    CurrentLocation location;
    Channel channel = getChannel(channelNumber);

    // A first location is stored only if it is neither empty nor an error, but it is returned
    // either way.
    if (channel.location == null) {
      location = new CurrentLocation(extension);

      if (!location.isEmpty() && !location.isError()) {
        channel.location = location;
      }
    }
    else {
      // The update is applied to a copy, so an error result leaves the stored location unchanged
      // while the copy is still returned.
      location = new CurrentLocation(channel.location);
      location.update(extension);

      if (!location.isError()) {
        channel.location = location;
      }
    }

    return location;
  }

  byte[] onChannelDataChainProgress(int channelNumber, byte[] data) {
    // A null fragment returns null and leaves any buffered data as it was.
    if (!validChannel(channelNumber) || data == null) {
      return null;
    }

    Channel channel = getChannel(channelNumber);

    if (channel.commandDataChain == null) {
      // on the chain-start APDU command data is cloned
      channel.commandDataChain = data.clone();
    }
    else {
      // on the next APDU commands coming on the chain append the data
      channel.commandDataChain =
          Utils.concat(channel.commandDataChain, data);
    }

    // Example: a 3-byte fragment then a 2-byte fragment returns a 3-byte array, then a 5-byte one.
    return channel.commandDataChain;
  }

  void onChannelDataChainCompleted(int channelNumber) {
    if (!validChannel(channelNumber)) {
      return;
    }

    Channel channel = getChannel(channelNumber);
    channel.commandDataChain = null;
  }

  /**
   * No range check; an unknown channel simply returns null.
   */
  ICurrentLocation getChannelLocation(int channelNumber) {
    ICurrentLocation location = null;

    Channel channel = mLogicalChannelList.get(channelNumber);
    if (channel != null && channel.location != null) {
      location = channel.location.clone();
    }
    return location;
  }

  public byte[] getOpenedChannelAid(int channelNumber) {
    if (!validChannel(channelNumber)) {
      return null;
    }

    byte[] aid;
    // A plain get rather than getChannel, so a lookup never creates an entry.
    Channel channel = mLogicalChannelList.get(channelNumber);

    if (channel == null || channel.location == null) {
      aid = null;
    }
    else {
      aid = channel.location.getAid();
    }
    return aid;
  }

  /**
   * Callers check the range first, so only channels 0 to 19 are ever added here.
   */
  private Channel getChannel(int channelNumber) {
    Channel channel = mLogicalChannelList.get(channelNumber);

    if (channel == null) {
      channel = new Channel();
      mLogicalChannelList.put(channelNumber, channel);
    }
    return channel;
  }

  private boolean validChannel(int channel) {
    // Both ends are inclusive.
    return Utils.inRangeIncludeEnd(channel, 0, 19);
  }

}
