/*
 * Describes a list of public key identifiers used for signing, each element an OCTET STRING under
 * tag 4.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

@Description(value = "eUICC CI PK-ID List for signing", detailInfo="List of CI Public Key Identifier supported on the eUICC for signature creation")
public class EuiccCiPKIdListForSigning {
    /**
     * Returns a new SubjectKeyIdentifier parser for the tag-4 field of the same name.
     */
    static IDataParsable subjectKeyIdentifier(){
        return new SubjectKeyIdentifier();
    }

    @Tag(4)
    @Description("Subject Key Identifier")
    Object subjectKeyIdentifier;
}
