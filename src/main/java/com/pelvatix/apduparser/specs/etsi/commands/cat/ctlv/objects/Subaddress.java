/*
 * Decodes a dialling-number style record into child nodes: an optional alpha identifier, a length
 * byte, a TON/NPI byte, a 10-byte BCD number field and two record identifier bytes. Bytes beyond
 * 14 are treated as a leading alpha identifier, so the fixed part is read from the last 14 bytes.
 * The cursor pos moves through these fields in order, and each later field is added only when the
 * bytes left after the alpha identifier cover it. getTonDescription and getNpiDescription split
 * the TON/NPI byte into two labels.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.GsmDecoder;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Arrays;

public class Subaddress extends BaseCTlv {

    private static final String DESC_NUMBERING_PLAN_IDENTIFIER = "Numbering plan identification";

    public Subaddress() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end,
                      final DataValueDescriptable node) {
        node.setDescription("Subaddress");

        int pos = begin;
        int length = end - begin;
        // The fixed tail is 14 bytes (length, TON/NPI, 10 number bytes, two record identifiers);
        // e.g. a 20-byte range gives a 6-byte alpha identifier, while 14 bytes or fewer give none.
        int alphaIdentifierLen = (length > 14) ? length - 14 : 0;

        // Alpha Identifier
        if (alphaIdentifierLen > 0) {
            DataValueDescriptable alphaIdentifierNode = new
                    DataValueDescriptable("Alpha Identifier", "Alpha-tagging of the associated dialling number");
            // The third argument advances pos past the alpha identifier, so later fields start
            // right after it.
            alphaIdentifierNode.setValue(bytes, pos, pos += alphaIdentifierLen);
            alphaIdentifierNode.addValueDescription(GsmDecoder.decode8BitUnpacked(alphaIdentifierNode.value()));
            node.addChild(alphaIdentifierNode);
        }

        // From here length counts only the bytes after the alpha identifier, so the thresholds
        // below are positions in the 14-byte tail.
        length = end - pos;

        // Length of BCD number/SSC contents
        int dataLen = 0;
        if (length > 0) {
            DataValueDescriptable dataLenNode = new DataValueDescriptable("Length of BCD number/SSC contents");
            dataLenNode.setValue(bytes, pos, ++pos);
            // Read as unsigned so values above 0x7F stay positive; the count includes the TON/NPI
            // byte, which is why one is subtracted for the digits below.
            dataLen = Utils.byteToUnsigned(dataLenNode.value()[0]);
            dataLenNode.addValueDescription(String.valueOf(dataLen));
            node.addChild(dataLenNode);

            // TON/NPI
            boolean isEmpty = false;
            if(length > 1) {
                // Moves pos past this byte; each node range below steps pos back one and forward
                // again, so every node covers just this byte and pos ends after it.
                byte tonNpi = bytes[pos++];
                DataValueDescriptable tonNpiNodeTon;
                DataValueDescriptable tonNpiNodeNpi;
                // 0xFF marks an unused number: one TON/NPI node is shown and BCD decoding of the
                // number field is skipped.
                if (tonNpi == (byte) 0xFF) {
                    isEmpty = true;
                    tonNpiNodeTon = new DataValueDescriptable("TON/NPI");
                    tonNpiNodeTon.setValue(bytes, --pos, ++pos);
                    tonNpiNodeTon.addValueDescription("Dialing Number String field shouldn't contain a Dialing number");
                    node.addChild(tonNpiNodeTon);
                } else {
                    // TON
                    tonNpiNodeTon = new DataValueDescriptable("TON", "Type of Number");
                    tonNpiNodeTon.setValue(bytes, --pos, ++pos);
                    // Example: 0x91 gives TON (0x91 >> 4) & 7 = 1, International number, and NPI
                    // 0x91 & 0x0F = 1, ISDN/telephony.
                    tonNpiNodeTon.addValueDescription(getTonDescription(tonNpi));
                    node.addChild(tonNpiNodeTon);

                    // NPI
                    tonNpiNodeNpi = new DataValueDescriptable("NPI", DESC_NUMBERING_PLAN_IDENTIFIER);
                    tonNpiNodeNpi.setValue(bytes, --pos, ++pos);
                    tonNpiNodeNpi.addValueDescription(getNpiDescription(tonNpi));
                    node.addChild(tonNpiNodeNpi);
                }

                // Dialing Number/SSC String (up to 10 bytes)
                if(length > 11){
                    // Added only when all 10 number bytes follow the length and TON/NPI bytes (1 +
                    // 1 + 10 = 12).
                    DataValueDescriptable dialNumberNode = new DataValueDescriptable("Dialling Number/SSC String");
                    dialNumberNode.setValue(bytes, pos, pos += 10);
                    if(!isEmpty) {
                        // Only the first dataLen - 1 bytes hold digits; e.g. dataLen 6 decodes 5
                        // of the 10 bytes.
                        int digitsLength = dataLen - 1;
                        if (digitsLength > 0) {
                            dialNumberNode.addValueDescription(
                                    BcdDecoder.decode(Arrays.copyOfRange(dialNumberNode.value(), 0, digitsLength)));
                        }
                    }
                    node.addChild(dialNumberNode);
                }
            }
        }

        // Capability/Configuration1 Record Identifier
        if(length > 12 ) {
            // Needs a 13th tail byte; this check sits outside the length > 0 block but implies it,
            // so pos has already passed the number field.
            DataValueDescriptable configRecordNode = new
                    DataValueDescriptable("Capability/Configuration1 Record Identifier",
                    "The number of a record in the EFCCP1 containing associated capability/configuration parameters required for the call");
            // Arguments are evaluated left to right, so this is the range [pos, pos + 1) and pos
            // ends one byte further on.
            configRecordNode.setValue(bytes, pos++, pos);
            node.addChild(configRecordNode);
        }

        // Extension1 Record Identifier
        if(length > 13) {
            DataValueDescriptable extRecordNode = new
                    DataValueDescriptable("Extension1 Record Identifier",
                    "The number of a record in the EFEXT1 containing an associated called party subaddress or additional data");
            extRecordNode.setValue(bytes, pos, ++pos);
            node.addChild(extRecordNode);
        }
    }

    /**
     * Takes bits 6 to 4; bit 7 is masked off, so 0x91 and 0x11 give the same type.
     */
    static String getTonDescription(final byte value) {
        switch ((value >> 4) & 7) {
            case 0:
                return "Unknown";
            case 1:
                return "International number";
            case 2:
                return "National number";
            case 3:
                return "Network specific number";
            case 4:
                return "Dedicated access, short code";
            case 7:
                return "Reserved for extension";
            default:
                return "Reserved";
        }
    }

    /**
     * Takes the low nibble; codes without a case, such as 2, fall to Reserved.
     */
    static String getNpiDescription(final byte value) {
        switch (value & 0x0F) {
            case 0:
                return "Unknown";
            case 1:
                return "ISDN/telephony numbering plan";
            case 3:
                return "Data numbering number";
            case 4:
                return "Telex numbering";
            case 8:
                return "National numbering plan";
            case 9:
                return "Private numbering plan";
            case 11:
                return "Reserved for CTS";
            case 15:
                return "Reserved for extension";
            default:
                return "Reserved";
        }
    }
}
