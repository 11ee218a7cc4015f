/*
 * Parses an APDU log from an InputStream on a background thread and reports each decoded
 * transaction to a listener. startParsing spawns a ReadThread that builds the reader for the
 * chosen format, pulls raw transactions from it and hands each one to its own ApduManager.
 * Settings such as auto-reset and eUICC test mode are fields of this object that the thread reads
 * while it runs. The terminal profile that the manager extracts is copied back here after every
 * transaction.
 */
package com.pelvatix.apduparser;

import com.pelvatix.apduparser.api.IApduParser;
import com.pelvatix.apduparser.api.IEventListener;
import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.reader.ApduReader;
import com.pelvatix.apduparser.reader.ComprionApduReader;
import com.pelvatix.apduparser.reader.DlfApduReader;
import com.pelvatix.apduparser.reader.DlfuApduReader;
import com.pelvatix.apduparser.reader.EsmApduReader;
import com.pelvatix.apduparser.reader.TxtApduReader;
import com.pelvatix.apduparser.specs.sgp02.Sgp02CredentialManager;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApduParser implements IApduParser
{
    private static final byte VERSION_MAJOR = 3;
    private static final byte VERSION_MINOR = 0;

    private InputStream mInputStream;
    private FileFormat mFileFormat;
    private IEventListener mEventListener;
    private ITerminalProfile mTerminalProfile;
    private ReadThread mReadThread;
    private boolean mAutoReset;
    /**
     * Defaults to true; the read thread pushes it into the manager before every transaction, so a
     * change takes effect from the next one.
     */
    private boolean mEuiccTestMode = true;

    public ApduParser(InputStream is)
    {
        this(is, FileFormat.TXT);
    }

    public ApduParser(InputStream is, FileFormat format)
    {
        if (is == null || format == null)
            throw new IllegalArgumentException("Invalid arguments");
        mInputStream = is;
        setFileFormat(format);
    }

    /**
     * Builds a new two-element array on each call, holding major then minor, so callers may modify
     * it.
     */
    public static byte[] getVersion()
    {
        return new byte[] {VERSION_MAJOR, VERSION_MINOR};
    }

    @Override
    public void setAutoReset(boolean mode)
    {
        mAutoReset = mode;
    }

    @Override
    public void setListener(IEventListener listener)
    {
        mEventListener = listener;
    }

    @Override
    public void startParsing()
    {
        // A call while a thread is still alive is ignored rather than starting a second reader on
        // the same stream.
        if (running())
        {
            return;
        }
        // Each run gets a fresh ReadThread and therefore a fresh ApduManager, so nothing parsed in
        // an earlier run carries over.
        mReadThread = new ReadThread();
        mReadThread.start();
    }

    @Override
    public void stopParsing()
    {
        if (!running())
        {
            return;
        }
        // Only raises the flag; the thread sees it at the top of its next loop pass, which can be
        // up to one wait timeout later.
        mReadThread.cancel();
        // Kept, so running() stays true and startParsing does nothing until the old thread has
        // finished with the stream.
    }

    @Override
    public boolean running()
    {
        return (mReadThread != null && mReadThread.isAlive());
    }

    @Override
    public ITerminalProfile getTerminalProfile()
    {
        return mTerminalProfile;
    }

    @Override
    public void setEuiccTestMode(boolean enable)
    {
        mEuiccTestMode = enable;
    }

    @Override
    public void setM2MCredentials(byte[] kic)
    {
        // The key must be exactly 16 bytes; it is handed to the instance from
        // Sgp02CredentialManager.getInstance() rather than kept in this parser.
        if (kic == null || kic.length != 16)
            throw new IllegalArgumentException("Invalid KIC");
        Sgp02CredentialManager.getInstance().setCredentials(kic);
    }

    private void setTerminalProfile(ITerminalProfile profile)
    {
        mTerminalProfile = profile;
    }

    private void setFileFormat(FileFormat format)
    {
        mFileFormat = format;
    }

    private class ReadThread extends Thread
    {
        /**
         * Milliseconds the thread pauses when the reader is at end of input and auto-reset is off.
         */
        final static int WAIT_TIMEOUT = 1000;
        ApduManager manager;
        AtomicBoolean cancel = new AtomicBoolean(false);

        ReadThread()
        {
            manager = new ApduManager();
        }

        @Override
        public void run()
        {
            if (mEventListener != null)
            {
                // Fired before the reader is created, so a failure during setup still arrives
                // after onParsingStarted.
                mEventListener.onParsingStarted();
            }
            try
            {
                ApduReader reader = null;
                // Each of the five FileFormat constants has a case here, and each wraps the same
                // stream.
                switch (mFileFormat)
                {
                    case TXT:
                        reader = new TxtApduReader(mInputStream);
                        break;
                    case COMPRION:
                        reader = new ComprionApduReader(mInputStream);
                        break;
                    case DLF:
                        reader = new DlfApduReader(mInputStream);
                        break;
                    case DLFU:
                        reader = new DlfuApduReader(mInputStream);
                        break;
                    case ESM:
                        reader = new EsmApduReader(mInputStream);
                        break;
                    default:
                        break;
                }
                while (!cancel.get())
                {
                    RawApduTransaction raw = reader.read();
                    if (raw == null)
                    {
                        // A null read without end of input loops straight back to read again. At
                        // end of input, auto-reset ends the run; otherwise the thread waits and
                        // polls again, which lets it follow a stream that is still growing.
                        if (reader.end())
                        {
                            if (mAutoReset)
                            {
                                break;
                            }
                            synchronized (this)
                            {
                                try
                                {
                                    // Nothing calls notify on this thread, so this acts as a
                                    // one-second sleep between polls.
                                    wait(WAIT_TIMEOUT);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        continue;
                    }
                    manager.setSgpConsumerTest(mEuiccTestMode);
                    ITransaction transaction = manager.parse(raw);
                    transaction.setTag(reader.getTag());
                    setTerminalProfile(manager.getTerminalProfile());
                    if (mEventListener != null)
                    {
                        mEventListener.onParsingProgress(transaction);
                    }
                }
                // Reached only when the loop ends through cancel or auto-reset, so
                // onParsingStopped marks a normal end.
                reader.close();
                if (mEventListener != null)
                {
                    mEventListener.onParsingStopped();
                }
            }
            catch (Throwable t)
            {
                // Any error, including one thrown by the listener during progress, ends the run
                // and is reported here instead of onParsingStopped.
                if (mEventListener != null)
                {
                    mEventListener.onParsingFailed(t);
                }
                else
                {
                    t.printStackTrace();
                }
            }
        }

        void cancel()
        {
            cancel.set(true);
        }
    }
}
