/*
 * Declares the tagged fields of the start secure channel command data and supplies the parsers for
 * the algorithm byte pair and the container size.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class EstabilishSaStartSecureChannelCommandData {
    @Tag(0x8B)
    @Description(value = "Connection SA ID",
            detailInfo = "Unique 16 byte Hex number that identifies a specific Connection SA")
    Object connectionSaId;
    
    @Tag(0x89)
    Object algorithmAndIntegrity;
    
    @Tag(0x8D)
    @Description(value = "SSCMAC",
            detailInfo = "16 Byte hex value")
    Object csamac;
    
    @Tag(0x8E)
    @Description(value = "Endpoint data container size",
            detailInfo = "This is the length of the value part of the secure channel data TLV specified for the TRANSACT DATA command")
    Object endpointDataContainerSize;
    
    static IDataParsable algorithmAndIntegrity() {
        // Uses the same labels as the connection SA response.
        return new AlgorithmAndIntegrity("Ciphering algorithm (UCA)",
                "Integrity mechanism (UIM)");
    }
    
    static String endpointDataContainerSize(byte[] value) {
        // The whole value is rendered as one number by Utils.bytesToUBigIntegerString and suffixed
        // with bytes, so the size reads as a byte count.
        return Utils.bytesToUBigIntegerString(value) + " bytes";
    }
}
