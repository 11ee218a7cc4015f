package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Describes the byte at startIndex. The full length is stored as the value, but only the first
 * byte picks the description.
 */
public class TpPid implements IDataParsable {

    @Override
    public void parse(byte[] data, int startIndex, int length, DataValueDescriptable parent) {
        parent.setDescription("TP-PID", "TP-Protocol-Identifier");
        parent.setValue(data, startIndex, length);
        // Bits 7 and 6 choose one of four groups, and each group reads the lower bits in its own
        // way. The four branches cover every combination, so exactly one description is added.
        byte dcsByte = data[startIndex];

        // In group 00, bit 5 separates SME-to-SME use from telematic interworking.
        if (!Utils.bitIsSet(dcsByte, 7) && !Utils.bitIsSet(dcsByte, 6)) {
            if (!Utils.bitIsSet(dcsByte, 5)) {
                //No interworking, but SME-to-SME protocol
                parent.addValueDescription("No interworking, but SME-to-SME protocol");
            } else {
                // With bit 5 set, the mask keeps bits 4-0 as the device type, 0-31. For 0x32
                // (0b00110010), b is 18, Internet Electronic Mail.
                byte b = (byte)(dcsByte & 0b00011111);
                // Values 14, 15 and 19-23 have no case and fall to Reserved.
                switch (b) {
                    case 0:
                        //Implicit - device type is specific to this SC, or can be concluded on the basis of the address
                        parent.addValueDescription("Implicit - device type is specific to this SC, or can be concluded on the basis of the address");
                        break;
                    case 1:
                        //Telex
                        parent.addValueDescription("Telex");
                        break;
                    case 2:
                        //Group 3 telefax
                        parent.addValueDescription("Group 3 telefax");
                        break;
                    case 3:
                        //Group 4 telefax
                        parent.addValueDescription("Group 4 telefax");
                        break;
                    case 4:
                        //Voice telephone
                        parent.addValueDescription("Voice telephone");
                        break;
                    case 5:
                        //ERMES (European Radio Messaging System)
                        parent.addValueDescription("ERMES (European Radio Messaging System)");
                        break;
                    case 6:
                        //National Paging system (known to the SC)
                        parent.addValueDescription("National Paging system (known to the SC)");
                        break;
                    case 7:
                        //Videotex
                        parent.addValueDescription("Videotex");
                        break;
                    case 8:
                        //Teletex, carrier unspecified
                        parent.addValueDescription("Teletex, carrier unspecified");
                        break;
                    case 9:
                        //Teletex, in PSPDN
                        parent.addValueDescription("Teletex, in PSPDN");
                        break;
                    case 10:
                        //Teletex, in CSPDN
                        parent.addValueDescription("Teletex, in CSPDN");
                        break;
                    case 11:
                        //Teletex, in analog PSTN
                        parent.addValueDescription("Teletex, in analog PSTN");
                        break;
                    case 12:
                        //Teletex, in digital ISDN
                        parent.addValueDescription("Teletex, in digital ISDN");
                        break;
                    case 13:
                        //UCI (Universal Computer Interface)
                        parent.addValueDescription("UCI (Universal Computer Interface)");
                        break;
                    case 16:
                        //A message handling facility (known to the SC)
                        parent.addValueDescription("A message handling facility (known to the SC)");
                        break;
                    case 17:
                        //Any public X.400-based message handling system
                        parent.addValueDescription("Any public X.400-based message handling system");
                        break;
                    case 18:
                        //Internet Electronic Mail
                        parent.addValueDescription("Internet Electronic Mail");
                        break;
                    // Codes 24 through 30 share one description, and 31 has its own.
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                        //Specific to each SC, usage based on mutual agreement between the SME and the SC
                        parent.addValueDescription("Specific to each SC, usage based on mutual agreement between the SME and the SC");
                        break;
                    case 31:
                        //GSM/UMTS mobile station
                        parent.addValueDescription("GSM/UMTS mobile station");
                        break;
                    default:
                        //Reserved
                        parent.addValueDescription("Reserved");
                        break;
                }
            }
        } else if (!Utils.bitIsSet(dcsByte, 7) && Utils.bitIsSet(dcsByte, 6)) {
            // Group 01 uses the low six bits, 0-63. Because bits 7-6 are 01, the byte is
            // non-negative. For 0x41, b is 1, Replace Short Message Type 1.
            byte b = (byte)(dcsByte & 0b00111111);
            // Only 0-8, 30, 31 and 60-63 are named here. Every other value is Reserved.
            switch (b) {
                case 0:
                    //Short Message Type 0
                    parent.addValueDescription("Short Message Type 0");
                    break;
                case 1:
                    //Replace Short Message Type 1
                    parent.addValueDescription("Replace Short Message Type 1");
                    break;
                case 2:
                    //Replace Short Message Type 2
                    parent.addValueDescription("Replace Short Message Type 2");
                    break;
                case 3:
                    //Replace Short Message Type 3
                    parent.addValueDescription("Replace Short Message Type 3");
                    break;
                case 4:
                    //Replace Short Message Type 4
                    parent.addValueDescription("Replace Short Message Type 4");
                    break;
                case 5:
                    //Replace Short Message Type 5
                    parent.addValueDescription("Replace Short Message Type 5");
                    break;
                case 6:
                    //Replace Short Message Type 6
                    parent.addValueDescription("Replace Short Message Type 6");
                    break;
                case 7:
                    //Replace Short Message Type 7
                    parent.addValueDescription("Replace Short Message Type 7");
                    break;
                case 8:
                    //Device Triggering Short Message
                    parent.addValueDescription("Device Triggering Short Message");
                    break;
                case 30:
                    //Enhanced Message Service (Obsolete)
                    parent.addValueDescription("Enhanced Message Service (Obsolete)");
                    break;
                case 31:
                    //Return Call Message
                    parent.addValueDescription("Return Call Message");
                    break;
                case 60:
                    //ANSI-136 R-DATA
                    parent.addValueDescription("ANSI-136 R-DATA");
                    break;
                case 61:
                    //ME Data download
                    parent.addValueDescription("ME Data download");
                    break;
                case 62:
                    //ME De-personalization Short Message
                    parent.addValueDescription("ME De-personalization Short Message");
                    break;
                case 63:
                    //(U)SIM Data download
                    parent.addValueDescription("(U)SIM Data download");
                    break;
                default:
                    //Reserved
                    parent.addValueDescription("Reserved");
                    break;
            }
        } else if (Utils.bitIsSet(dcsByte, 7) && !Utils.bitIsSet(dcsByte, 6)) {
            // Group 10 is Reserved as a whole, and its low bits are not examined.
            parent.addValueDescription("Reserved");
        } else if (Utils.bitIsSet(dcsByte, 7) && Utils.bitIsSet(dcsByte, 6)) {
            // Group 11 is SC specific whatever bits 5-0 hold.
            parent.addValueDescription("SC specific");
        }
    }
}
