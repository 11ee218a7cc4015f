/*
 * Lays out a certificate revocation list as annotated fields: a to-be-signed list, the signature
 * algorithm and the signature bits. Some sequences share tag 48, and the two update times share
 * tag 0x17; @Position tells each of these apart. Each revoked entry carries a serial number
 * decoded by CertificateSerialNumber, a revocation time and entry extensions.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Position;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class CertificateList {
    static class TbsCertificateList {
        static IDataParsable version(){
            return new Version();
        }
        @Tag(2)
        Object version;

        @Tag(48)
        @Position(1)
        @Description("Signature")
        AlgorithmIdentifier signature;
        @Tag(48)
        @Position(2)
        @Description("Issuer")
        Name name;
        /**
         * This update and next update share tag 0x17 (UTCTime); positions 1 and 2
         * order them.
         */
        @Tag(0x17)
        @Position(1)
        @Description("This update")
        Time thisUpdate;
        @Tag(0x17)
        @Position(2)
        @Description("Next update")
        Time nextUpdate;

        /**
         * Revoked certificates form a SEQUENCE of entries, and each entry is itself a SEQUENCE.
         * This nested Certificate class describes one entry and is separate from the top-level
         * Certificate class.
         */
        static class RevokedCertificates {
            static class Certificate{
                static IDataParsable certificateSerialNumber(){
                    return new CertificateSerialNumber();
                }

                @Tag(2)
                @Description(value = "User certificate", detailInfo = "Certificate serial number")
                Object certificateSerialNumber;
                @Tag(0x17)
                @Description("Revocation date")
                Time revocationDate;
                @Tag(48)
                @Description("Certificate list entry extensions")
                Extensions crlEntryExtensions;
            }

            @Tag(48)
            @Description("Certificate")
            Certificate certificate;
        }

        @Tag(48)
        @Position(3)
        @Description("Revoked certificates")
        RevokedCertificates revokedCertificates;

        /**
         * Context tag 0xA0 wraps the list extensions, using the same wrapper class as the
         * certificate's 0xA3 extensions.
         */
        @Tag(0xA0)
        ExtensionsWrapper extensionsWrapper;
    }

    @Tag(48)
    @Position(1)
    @Description("TBS certificate list")
    TbsCertificateList tbsCertificate;
    @Tag(48)
    @Position(2)
    @Description("Signature algorithm")
    AlgorithmIdentifier signatureAlgorithm;
    @Tag(3)
    @Description("Signature")
    Object signature;
}
