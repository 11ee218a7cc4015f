package com.pelvatix.apduparser.specs.sgp02;

import java.util.Arrays;

/**
 * Holds the KIc used to decipher SGP.02 secured packets. Until one is set, the default key of
 * sixteen 0xAA bytes is used.
 */
public class Sgp02CredentialManager {
  private static final Sgp02CredentialManager INSTANCE = new Sgp02CredentialManager();

  private static final int KEY_LENGTH = 16;
  private static final byte DEFAULT_KEY_BYTE = (byte) 0xAA;

  /**
   * Set by the caller's thread and read by the parser's reading thread.
   */
  private volatile byte[] mKic;

  private Sgp02CredentialManager() {
    byte[] kic = new byte[KEY_LENGTH];
    Arrays.fill(kic, DEFAULT_KEY_BYTE);
    mKic = kic;
  }

  public static Sgp02CredentialManager getInstance() {
    return INSTANCE;
  }

  public void setCredentials(byte[] kic) {
    mKic = kic;
  }

  public byte[] getKic() {
    return mKic;
  }
}
