/*
 * Reads a non-empty capability value as an ASN.1 bit string and adds one description for each
 * recognised set bit. Bits are checked in rising order, so the descriptions come out in that
 * order. Recognised bits are 0 to 7 and 10 to 18; bits 8, 9 and any above 18 produce nothing even
 * when set.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.asn1.BitString;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class UiccCapability implements IDataParsable  {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        int valueLen = end - start;
        if (valueLen > 0) {
            root.setValue(data, start, end);
            BitString bitString = new BitString(root.value());
            // An invalid bit string keeps the raw value on the node but adds no capability text.
            if (bitString.isValid()) {
                // Bits 0 to 3 cover the contactless interface and the USIM, ISIM and CSIM
                // applications.
                if (bitString.bitIsSet(0)) {
                    root.addValueDescription("Contactless (SWP, HCI and associated APIs)");
                }
                if (bitString.bitIsSet(1)) {
                    root.addValueDescription("USIM as defined by 3GPP");
                }
                if (bitString.bitIsSet(2)) {
                    root.addValueDescription("ISIM as defined by 3GPP");
                }
                if (bitString.bitIsSet(3)) {
                    root.addValueDescription("CSIM as defined by 3GPP2");
                }
                // Bits 4 to 7 name authentication algorithms; the two TUAK bits differ only in key
                // length.
                if (bitString.bitIsSet(4)) {
                    root.addValueDescription("Milenage as AKA algorithm");
                }
                if (bitString.bitIsSet(5)) {
                    root.addValueDescription("CAVE as authentication algorithm");
                }
                if (bitString.bitIsSet(6)) {
                    root.addValueDescription("TUAK as AKA algorithm with 128 bit key length");
                }
                if (bitString.bitIsSet(7)) {
                    root.addValueDescription("TUAK as AKA algorithm with 256 bit key length");
                }
                // The numbering jumps from 7 to 10 here, so bits 8 and 9 are not checked.
                if (bitString.bitIsSet(10)) {
                    root.addValueDescription("GBA authentication in the context of USIM");
                }
                if (bitString.bitIsSet(11)) {
                    root.addValueDescription("GBA authentication in the context of ISIM");
                }
                if (bitString.bitIsSet(12)) {
                    root.addValueDescription("MBMS authentication in the context of USIM");
                }
                if (bitString.bitIsSet(13)) {
                    root.addValueDescription("EAP client");
                }
                if (bitString.bitIsSet(14)) {
                    root.addValueDescription("Javacard support");
                }
                if (bitString.bitIsSet(15)) {
                    root.addValueDescription("Multos support");
                }
                // Bits 16 to 18 say whether more than one application of a kind may live in one
                // Profile.
                if (bitString.bitIsSet(16)) {
                    root.addValueDescription("Multiple USIM applications are supported within the same Profile");
                }
                if (bitString.bitIsSet(17)) {
                    root.addValueDescription("Multiple ISIM applications are supported within the same Profile");
                }
                if (bitString.bitIsSet(18)) {
                    root.addValueDescription("Multiple CSIM applications are supported within the same Profile");
                }
            }
        }
    }
}
