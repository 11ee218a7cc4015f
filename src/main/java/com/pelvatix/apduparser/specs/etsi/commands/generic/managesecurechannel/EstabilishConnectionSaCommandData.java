/*
 * Declares the fields of the connection SA establishment command data by TLV tag, with names and
 * explanations for the tags that need them.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class EstabilishConnectionSaCommandData {
    @Tag(0x88)
    @Description(value = "Master SA ID",
            detailInfo = "Unique 16 byte Hex number that identifies a specific Master SA")
    Object masterSaId;
    
    @Tag(0x89)
    Object algorithmAndIntegrity;
    
    @Tag(0x8A)
    @Description(value = "Tnonce",
            detailInfo = "Randomly generated 16 byte Tnonce in Hex")
    Object tnonce;
    
    /**
     * Shares its name with the tag 0x89 field and returns the parser with the labels for the
     * supported algorithms and mechanisms.
     */
    static IDataParsable algorithmAndIntegrity() {
        return new AlgorithmAndIntegrity("Supported ciphering algorithms TSCA",
                "Supported integrity mechanisms TSIM");
    }
}
