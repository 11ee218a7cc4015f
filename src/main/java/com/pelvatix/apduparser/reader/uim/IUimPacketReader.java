/*
 * Fed packets one at a time; returns a transaction once one completes, otherwise null.
 */
package com.pelvatix.apduparser.reader.uim;

import com.pelvatix.apduparser.model.apdu.RawApduTransaction;

public interface IUimPacketReader {
    RawApduTransaction read(ILogPacket uimPacket);
}
