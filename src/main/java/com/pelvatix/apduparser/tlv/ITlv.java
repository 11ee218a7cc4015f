/*
 * Read-only view of a decoded tag-length-value item, with its value located by start and end
 * offsets inside getData.
 */
package com.pelvatix.apduparser.tlv;

public interface ITlv {
    int getTagInt();
    byte[] getTag();

    int getLenInt();
    byte[] getLen();

    byte[] getData();

    int getValueStart();
    int getValueEnd();
}
