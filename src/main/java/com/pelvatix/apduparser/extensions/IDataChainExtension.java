/*
 * Command extension telling whether a chained data sequence is complete.
 */
package com.pelvatix.apduparser.extensions;

public interface IDataChainExtension extends ICommandExtension {
    boolean complete();
}
