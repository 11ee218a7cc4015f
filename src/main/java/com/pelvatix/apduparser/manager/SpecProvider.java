/*
 * Builds the parser set once, all sharing one state listener. Base parsers GP, ETSI and ISO are
 * kept in the order ApduManager tries them. Application parsers are matched by AID; the only one
 * is the SGP.22 parser, which is also returned directly for the SGP test mode.
 */
package com.pelvatix.apduparser.manager;

import com.pelvatix.apduparser.specs.IAppSpecParser;
import com.pelvatix.apduparser.specs.ISpecParser;
import com.pelvatix.apduparser.specs.OnStateChangedListener;
import com.pelvatix.apduparser.specs.etsi.EtsiSpecParser;
import com.pelvatix.apduparser.specs.gp.GpSpecParser;
import com.pelvatix.apduparser.specs.iso.IsoSpecParser;
import com.pelvatix.apduparser.specs.sgp22.Sgp22SpecParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SpecProvider class
 */
class SpecProvider {
  private List<ISpecParser> mBaseSpecList;
  private List<IAppSpecParser> mAppSpecList;
  private IAppSpecParser mSgpSpecParser;

  SpecProvider(OnStateChangedListener stateChangedListener) {
    mBaseSpecList = new ArrayList<ISpecParser>();

    // Order matters: ApduManager stops at the first valid result, so GP takes precedence over
    // ETSI, then ISO.
    mBaseSpecList.add(new GpSpecParser(stateChangedListener));
    mBaseSpecList.add(new EtsiSpecParser(stateChangedListener));
    mBaseSpecList.add(new IsoSpecParser(stateChangedListener));

    mAppSpecList = new ArrayList<IAppSpecParser>();

    mSgpSpecParser = new Sgp22SpecParser(stateChangedListener);
    mAppSpecList.add(mSgpSpecParser);
  }

  public IAppSpecParser getAppSpecParser(byte[] requestAid) {
    // A channel without a known AID gets no application parser.
    if (requestAid == null) {
      return null;
    }

    for (IAppSpecParser specParser : mAppSpecList) {
      // Arrays.equals compares content, and the first matching parser wins.
      if (Arrays.equals(specParser.getAid(), requestAid)) {
        return specParser;
      }
    }
    return null;
  }

  List<ISpecParser> fetchBaseSpecList() {
    // Returns the live list, which ApduManager only iterates.
    return mBaseSpecList;
  }

  public IAppSpecParser getSgpSpecParser() {
    return mSgpSpecParser;
  }
}
