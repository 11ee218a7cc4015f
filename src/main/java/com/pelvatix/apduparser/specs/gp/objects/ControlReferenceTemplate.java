/*
 * Field descriptor for a control reference template, with one Object field for each tag 0x42,
 * 0x45, 0x5F20 and 0x93, each carrying description annotations.
 */
package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Control reference template
 */
public class ControlReferenceTemplate {
    @Description(
            value = "Identification Number",
            detailInfo = "Identification Number of the Security Domain with the Token Verification privilege")
    @Tag(0x42)
    Object identificationNumber;

    @Description(
            value = "Image number",
            detailInfo = "Image number of the Security Domain with the Token Verification privilege")
    @Tag(0x45)
    Object imageNumber;

    @Constructed(false)
    @Description("Application Provider identifier")
    @Tag(0x5F20)
    Object applicationProviderIdentifier;

    @Description(
            value = "Token identifier / number",
            detailInfo = "Digital signature counter")
    @Tag(0x93)
    Object tokenIdentifier;

    /**
     * These static helpers share names with the fields tagged 0x42 and 0x45. Each passes the raw
     * value bytes to Utils.bytesToUBigIntegerString and returns the resulting string.
     */
    static String identificationNumber(byte[] value) {
        return Utils.bytesToUBigIntegerString(value);
    }

    static String imageNumber(byte[] value) {
        return Utils.bytesToUBigIntegerString(value);
    }
}
