/*
 * One captured log record; a source without a UIM time or a tag returns -1 for it.
 */
package com.pelvatix.apduparser.reader.uim;

public interface ILogPacket {
    boolean tx();
    byte[] payload();
    long packetTime();
    long uimTime();
    short getTag();

}
