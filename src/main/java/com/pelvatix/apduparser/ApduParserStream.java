/*
 * Parses log data one buffer per call: each buffer is wrapped as a UimPacket and passed to the
 * packet reader. Any raw transaction that the reader yields is decoded by the ApduManager. Both
 * helpers are created once per object and reused for every call, so any state they keep carries
 * from one buffer to the next.
 */
package com.pelvatix.apduparser;

import com.pelvatix.apduparser.api.IApduParserStream;
import com.pelvatix.apduparser.api.ITransaction;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.manager.ApduManager;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.reader.uim.CharacterUimPacketReader;
import com.pelvatix.apduparser.reader.uim.ILogPacket;
import com.pelvatix.apduparser.reader.uim.IUimPacketReader;
import com.pelvatix.apduparser.reader.uim.UimPacket;

public class ApduParserStream implements IApduParserStream
{
    ApduManager mManager = new ApduManager();
    IUimPacketReader mReader = new CharacterUimPacketReader();

    @Override
    public ITransaction parse(byte[] buffer)
    {
        ITransaction result = null;
        try
        {
            ILogPacket packet = new UimPacket(buffer);
            RawApduTransaction raw = mReader.read(packet);
            if (raw != null)
            {
                result = mManager.parse(raw);
            }
        }
        catch (ParseException e)
        {
            System.out.println(e.getMessage());
        }
        return result;
    }
}
