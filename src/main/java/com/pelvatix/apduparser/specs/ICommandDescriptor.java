/*
 * Describes one command for BaseSpecParser: init receives P1, P2, Lc and the adjusted Le first,
 * its result sets the transaction's validity, and the description getters are read after it.
 */
package com.pelvatix.apduparser.specs;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;

import java.util.List;

public interface ICommandDescriptor {
    boolean init(byte p1, byte p2, int lc, int le);
    List<String> getP1Description();
    List<String> getP2Description();
    IDataValueDescriptable getCommandDataDescription(byte[] dataField);
    IDataValueDescriptable getResponseDataDescription(byte[] dataField);
    /**
     * A null result makes the caller fall back to other status tables.
     */
    Status getStatusDescription(byte sw1, byte sw2);
    String getInsDescription();
    String getCommandName();
    String getShortDescription();
    ICommandExtension getExtensionObject();
}
