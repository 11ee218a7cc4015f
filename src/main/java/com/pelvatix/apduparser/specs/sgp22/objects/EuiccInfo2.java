/*
 * Describes the eUICC information block as tagged fields, mostly context tags 0x81 to 0xAC, with
 * two nested lists and one nested certification object. Version-like fields pair with VersionType
 * parsers, and bit-flag fields pair with UiccCapability, RspCapability or PprIds. Text fields pair
 * with methods that decode UTF-8 bytes into a string. Each static method returns a new parser or a
 * string and shares its name with the field it serves.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.asn1.Utf8String;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class EuiccInfo2 {
    /**
     * Holds two UTF-8 fields, a platform label under 0x80 (128) and a discovery URL under 0x81
     * (129), each decoded by its same-named method.
     */
    static class CertificationDataObject{
        static String platformLabel(byte[] data){
            return new Utf8String(data).getValue();
        }

        @Tag(128)
        @Description("Platform label")
        Object platformLabel;

        static String discoveryBaseURL(byte[] data){
            return new Utf8String(data).getValue();
        }

        @Tag(129)
        @Description(value = "Discovery base URL", detailInfo = "Discovery Base URL of the SE default DLOA Registrar")
        Object discoveryBaseURL;
    }

    static IDataParsable profileVersion(){
        return new VersionType();
    }
    static IDataParsable svnVersion(){
        return new VersionType();
    }
    static IDataParsable euiccFirmwareVersion(){
        return new VersionType();
    }
    static IDataParsable uiccCapability(){
        return new UiccCapability();
    }
    static IDataParsable javacardVersion(){
        return new VersionType();
    }
    static IDataParsable globalplatformVersion(){
        return new VersionType();
    }
    static IDataParsable rspCapability(){
        return new RspCapability();
    }

    /**
     * Maps the integer value to a category name: 0 is Other, 1 Basic, 2 Medium and 3 Contactless.
     * Any other value, such as 4, yields null.
     */
    static String euiccCategory(byte[] data){
        String description = null;
        int category = new com.pelvatix.apduparser.asn1.Integer(data).getValue();
        if(category==0){
            description = "Other";
        }else if(category==1){
            description = "Basic eUICC";
        }else if(category==2){
            description = "Medium eUICC";
        }else if(category==3){
            description = "Contactless eUICC";
        }

        return description;
    }

    static IDataParsable forbiddenProfilePolicyRules(){
        return new PprIds();
    }

    static IDataParsable ppVersion(){
        return new VersionType();
    }

    static String sasAcreditationNumber(byte[] data){
        return new Utf8String(data).getValue();
    }

    @Tag(0x81)
    @Description("Profile version")
    Object profileVersion;
    @Tag(0x82)
    @Description(value = "SVN", detailInfo="GSMA SGP.22 version supported")
    Object svnVersion;
    @Tag(0x83)
    @Description("eUICC Firmware version")
    Object euiccFirmwareVersion;
    /**
     * This field has no matching static method in this class.
     */
    @Tag(0x84)
    @Description("Extended card resource information")
    Object extCardResource;
    @Tag(0x85)
    @Description("UICC capability")
    Object uiccCapability;

    @Tag(0x86)
    @Description("JAVA card version")
    Object javacardVersion;

    @Tag(0x87)
    @Description("Global platform version")
    Object globalplatformVersion;

    @Tag(0x88)
    @Description("RSP capability")
    Object rspCapability;

    /**
     * The two PK-ID lists carry their descriptions as class-level annotations instead of field
     * annotations.
     */
    @Tag(0xA9)
    EuiccCiPKIdListForVerification euiccCiPKIdListForVerification;
    @Tag(0xAA)
    EuiccCiPKIdListForSigning euiccCiPKIdListForSigning;

    @Tag(0x8B)
    @Description("eUICC category")
    Object euiccCategory;

    @Tag(0x99)
    @Description("Forbidden profile policy rules")
    Object forbiddenProfilePolicyRules;

    /**
     * Tags 0x04 and 0x0C are the universal OCTET STRING and UTF8String tags, not context tags like
     * their neighbours.
     */
    @Tag(0x04)
    @Description("Protection profile version")
    Object ppVersion;

    @Tag(0x0C)
    @Description("SAS accreditation number")
    Object sasAcreditationNumber;

    @Tag(0xAC)
    @Description("Certification data object")
    CertificationDataObject certificationDataObject;
}
