/*
 * Declares the tagged fields of the connection SA establishment response: connection SA ID,
 * algorithm and integrity, Unonce and CSAMAC.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class EstabilishConnectionSaResponseData {
    @Tag(0x8B)
    @Description(value = "Connection SA ID",
            detailInfo = "Unique 16 byte Hex number that identifies a specific Connection SA")
    Object connectionSaId;
    
    /**
     * Typed as the parser class rather than Object, unlike the other fields.
     */
    @Tag(0x89)
    AlgorithmAndIntegrity algorithmAndIntegrity;
    
    @Tag(0x8C)
    @Description(value = "Unonce",
            detailInfo = "Randomly generated 16 byte Unonce in Hex")
    Object unonce;
    
    @Tag(0x8F)
    @Description(value = "CSAMAC",
            detailInfo = "16 Byte hex value")
    Object csamac;
    
    /**
     * Supplies the tag 0x89 parser labelled for the chosen algorithm and mechanism.
     */
    static IDataParsable algorithmAndIntegrity() {
        return new AlgorithmAndIntegrity("Ciphering algorithm (UCA)",
                "Integrity mechanism (UIM)");
    }
}
