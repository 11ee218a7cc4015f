/*
 * Holds the state of one concatenated short message while its parts are parsed one by one: the
 * part count, the current 1-based part number, and the SPI and header length taken from the first
 * part for use by later parts. Ciphered part payloads are accumulated through appendAndGetData
 * until the last part, when the whole buffer is returned for deciphering. The same instance has to
 * be reused across all parts so that the first and last checks and the accumulated data line up.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm;

import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.Spi;

public class CsmData {

    private int mTotalCount;
    private int mCurrentNumber;
    private boolean mIsSecuredCommand;
    private boolean mIsSecuredResponse;
    private byte[] mChainData;
    private Spi mSpi;
    private int mHl;

    public CsmData(int totalCount, int currentNumber) {
        mTotalCount = totalCount;
        mCurrentNumber = currentNumber;
        mIsSecuredCommand = false;
        mIsSecuredResponse = false;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setCurrentNumber(int currentNumber) {
        mCurrentNumber = currentNumber;
    }

    public int getCurrentNumber() {
        return mCurrentNumber;
    }

    public void setSecuredCommand(boolean securedCommand) {
        mIsSecuredCommand = securedCommand;
    }

    public boolean isSecuredCommand() {
        return mIsSecuredCommand;
    }

    public void setSecuredResponse(boolean securedResponse) {
        mIsSecuredResponse = securedResponse;
    }

    public boolean isSecuredResponse() {
        return mIsSecuredResponse;
    }

    public void setSpi(Spi spi) {
        mSpi = spi;
    }

    public Spi getSpi() {
        return mSpi;
    }

    public void setHl(int hl) {
        mHl = hl;
    }

    public int getHl() {
        return mHl;
    }

    /**
     * Each call allocates a new array with the old bytes first and the new bytes after, so
     * appending 3 bytes and then 2 gives a 5-byte buffer; the returned array is the held buffer
     * itself.
     */
    public byte[] appendAndGetData(byte[] data) {
        if (mChainData == null) {
            mChainData = new byte[data.length];
            System.arraycopy(data, 0, mChainData, 0, data.length);
        } else {
            byte[] tmpData = new byte[mChainData.length + data.length];
            System.arraycopy(mChainData, 0, tmpData, 0, mChainData.length);
            System.arraycopy(data, 0, tmpData, mChainData.length, data.length);
            mChainData = tmpData;
        }

        return mChainData;
    }

    public boolean isSingle() {
        return mTotalCount == 1;
    }

    public boolean isLast() {
        return mTotalCount == mCurrentNumber;
    }

    public boolean isFirst() {
        return mCurrentNumber == 1;
    }
}
