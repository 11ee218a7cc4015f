/*
 * Contract for parsing data from start up to end and attaching the results to root.
 */
package com.pelvatix.apduparser.descriptable.data;

public interface IDataParsable {
    void parse(byte[] data, int start, int end, DataValueDescriptable root);
}
