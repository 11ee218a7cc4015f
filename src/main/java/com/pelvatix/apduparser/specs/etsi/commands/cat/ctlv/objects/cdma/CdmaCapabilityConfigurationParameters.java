/*
 * Splits a capability parameters object into two-byte service options and describes each one.
 * parse walks the range two bytes at a time and hands each pair to a fresh SOItem with its own
 * child node. SOItem breaks the pair into the proprietary indicator, the revision and the base
 * number. It then looks up the full 16-bit number, either in the standard table or in the table of
 * organization blocks. Every result becomes a child of the node passed in, and nothing is kept
 * between calls.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class CdmaCapabilityConfigurationParameters implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

        DataValueDescriptable root = parent;

        // Each service option occupies two bytes
        for(int i = start; i < end; i+=2) {
            // The guard drops an unpaired trailing byte: five bytes yield two service options and
            // the fifth byte is never described, while an empty range yields no children at all.
            if (i < end - 1) {
                // Each option is filled into its own node before being attached, so the children
                // appear in byte order.
                DataValueDescriptable item = new DataValueDescriptable();
                // Passing i + 2 as the end keeps each SOItem inside its own pair.
                new SOItem().parse(data, i, i + 2, item);
                root.addChild(item);
            }
        }
    }

    /**
     * Decodes one service option into child nodes of the node it is given. It keeps no fields, so
     * a new instance for each pair behaves the same as a shared one.
     */
    private static class SOItem implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            DataValueDescriptable root = parent;
            root.setDescription("Service Option");
            // The raw bytes are stored whatever the length, but the breakdown is added only for
            // exactly two bytes; the loop in the outer parse always passes two.
            root.setValue(data, start, end);

            int len = end - start;
            if (len == 2) {

                // Both bytes are signed Java bytes, so every arithmetic use below masks them
                // before combining.
                byte first = data[start];
                byte second = data[start + 1];

                DataValueDescriptable proprietaryIndicator = new DataValueDescriptable("Proprietary Indicator");
                // The indicator is bit 7 of the first byte: clear means standard and set means
                // proprietary. The same flag later picks which table is consulted.
                boolean standardIndicator = !Utils.bitIsSet(first,7);
                proprietaryIndicator.addValueDescription(standardIndicator ? "Standard" : "Proprietary");
                root.addChild(proprietaryIndicator);

                DataValueDescriptable revisionLevel = new DataValueDescriptable("Revision");
                // Bits 6 to 4 of the first byte are the revision. The & 0x7 discards the indicator
                // bit and the sign extension that >> brings to a negative byte. Bytes 0x10 0x04 give
                // revision 1. For a proprietary option the indicator bit is excluded, so a first
                // byte of 0x80 gives 0.
                int revision = (first >> 4) & 0x7;
                revisionLevel.addValueDescription(String.valueOf(revision));
                root.addChild(revisionLevel);

                DataValueDescriptable baseNumber = new DataValueDescriptable("Base Number");
                // The base number joins the low four bits of the first byte with the whole second
                // byte, giving 0 to 4095. The & 0xFF stops a negative second byte from
                // sign-extending over the upper bits. Bytes 0x10 0x04 give 4.
                int number = ((first & 0xF) << 8) | (second & 0xFF);
                baseNumber.addValueDescription(String.valueOf(number));
                root.addChild(baseNumber);

                // Full 16-bit service option number, including indicator and revision bits
                number = ((first & 0xFF) << 8) | (second & 0xFF);

                // Both lookups use the full number, not the base number, so the revision bits
                // count. Bytes 0x10 0x04 give 4100, which hits the revision 1 asynchronous data
                // entry, while 0x00 0x04 give 4. With the indicator set, the first byte is 0x80 or
                // more and the number is at least 0x8000.
                if (standardIndicator) {
                    describeStandard(number, root);
                } else {
                    describeProprietary(number, root);
                }
            }
        }

        /**
         * Maps a standard number, at most 0x7FFF because the indicator bit is clear, to a Type
         * child and, where the option belongs to one, a Group child. Numbers above 4095 carry a
         * nonzero revision. For example, 4169 is 0x1049, which is revision 1 of base 73, and it
         * shares group 9 with 73.
         */
        private void describeStandard(int number, DataValueDescriptable root) {
            IDataValueDescriptable type = null;
            IDataValueDescriptable group = null;

            // Branches compare one value at a time, except for the ranges 42 to 53, 22784 to 23039
            // and 26880 to 27135. A number that falls between the listed values matches nothing.
            if (number == 1) {
                // Group 0 goes to the voice options 1, 3, 17, 56, 62, 63, 68 and 70. Loopback,
                // test and several other options get no group.
                type = getType("Basic Variable Rate Voice Service (8 kbps)");
                group = getGroup(0);
            } else if (number == 2) {
                type = getType("Mobile Station Loopback (8 kbps)");
            } else if (number == 3) {
                type = getType("Enhanced Variable Rate Voice Service (8 kbps)");
                group = getGroup(0);
            } else if (number == 4) {
                type = getType("Asynchronous Data Service (9.6 kbps)");
                group = getGroup(1);
            } else if (number == 5) {
                type = getType("Group 3 Facsimile (9.6 kbps)");
                group = getGroup(2);
            } else if (number == 6) {
                type = getType("Short Message Services (Rate Set 1)");
                group = getGroup(6);
            } else if (number == 7) {
                type = getType("Packet Data Service: Internet or ISO Protocol Stack (9.6 kbps)");
                group = getGroup(4);
            } else if (number == 8) {
                type = getType("Packet Data Service: CDPD Protocol Stack (9.6 kbps)");
                group = getGroup(5);
            } else if (number == 9) {
                type = getType("Mobile Station Loopback (13 kbps)");
            } else if (number == 10) {
                type = getType("STU-III Transparent Service");
            } else if (number == 11) {
                type = getType("STU-III Non-Transparent Service");
            } else if (number == 12) {
                type = getType("Asynchronous Data Service (14.4 or 9.6 kbps)");
                group = getGroup(1);
            } else if (number == 13) {
                type = getType("Group 3 Facsimile (14.4 or 9.6 kbps)");
                group = getGroup(2);
            } else if (number == 14) {
                type = getType("Short Message Services (Rate Set 2)");
                group = getGroup(6);
            } else if (number == 15) {
                type = getType("Packet Data Service: Internet or ISO Protocol Stack (14.4 kbps)");
                group = getGroup(4);
            } else if (number == 16) {
                type = getType("Packet Data Service: CDPD Protocol Stack (14.4 kbps)");
                group = getGroup(5);
            } else if (number == 17) {
                type = getType("High Rate Voice Service (13 kbps)");
                group = getGroup(0);
            } else if (number == 18) {
                type = getType("Over-the-Air Parameter Administration (Rate Set 1)");
                group = getGroup(7);
            } else if (number == 19) {
                type = getType("Over-the-Air Parameter Administration (Rate Set 2)");
                group = getGroup(7);
            } else if (number == 20) {
                type = getType("Group 3 Analog Facsimile (Rate Set 1)");
                group = getGroup(3);
            } else if (number == 21) {
                type = getType("Group 3 Analog Facsimile (Rate Set 2)");
                group = getGroup(3);
            } else if (number == 22) {
                // Options 22 to 25 all take group 4 and 26 to 29 all take group 5; they differ
                // only in their forward and reverse rate sets.
                type = getType("High Speed Packet Data Service: Internet or ISO Protocol Stack (RS1 forward, RS1 reverse)");
                group = getGroup(4);
            } else if (number == 23) {
                type = getType("High Speed Packet Data Service: Internet or ISO Protocol Stack (RS1 forward, RS2 reverse)");
                group = getGroup(4);
            } else if (number == 24) {
                type = getType("High Speed Packet Data Service: Internet or ISO Protocol Stack (RS2 forward, RS1 reverse)");
                group = getGroup(4);
            } else if (number == 25) {
                type = getType("High Speed Packet Data Service: Internet or ISO Protocol Stack (RS2 forward, RS2 reverse)");
                group = getGroup(4);
            } else if (number == 26) {
                type = getType("High Speed Packet Data Service: CDPD Protocol Stack (RS1 forward, RS1 reverse)");
                group = getGroup(5);
            } else if (number == 27) {
                type = getType("High Speed Packet Data Service: CDPD Protocol Stack (RS1 forward, RS2 reverse)");
                group = getGroup(5);
            } else if (number == 28) {
                type = getType("High Speed Packet Data Service: CDPD Protocol Stack (RS2 forward, RS1 reverse)");
                group = getGroup(5);
            } else if (number == 29) {
                type = getType("High Speed Packet Data Service: CDPD Protocol Stack (RS2 forward, RS2 reverse)");
                group = getGroup(5);
            } else if (number == 30) {
                type = getType("Supplemental Channel Loopback Test for Rate Set 1");
            } else if (number == 31) {
                type = getType("Supplemental Channel Loopback Test for Rate Set 2 ");
            } else if (number == 32) {
                type = getType("Test Data Service Option (TDSO)");
            } else if (number == 33) {
                type = getType("cdma2000 High Speed Packet Data Service, Internet or ISO Protocol Stack");
                group = getGroup(4);
            } else if (number == 34) {
                type = getType("cdma2000 High Speed Packet Data Service, CDPD Protocol Stack");
                group = getGroup(5);
            } else if (number == 35) {
                type = getType("Location Services, Rate Set 1 (9.6 kbps)");
                group = getGroup(8);
            } else if (number == 36) {
                type = getType("Location Services, Rate Set 2 (14.4 kbps)");
                group = getGroup(8);
            } else if (number == 37) {
                type = getType("ISDN Interworking Service (64 kbps)");
            } else if (number == 38) {
                type = getType("GSM Voice");
            } else if (number == 39) {
                type = getType("GSM Circuit Data");
            } else if (number == 40) {
                type = getType("GSM Packet Data");
            } else if (number == 41) {
                type = getType("GSM Short Message Service");
            } else if (number >= 42 && number <= 53) {
                // All twelve numbers from 42 to 53 share one reserved label.
                type = getType("Reserved for MC-MAP");
            } else if (number == 54) {
                type = getType("Markov Service Option (MSO)");
            } else if (number == 55) {
                type = getType("Loopback Service Option (LSO)");
            } else if (number == 56) {
                type = getType("Selectable Mode Vocoder");
                group = getGroup(0);
            } else if (number == 57) {
                type = getType("32 kbps Circuit Video Conferencing");
            } else if (number == 58) {
                type = getType("64 kbps Circuit Video Conferencing");
            } else if (number == 59) {
                type = getType("HRPD Packet Data Service, which when used in paging over the 1x air interface, a page response is not required");
            } else if (number == 60) {
                type = getType("Link Layer Assisted Robust Header Compression (LLA ROHC) â€“ Header Removal");
            } else if (number == 61) {
                type = getType("Link Layer Assisted Robust Header Compression (LLA ROHC) â€“ Header Compression");
            } else if (number == 62) {
                type = getType("Source-Controlled Variable-Rate Multimode Wideband Speech Codec (VMR-WB) Rate Set 2");
                group = getGroup(0);
            } else if (number == 63) {
                type = getType("Source-Controlled Variable-Rate Multimode Wideband Speech Codec (VMR-WB) Rate Set 1");
                group = getGroup(0);
            } else if (number == 64) {
                type = getType("HRPD auxiliary Packet Data Service instance");
            } else if (number == 65) {
                type = getType("cdma2000/GPRS Inter-working");
            } else if (number == 66) {
                type = getType("cdma2000 High Speed Packet Data Service, Internet or ISO Protocol Stack");
            } else if (number == 67) {
                type = getType("HRPD Packet Data IP Service where Higher Layer Protocol is IP or ROHC");
            } else if (number == 68) {
                type = getType("Enhanced Variable Rate Voice Service (EVRC-B)");
                group = getGroup(0);
            } else if (number == 69) {
                type = getType("HRPD Packet Data Service, which when used in paging over the 1x air interface, a page response is required");
            } else if (number == 70) {
                type = getType("Enhanced Variable Rate Voice Service (EVRC-WB)");
                group = getGroup(0);
            } else if (number == 71) {
                type = getType("HRPD Packet Data Service for altPPP");
            } else if (number == 72) {
                type = getType("HRPD auxiliary Packet Data IP Service with PDN multiplexing header");
            } else if (number == 73) {
                type = getType("Enhanced Variable Rate Voice Service (EVRC-NW with NB, optional WB capacity operating points, and DTX). EVRC-NW without capacity operating point 0 support over the A1 interface");
                group = getGroup(9);
            } else if (number == 74) {
                type = getType("Flexible Markov Service Option");
            } else if (number == 75) {
                type = getType("Enhanced Loopback Service Option");
            } else if (number == 76) {
                type = getType("Tunneled forward link SMS based on Application Data Delivery Service trigger support in E-UTRAN - 1x Interworking");
            } else if (number == 4100) {
                // The numbers 4100, 4101, 4103 and 4104 are 0x1004, 0x1005, 0x1007 and 0x1008.
                // They are revision 1 of bases 4, 5, 7 and 8, and each takes the same group as its
                // revision 0 entry; 4102, which would be base 6, has no entry.
                type = getType("Asynchronous Data Service, Revision 1 (9.6 or 14.4 kbps)");
                group = getGroup(1);
            } else if (number == 4101) {
                type = getType("Group 3 Facsimile, Revision 1 (9.6 or 14.4 kbps)");
                group = getGroup(2);
            } else if (number == 4103) {
                type = getType("Packet Data Service: Internet or ISO Protocol Stack, Revision 1 (9.6 or 14.4 kbps)");
                group = getGroup(4);
            } else if (number == 4104) {
                type = getType("Packet Data Service: CDPD Protocol Stack, Revision 1 (9.6 or 14.4 kbps)");
                group = getGroup(5);
            } else if (number == 4169) {
                type = getType("EVRC-NW with capacity operating point 0 support over the A1 interface");
                group = getGroup(9);
            } else if (number >= 22784 && number <= 23039) {
                // 22784 to 23039 is 0x5900 to 0x59FF, a first byte of 0x59 with any second byte.
                // That gives revision 5 and base numbers 0x900 to 0x9FF.
                type = getType("HRPD Packet Data Service, which, when used in a 1x page, indicates that a page response is not required");
            } else if (number >= 26880 && number <= 27135) {
                // 26880 to 27135 is 0x6900 to 0x69FF, the same pattern with a first byte of 0x69,
                // which is revision 6.
                type = getType("HRPD Packet Data Service, which, when used in a 1x page, indicates that a page response is required");
            } else if (number == 32760) {
                // 32760 to 32767 are 0x7FF8 to 0x7FFF, the top eight numbers reachable with the
                // indicator bit clear, and each gets its own label.
                type = getType("Identifies service reference identifier 0");
            } else if (number == 32761) {
                type = getType("Identifies service reference identifier 1");
            } else if (number == 32762) {
                type = getType("Identifies service reference identifier 2");
            } else if (number == 32763) {
                type = getType("Identifies service reference identifier 3");
            } else if (number == 32764) {
                type = getType("Identifies service reference identifier 4");
            } else if (number == 32765) {
                type = getType("Identifies service reference identifier 5");
            } else if (number == 32766) {
                type = getType("Identifies service reference identifier 6");
            } else if (number == 32767) {
                type = getType("Identifies service reference identifier 7");
            }

            // type stays null when no branch matches, and group stays null for matched options
            // without a group, such as 2 or 9. Both are still passed to addChild.
            root.addChild(type);
            root.addChild(group);
        }

        /**
         * Maps a proprietary number to the organization that holds its block. Each lower bound is
         * one above the previous upper bound, so the checks run through 0x8000 to 0x806F in order,
         * and some organizations hold more than one block. Bytes 0x80 0x05 give 0x8005, which
         * lands in the second block.
         */
        private void describeProprietary(int number, DataValueDescriptable root) {
            IDataValueDescriptable organization = null;

            if (Utils.inRangeIncludeEnd(number,0x8000,0x8003)) {
                organization = getOrganization("QUALCOMM Incorporated");
            } else if (Utils.inRangeIncludeEnd(number,0x8004,0x8007)) {
                organization = getOrganization("OKI telecom");
            } else if (Utils.inRangeIncludeEnd(number,0x8008,0x800B)) {
                organization = getOrganization("Lucent Technologies");
            } else if (Utils.inRangeIncludeEnd(number,0x800C,0x800F)) {
                organization = getOrganization("Nokia");
            } else if (Utils.inRangeIncludeEnd(number,0x8010,0x8013)) {
                organization = getOrganization("NORTEL NETWORKS");
            } else if (Utils.inRangeIncludeEnd(number,0x8014,0x8017)) {
                organization = getOrganization("Sony Electronics Inc.");
            } else if (Utils.inRangeIncludeEnd(number,0x8018,0x801B)) {
                organization = getOrganization("Motorola");
            } else if (Utils.inRangeIncludeEnd(number,0x801C,0x802B)) {
                organization = getOrganization("QUALCOMM Incorporated");
            } else if (Utils.inRangeIncludeEnd(number,0x802C,0x802F)) {
                organization = getOrganization("Lucent Technologies");
            } else if (Utils.inRangeIncludeEnd(number,0x8030,0x8033)) {
                organization = getOrganization("Denso International");
            } else if (Utils.inRangeIncludeEnd(number,0x8034,0x8037)) {
                organization = getOrganization("Motorola");
            } else if (Utils.inRangeIncludeEnd(number,0x8038,0x8043)) {
                organization = getOrganization("Denso Internationa");
            } else if (Utils.inRangeIncludeEnd(number,0x8044,0x8047)) {
                organization = getOrganization("NEC America");
            } else if (Utils.inRangeIncludeEnd(number,0x8048,0x804B)) {
                organization = getOrganization("Samsung Electronics");
            } else if (Utils.inRangeIncludeEnd(number,0x804C,0x804F)) {
                organization = getOrganization("Texas Instruments Incorporated");
            } else if (Utils.inRangeIncludeEnd(number,0x8050,0x8053)) {
                organization = getOrganization("Toshiba Corporation");
            } else if (Utils.inRangeIncludeEnd(number,0x8054,0x8057)) {
                organization = getOrganization("LG Electronics Inc.");
            } else if (Utils.inRangeIncludeEnd(number,0x8058,0x805B)) {
                organization = getOrganization("VIA Telecom Inc.");
            } else if (Utils.inRangeIncludeEnd(number,0x805C,0x805F)) {
                organization = getOrganization("Verizon Wireless");
            } else if (Utils.inRangeIncludeEnd(number,0x8060,0x8063)) {
                organization = getOrganization("Huawei Technologies");
            } else if (Utils.inRangeIncludeEnd(number,0x8064,0x8067)) {
                organization = getOrganization("QUALCOMM Incorporated");
            } else if (Utils.inRangeIncludeEnd(number,0x8068,0x806B)) {
                organization = getOrganization("ZTE Corporation");
            } else if (Utils.inRangeIncludeEnd(number,0x806C,0x806F)) {
                organization = getOrganization("China Telecom");
            }

            // A number above 0x806F matches no block and leaves organization null when it reaches
            // addChild.
            root.addChild(organization);
        }

        /**
         * Builds a new node labelled Type that carries the given text; a new node for each call
         * keeps separate options from sharing child objects.
         */
        private IDataValueDescriptable getType(String type) {
            DataValueDescriptable typeItem = new DataValueDescriptable("Type");
            typeItem.addValueDescription(type);
            return typeItem;
        }

        /**
         * Group codes 0 to 9 each pick a label, and callers pass only these codes. Any other code
         * would return a node labelled Group with no value description.
         */
        private IDataValueDescriptable getGroup(int group) {
            DataValueDescriptable groupItem = new DataValueDescriptable("Group");

             if (group == 0) {
                 groupItem.addValueDescription("Voice Services");
             } else if (group == 1) {
                 groupItem.addValueDescription("Low Speed Async Data Services");
             } else if (group == 2) {
                 groupItem.addValueDescription("Digital Facsimile Services");
             } else if (group == 3) {
                 groupItem.addValueDescription("Analog Facsimile Services");
             } else if (group == 4) {
                 groupItem.addValueDescription("Non-CDPD Packet Data Services");
             } else if (group == 5) {
                 groupItem.addValueDescription("CDPD Packet Data Services");
             } else if (group == 6) {
                 groupItem.addValueDescription("SMS Services");
             } else if (group == 7) {
                 groupItem.addValueDescription("OTAPA Services");
             } else if (group == 8) {
                 groupItem.addValueDescription("Location Services");
             } else if (group == 9) {
                 groupItem.addValueDescription("Enhanced Voice Services");
             }

            return groupItem;
        }

        /**
         * Wraps the organization name in a new node, the same way getType wraps a type text.
         */
        private IDataValueDescriptable getOrganization(String organization) {
            DataValueDescriptable organizationItem = new DataValueDescriptable("Organization");
            organizationItem.addValueDescription(organization);
            return organizationItem;
        }
    }
}
