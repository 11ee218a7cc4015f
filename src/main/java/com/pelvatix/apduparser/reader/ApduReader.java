package com.pelvatix.apduparser.reader;

import com.pelvatix.apduparser.model.apdu.RawApduTransaction;

import java.io.IOException;
import java.io.InputStream;

/**
 * ApduReader for reading the apdu from the instream.<br/>
 * All reader need extends this class.
 */
public abstract class ApduReader {

    /**
     * InputStream
     */
    private InputStream mInputStream;

    /**
     * true once the end of the input has been reached
     */
    protected boolean mEnd;

    /**
     * tag of the last read packet
     */
    protected short mTag;

    /**
     * The stream is kept only so that close() can release it. Subclasses read through their own
     * wrappers around this same stream.
     */
    public ApduReader(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    /**
     * Read RawApduTransaction from the input stream
     *
     * @return RawApduTransaction
     * @throws IOException if IO fails
     */
    public abstract RawApduTransaction read() throws IOException;

    /**
     * Close the input stream
     *
     * @throws IOException if IO fails
     */
    public void close() throws IOException {
        mInputStream.close();
    }

    /**
     * If is end of the reader
     *
     * @return true if end
     */
    public boolean end() {
        // read() can return null before the end is reached, so callers should stop on this flag
        // and not on a null result.
        return this.mEnd;
    }

    /**
     * Get the tag of Uim packet
     *
     * @return tag of Uim packet
     */
    public short getTag() {
        return this.mTag;
    }
}
