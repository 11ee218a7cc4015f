/*
 * Lays out an X.509-style certificate as nested classes whose fields carry @Tag, @Position and
 * @Description annotations. The outer SEQUENCE holds three parts: the to-be-signed certificate,
 * the signature algorithm and the signature bits. Several fields share tag 48 (SEQUENCE), so
 * @Position numbers them in encoding order; this keeps signature, issuer, validity, subject and
 * key info apart. Each static method is named after a field and returns either a fresh
 * IDataParsable or a description string built from raw bytes.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Position;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.asn1.GeneralizedTime;
import com.pelvatix.apduparser.asn1.UtcTime;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class Certificate {
    static class TbsCertificate {
        /**
         * Context tag 0xA0 wraps the version, so the INTEGER (tag 2) sits one level down, inside
         * this class.
         */
        static class VersionWrapper {
            /**
             * Returns a new Version parser on every call; it shares its name with the version
             * field below.
             */
            static IDataParsable version(){
                return new Version();
            }
            @Tag(2)
            Object version;
        }

        @Tag(0xA0)
        @Description("Version wrapper")
        VersionWrapper versionWrapper;
        static IDataParsable certificateSerialNumber(){
            return new CertificateSerialNumber();
        }

        @Tag(2)
        @Description("Certificate serial number")
        Object certificateSerialNumber;
        @Tag(48)
        @Position(1)
        @Description("Signature")
        AlgorithmIdentifier signature;
        @Tag(48)
        @Position(2)
        @Description("Issuer")
        Name name;

        /**
         * Each bound can use either of two time encodings: tag 23 is UTCTime and tag 24 is
         * GeneralizedTime. Position 1 or 2 says whether the field is the start or the end of
         * validity. Each of the four string methods turns the raw bytes into readable time text
         * with the matching decoder.
         */
        static class Validity {
            static String notBeforeUtcTime(byte[] data){
                return new UtcTime(data).getDescription();
            }

            static String notBeforeGeneralizedTime(byte[] data){
                return new GeneralizedTime(data).getDescription();
            }

            static String notAfterUtcTime(byte[] data){
                return new UtcTime(data).getDescription();
            }

            static String notAfterGeneralizedTime(byte[] data){
                return new GeneralizedTime(data).getDescription();
            }
            @Tag(23)
            @Position(1)
            @Description("Not before")
            Object notBeforeUtcTime;
            @Tag(24)
            @Position(1)
            @Description("Not before")
            Object notBeforeGeneralizedTime;
            @Tag(23)
            @Position(2)
            @Description("Not after")
            Object notAfterUtcTime;
            @Tag(24)
            @Position(2)
            @Description("Not after")
            Object notAfterGeneralizedTime;
        }

        @Tag(48)
        @Position(3)
        @Description("Validity")
        Validity validity;
        @Tag(48)
        @Position(4)
        @Description("Subject")
        Name subject;

        static class SubjectPublicKeyInfo {
            @Tag(48)
            @Description("Algorithm")
            AlgorithmIdentifier algorithm;
            @Tag(3)
            @Description("Subject public key")
            Object subjectPublicKey;
        }

        @Tag(48)
        @Position(5)
        @Description("Subject public key info")
        SubjectPublicKeyInfo subjectPublicKeyInfo;

        static class IssuerUniqueID{
            @Tag(3)
            @Description("Unique identifier")
            Object uniqueIdentifier;
        }

        @Tag(0xA1)
        @Description("Issuer unique ID")
        IssuerUniqueID issuerUniqueID;

        /**
         * Reuses IssuerUniqueID because the subject form has the same content, a single BIT STRING
         * under tag 3.
         */
        @Tag(0xA2)
        @Description("Subject unique ID")
        IssuerUniqueID subjectUniqueID;

        @Tag(0xA3)
        ExtensionsWrapper extensions;
    }

    @Tag(48)
    @Position(1)
    @Description("TBS certificate")
    TbsCertificate tbsCertificate;
    @Tag(48)
    @Position(2)
    @Description("Signature algorithm")
    AlgorithmIdentifier signatureAlgorithm;
    @Tag(3)
    @Description("Signature")
    Object signature;
}
