/*
 * Decodes a channel status TLV. The parent node stores the raw value, then the nested Modes parser
 * adds child nodes and description lines to that same node from the first two bytes. The first
 * byte is read three ways, once per bearer family: its top bit or top two bits give a link or TCP
 * state, and its low three bits give the channel identifier. The second byte adds a note only for
 * the values 0 and 5.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Channel status COMPREHENSION-TLV
 */
public class ChannelStatus extends BaseCTlv {
    @Override
    public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
        parentDescribable.setDescription("Channel status");
        parentDescribable.setDetailInfo("The Channel status is a string of binary coded characters");

        int length = posEnd - posBegin;

        if (length > 0) {
            parentDescribable.setValue(data, posBegin, posEnd);

            // Modes writes into the parent, so the raw value set just above and the decoded lines
            // share one node.
            Modes p = new Modes();
            p.parse(data, posBegin, posEnd, parentDescribable);
        }
    }

    /**
     * Parses the two-byte channel status body. Its helpers depend only on the byte passed in and
     * keep no state.
     */
    static class Modes implements IDataParsable {
        private static final String DESC_CHANNEL_IDENTIFIER = "Channel identifier %d";

        @Override
        public void parse(byte[] data, int posBegin, int posEnd, DataValueDescriptable parentDescribable) {
            int length = posEnd - posBegin;

            // A one-byte value is stored by the caller but gets no decoded lines, because both
            // bytes must be present.
            if (length > 1) {
                byte by0 = data[posBegin];

                // The three child nodes carry only description lines and no value bytes.
                DataValueDescriptable csDesc = new DataValueDescriptable("For CS, PDS, local and default bearer",
                        "CS, packet data service, local and default (network) bearer");
                csDesc.addValueDescription(getPacketDataServiceDescription(by0));
                parentDescribable.addChild(csDesc);

                // UICC server mode
                DataValueDescriptable uiccServerModeDesc = new DataValueDescriptable("For UICC server mode");
                // getUiccServerModeDescription returns null when both top bits are set, and that
                // null is what gets passed here.
                uiccServerModeDesc.addValueDescription(getUiccServerModeDescription(by0));
                parentDescribable.addChild(uiccServerModeDesc);

                // Terminal server mode and TCP
                DataValueDescriptable tsmDesc = new DataValueDescriptable("For Terminal server mode and TCP");
                // getTerminalServerModeAndTcp returns null for top bits 01 and 11.
                tsmDesc.addValueDescription(getTerminalServerModeAndTcp(by0));
                parentDescribable.addChild(tsmDesc);

                // Channel identifier
                int ci = by0 & 0b00000111;
                if (ci == 0b000) {
                    parentDescribable.addValueDescription("No channel available");
                } else {
                    parentDescribable.addValueDescription(Utils.usFormat(DESC_CHANNEL_IDENTIFIER, ci));
                }

                // Reading posBegin + 1 directly is within range because of the length > 1 check
                // above.
                byte by1 = data[posBegin + 1];
                // Values other than 0 and 5 add no line.
                if (by1 == 0) {
                    parentDescribable.addValueDescription("No further info can be given");
                } else if (by1 == 5) {
                    parentDescribable.addValueDescription("Link dropped (network failure or user cancellation)");
                }

            }
        }

        private String getPacketDataServiceDescription(byte v) {
            // Only bit 7 survives the mask, so the result is 0x80 or 0 and the default branch is
            // not reached.
            int cond = getMaskValue(v, 0b10000000);

            switch (cond) {
                case 0b10000000:
                    return "Link established or Packet data service activated";

                case 0b00000000:
                    return "Link not established or Packet data service not activated";

                default:
                    return null;
            }
        }

        private String getUiccServerModeDescription(byte v) {
            // The top two bits select the state. For example, 0x41 masks to 0x40 and gives LISTEN,
            // while 0xC0 has no case.
            int cond = getMaskValue(v, 0b11000000);

            switch (cond) {
                case 0b10000000:
                    return "TCP in ESTABLISHED state";

                case 0b01000000:
                    return "TCP in LISTEN state";

                case 0b00000000:
                    return "TCP in CLOSED state";

                default:
                    return null;
            }
        }

        private String getTerminalServerModeAndTcp(byte v) {
            // Only 0b10 and 0b00 in the top two bits are matched.
            int cond = getMaskValue(v, 0b11000000);

            switch (cond) {
                case 0b10000000:
                    return "TCP in ESTABLISHED state/direct communication channel established";

                case 0b00000000:
                    return "TCP in CLOSED state/direct communication channel closed";

                default:
                    return null;
            }
        }

        /**
         * The byte is widened to int with sign extension before masking. Because the masks used
         * keep only bits 6 and 7, the result lies between 0 and 0xC0.
         */
        private int getMaskValue(byte v, int mask) {
            return v & mask;
        }
    }
}
