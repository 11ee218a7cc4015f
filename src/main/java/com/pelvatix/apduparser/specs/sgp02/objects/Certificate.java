/*
 * Maps the TLV fields of a certificate to tagged, described fields, including a constructed
 * discretionary data block and a nested public key. Serial number, CA identifier and subject
 * identifier values are rendered as unsigned big-integer strings, while key usage and both dates
 * are handed to dedicated parser objects.
 */
package com.pelvatix.apduparser.specs.sgp02.objects;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.sgp02.commands.getdata.Date;
import com.pelvatix.apduparser.specs.sgp02.commands.getdata.KeyUsage;
import com.pelvatix.apduparser.utils.Utils;

@Description("Certificate")
public class Certificate {
    /**
     * The field order follows the certificate's TLV layout; tag 0x7F49 is a two-byte tag and is
     * matched by its full value.
     */
    @Tag(0x93) @Description("Certificate serial number") Object certificateSerialNumber;
    @Tag(0x42) @Description("CA identifier") Object caIdentifier;
    @Tag(0x5F20) @Description(value="Subject identifier", detailInfo = "eUICC identifier") Object subjectIdentifier;
    @Tag(0x95) Object keyUsage;
    @Tag(0x5F25) @Description("Effective date") Object effectiveDate;
    @Tag(0x5F24) @Description("Expiration date") Object expirationDate;
    @Tag(0x73) @Constructed @Description("Discretionary data") DiscretionaryData discretionaryData;
    @Tag(0x7F49) @Description("Public Key") PublicKey publicKey;
    @Tag(0x5F37) @Description("Signature") Object signature;

    /**
     * The value bytes are read as one unsigned number, so a leading byte of 0x80 or more does not
     * give a negative result.
     */
    static String certificateSerialNumber(final byte[] data) { return Utils.bytesToUBigIntegerString(data); }

    static String caIdentifier(final byte[] data) {
        return Utils.bytesToUBigIntegerString(data);
    }

    static String subjectIdentifier(final byte[] data) {
        return Utils.bytesToUBigIntegerString(data);
    }

    /**
     * Each call returns a new parser, so key usage and the two dates never share parser state.
     */
    static IDataParsable keyUsage() { return new KeyUsage(); }

    static IDataParsable effectiveDate() { return new Date(); }

    static IDataParsable expirationDate() { return new Date(); }

    @SuppressWarnings("unused")
    static class DiscretionaryData {
        @Tag(0xC0) @Description("eUICC supplier identifier") Object supplierIdentifier;
        @Tag(0xC1) @Description("eUICC product line identifier") Object productLineIdentifier;
        @Tag(0xC2) @Description("eUICC Extended GSMA SAS accreditation serial number") Object serialNumber;
        @Tag(0xC8) @Description("SM-SR certificate") Object smsrCertificate;
    }
}
