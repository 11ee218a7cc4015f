/*
 * Assigns each transaction to a session from its INS command type and the chain flag set through
 * ApduManager's chain callbacks. ENVELOPE and TERMINAL_PROFILE get one-shot completed CAT
 * sessions. FETCH opens a child session under a proactive parent, and TERMINAL RESPONSE completes
 * the child and, unless SW1 shows another command pending, the parent. Commands sent while a chain
 * is active share one ISO session until the chain ends. Every Session created, parents included,
 * takes the next id from one counter.
 */
package com.pelvatix.apduparser.manager;

import com.pelvatix.apduparser.api.ISession;
import com.pelvatix.apduparser.descriptable.Session;
import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;

/**
 * Session manager
 */
class SessionManager {

  /**
   * The proactive parent spans successive FETCH and TERMINAL RESPONSE pairs; the fetch session is
   * the current pair.
   */
  private Session mCurrentProactiveSession;
  private Session mCurrentFetchSession;
  private Session mCurrentChainSession;

  private long mSessionId = 0;

  private CommandType mChainCommandType;

  private boolean mIsActiveChain;

  SessionManager() {
  }

  void onChainProgress() {
    mIsActiveChain = true;
  }

  void onChainCompleted() {
    mIsActiveChain = false;
  }

  Session resolveSession(RawApduTransaction t) {
    Session session = null;
    CommandType commandType = CommandType.find(t.command().ins());

    if (commandType != null) {
      switch (commandType) {
        case ENVELOPE:
        case TERMINAL_PROFILE:
          session = new Session(mSessionId++, ISession.Type.CAT);
          session.setCompleted();
          break;

        case TERMINAL_RESPONSE:
          // A TERMINAL RESPONSE without a preceding FETCH still gets a parent and child created on
          // the spot. Example: with the counter at 4, the parent takes 4, the child takes 5 and is
          // returned completed.
          if (mCurrentProactiveSession == null) {
            mCurrentProactiveSession =
                new Session(mSessionId++, ISession.Type.PROACTIVE);
          }

          if (mCurrentFetchSession == null) {
            mCurrentFetchSession =
                new Session(mSessionId++, ISession.Type.PROACTIVE);
            mCurrentFetchSession.setParent(mCurrentProactiveSession);
          }
          session = mCurrentFetchSession;
          mCurrentFetchSession.setCompleted();
          // Cleared so the next FETCH starts a new child.
          mCurrentFetchSession = null;

          byte sw1 = t.response().sw1();
          // SW1 0x91 signals that another proactive command is pending
          if (sw1 != -111) {
            mCurrentProactiveSession.setCompleted();
            mCurrentProactiveSession = null;
          }
          break;

        case FETCH:
          if (mCurrentProactiveSession == null) {
            mCurrentProactiveSession =
                new Session(mSessionId++, ISession.Type.PROACTIVE);
          }

          // Each FETCH replaces any previous fetch session held here.
          mCurrentFetchSession =
              new Session(mSessionId++, ISession.Type.PROACTIVE);
          mCurrentFetchSession.setParent(mCurrentProactiveSession);
          session = mCurrentFetchSession;
          break;
        default:
          break;
      }

      // handle session assignment for commands in iso chain
      if (mIsActiveChain && (mCurrentChainSession == null)
          && (mChainCommandType != commandType)) {
        // the first chain command
        mCurrentChainSession = new Session(mSessionId++, ISession.Type.ISO);
        // Chain handling runs after the switch and overrides its choice, though proactive state
        // the switch changed stays. The recorded type decides which later commands join this
        // session.
        mChainCommandType = commandType;
        session = mCurrentChainSession;
      }
      else if (mCurrentChainSession != null
          && commandType == mChainCommandType) {
        // next command in iso chain
        if (mIsActiveChain) {
          // keep the session active
          session = mCurrentChainSession;
        } else {
          // this is the last command in the chain
          session = mCurrentChainSession;
          // Example: with the chain flagged, the first UPDATE BINARY opens session 7, the next one
          // also gets 7, and the first one arriving after onChainCompleted gets 7 and completes
          // it.
          session.setCompleted();
          mCurrentChainSession = null;
          mChainCommandType = null;
        }

      }

    }

    // if session wasn't created by this point - assign the command to new ISO
    // session and terminate it right away
    if (session == null) {
      // Reached for unknown INS values and for other types outside a chain.
      session = new Session(mSessionId++, ISession.Type.ISO);
      session.setCompleted();
    }

    // The caller gets a clone, while the stored fields keep the instance that later calls mark
    // completed.
    return session.clone();
  }
}
