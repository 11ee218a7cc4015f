/*
 * Describes a list of public key identifiers used for verification, where each element is an OCTET
 * STRING under tag 4.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

@Description(value = "eUICC CI PK-ID List for verification", detailInfo="List of CI Public Key Identifiers supported on the eUICC for signature verification")
public class EuiccCiPKIdListForVerification {
    /**
     * Returns a fresh SubjectKeyIdentifier parser for the same-named tag-4 field below.
     */
    static IDataParsable subjectKeyIdentifier(){
        return new SubjectKeyIdentifier();
    }

    @Tag(4)
    @Description("Subject Key Identifier")
    Object subjectKeyIdentifier;
}
