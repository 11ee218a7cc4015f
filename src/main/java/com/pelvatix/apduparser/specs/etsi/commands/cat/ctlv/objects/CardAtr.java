/*
 * Decodes the bytes of a card Answer To Reset into a tree of DataValueDescriptable nodes, with one
 * child per ATR byte or field and readable descriptions attached. CardAtr.parse walks the bytes in
 * a fixed order: TS, T0, the interface-byte groups announced by each indicator nibble, the K
 * historical bytes counted in T0, and finally an optional check byte. Small nested IDataParsable
 * classes each decode one byte or field. T0 and TD keep fields (interface flags, historical count,
 * protocol number) that parse reads right after calling them to decide what comes next.
 * HistoricalBytesItem splits the historical bytes into compact objects by the high-nibble tag of
 * each header byte.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Parses the value of the Card ATR object, where start and end bound the ATR bytes inside data;
 * the nested classes below are its per-byte decoders.
 */
public class CardAtr extends BaseCTlv {

    /**
     * Consumes the ATR left to right with a single cursor, and appends each decoded byte to node
     * in the order it was read. The number and meaning of later bytes depend on flags decoded from
     * earlier ones, so the steps cannot be reordered.
     */
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
        node.setDescription("Card ATR");

        // position is the cursor; each single-byte parser is called with (position++, position),
        // and because Java evaluates arguments left to right this passes the range [old, old + 1)
        // and leaves the cursor on the next byte.
        int position = start;

        DataValueDescriptable child = new DataValueDescriptable();
        // With start = 10, TS gets the range [10, 11) and position becomes 11, so T0 is read from
        // index 11.
        new TS().parse(data, position++, position, child);
        node.addChild(child);

        child = new DataValueDescriptable();
        // T0 is kept in a local because its interfaceFlags and historicalBytesCount are needed
        // after its parse returns.
        T0 t0 = new T0();
        t0.parse(data, position++, position, child);
        node.addChild(child);

        // The loop state starts from T0's indicator nibble: interfaceIndicatorNumber is the i in
        // TAi/TBi/TCi/TDi, and currentProtocolNumber is the T value from the latest TD, 0 until a
        // TD has been read.
        InterfaceIndicator interfaceFlags = t0.interfaceFlags;
        int interfaceIndicatorNumber = 1;
        int currentProtocolNumber = 0;

        // Each pass handles one group i, and its presence bits decide which of TAi, TBi, TCi and
        // TDi follow, always in that order. The loop repeats only while TDi is present, because
        // only TDi carries the flags of the next group.
        while (interfaceFlags != null) {
            if (interfaceFlags.ta) {
                child = new DataValueDescriptable("TA" + interfaceIndicatorNumber);

                // Groups 1 and 2 always use their fixed decoders. TA3 gets a specific decoder only
                // when the preceding TD reported T = 1. A later TA after a TD reporting T = 15
                // (for example TD2 = 0x1F announces TA3 with T = 15) goes to TA15. Every other
                // case is kept as a raw byte.
                if (interfaceIndicatorNumber == 1) {
                    new TA1().parse(data, position++, position, child);
                } else if (interfaceIndicatorNumber == 2) {
                    new TA2().parse(data, position++, position, child);
                } else if (interfaceIndicatorNumber == 3 && currentProtocolNumber == 1) {
                    new TA3Specific().parse(data, position++, position, child);
                } else if (currentProtocolNumber == 15) {
                    new TA15().parse(data, position++, position, child);
                } else {
                    // Unrecognised interface bytes still advance the cursor by one, which keeps
                    // every later byte aligned.
                    child.setValue(data, position++, position);
                }

                node.addChild(child);
            }

            if (interfaceFlags.tb) {
                child = new DataValueDescriptable("TB" + interfaceIndicatorNumber);

                // TB follows the same selection as TA: fixed decoders for groups 1 and 2, the T =
                // 1 decoder in group 3, and the T = 15 decoder after a TD reporting 15.
                if (interfaceIndicatorNumber == 1) {
                    new TB1().parse(data, position++, position, child);
                } else if (interfaceIndicatorNumber == 2) {
                    new TB2().parse(data, position++, position, child);
                } else if (interfaceIndicatorNumber == 3 && currentProtocolNumber == 1) {
                    new TB3Specific().parse(data, position++, position, child);
                } else if (currentProtocolNumber == 15) {
                    new TB15().parse(data, position++, position, child);
                } else {
                    child.setValue(data, position++, position);
                }

                node.addChild(child);
            }

            if (interfaceFlags.tc) {
                child = new DataValueDescriptable("TC" + interfaceIndicatorNumber);

                // TC2 is decoded as a waiting time integer only when the TD1 just read reported T
                // = 0. All TC bytes from group 3 onward are stored raw.
                if (interfaceIndicatorNumber == 1) {
                    new TC1().parse(data, position++, position, child);
                } else if (interfaceIndicatorNumber == 2 && currentProtocolNumber == 0) {
                    new TC2Specific().parse(data, position++, position, child);
                } else {
                    child.setValue(data, position++, position);
                }

                node.addChild(child);
            }

            if (interfaceFlags.td) {
                child = new DataValueDescriptable("TD" + interfaceIndicatorNumber);

                // TD receives the current group number so that its indicator nibble is labelled
                // Y(i + 1) and its announced bytes TA(i + 1) and so on.
                TD td = new TD(interfaceIndicatorNumber);
                td.parse(data, position++, position, child);
                node.addChild(child);

                // The next pass uses TDi's high nibble as its presence flags and TDi's low nibble
                // as the protocol. For example, TD1 = 0x80 announces only TD2 and reports T = 0.
                interfaceFlags = td.nextInterfaceFlags;
                currentProtocolNumber = td.protocolNumber;

                interfaceIndicatorNumber++;
            } else {
                // Without a TD no further interface bytes exist, so clearing the flags ends the
                // loop.
                interfaceFlags = null;
            }
        }

        child = new DataValueDescriptable();
        // The historical bytes are the K bytes right after the last interface byte, where K is
        // T0's low nibble (0 to 15). When K is 0 the range is empty and HistoricalBytesItem only
        // sets its description.
        new HistoricalBytesItem().parse(data, position, position + t0.historicalBytesCount, child);
        node.addChild(child);
        position = position + t0.historicalBytesCount;

        // Whatever follows the historical bytes before end is shown as TCK. Only one byte is read,
        // and none is read when the ATR ends right after the historical bytes.
        if (position < end) {
            child = new DataValueDescriptable("TCK");
            child.setValue(data, position++, position);
            node.addChild(child);
        }
    }

    /**
     * Decodes the initial character: 0x3B is labelled the direct convention, 0x3F the inverse
     * convention, and any other byte invalid.
     */
    static class TS implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            node.setDescription("TS");
            // Like every decoder here, nothing is recorded when the range is empty, so the node
            // keeps only its description.
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("Convention");

                if (value == 0x3b) {
                    child.addValueDescription("Direct");
                } else if (value == 0x3f) {
                    child.addValueDescription("Inverse");
                } else {
                    child.addValueDescription("Invalid");
                }

                node.addChild(child);
            }
        }
    }

    /**
     * Decodes the format byte and keeps its two halves in fields that CardAtr.parse reads after
     * the call.
     */
    static class T0 implements IDataParsable {
        /**
         * Presence flags of the first interface group, which seed the loop in CardAtr.parse.
         */
        InterfaceIndicator interfaceFlags;
        /**
         * K, the number of historical bytes, in the range 0 to 15.
         */
        int historicalBytesCount;

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            node.setDescription("T0");
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable();
                // The same byte is parsed again by an InterfaceIndicator numbered 0, so its child
                // is labelled Y1 and lists TA1 to TD1.
                this.interfaceFlags = new InterfaceIndicator(0);
                this.interfaceFlags.parse(data, start, start + 1, child);
                node.addChild(child);

                child = new DataValueDescriptable("Historical bytes count (K)");
                // Only the low nibble counts here. For example, T0 = 0x9F gives K = 15, and its
                // high nibble announces TA1 and TD1.
                this.historicalBytesCount = Utils.byteToUnsigned((byte) (value & 0b00001111));
                child.addValueDescription(String.valueOf(this.historicalBytesCount));
                node.addChild(child);
            }
        }
    }

    /**
     * Decodes TA1 into the clock rate conversion integer Fi and the maximum frequency (both from
     * the high nibble), and the baud rate adjustment integer Di (from the low nibble).
     */
    static class TA1 implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                int fiValue;
                int diValue = 0;
                float fMaxValue; // MHz

                // The mask after the shift drops sign-extended bits, so a negative byte still
                // yields a nibble from 0 to 15. For example, 0x96 has high nibble 9, which gives
                // Fi = 512 and fMax = 5.0 MHz.
                switch ((value >> 4) & 0b1111) {
                    case 0:
                        fiValue = 372; fMaxValue = 4.0f; break;
                    case 1:
                        fiValue = 372; fMaxValue = 5.0f; break;
                    case 2:
                        fiValue = 558; fMaxValue = 6.0f; break;
                    case 3:
                        fiValue = 744; fMaxValue = 8.0f; break;
                    case 4:
                        fiValue = 1116; fMaxValue = 12.0f; break;
                    case 5:
                        fiValue = 1488; fMaxValue = 16.0f; break;
                    case 6:
                        fiValue = 1860; fMaxValue = 20.0f; break;
                    case 9:
                        fiValue = 512; fMaxValue = 5.0f; break;
                    case 10:
                        fiValue = 768; fMaxValue = 7.5f; break;
                    case 11:
                        fiValue = 1024; fMaxValue = 10.0f; break;
                    case 12:
                        fiValue = 1536; fMaxValue = 15.0f; break;
                    case 13:
                        fiValue = 2048; fMaxValue = 20.0f; break;
                    // Nibbles without a case (7, 8, 14, 15) report Fi = 372 and fMax = 5.0 MHz.
                    default:
                        fiValue = 372; fMaxValue = 5.0f;
                }

                DataValueDescriptable child = new DataValueDescriptable("Clock rate conversion integer (Fi)");
                child.addValueDescription(String.valueOf(fiValue));
                node.addChild(child);

                // For 0x96 the low nibble 6 gives Di = 32. Nibbles 0 and 10 to 15 match no case
                // and leave diValue at 0.
                switch (value & 0b1111) {
                    case 1:
                        diValue = 1; break;
                    case 2:
                        diValue = 2; break;
                    case 3:
                        diValue = 4; break;
                    case 4:
                        diValue = 8; break;
                    case 5:
                        diValue = 16; break;
                    case 6:
                        diValue = 32; break;
                    case 7:
                        diValue = 64; break;
                    case 8:
                        diValue = 12; break;
                    case 9:
                        diValue = 20; break;
                }

                // A zero Di means the nibble had no table entry, so the Di child is omitted, while
                // the Fi and fMax children are always added.
                if (diValue > 0) {
                    child = new DataValueDescriptable("Baud rate adjustment integer (Di)");
                    child.addValueDescription(String.valueOf(diValue));
                    node.addChild(child);
                }

                child = new DataValueDescriptable("Maximum supported frequency (fMax)");
                child.addValueDescription(String.valueOf(fMaxValue) + " MHz");
                node.addChild(child);

            }
        }
    }

    /**
     * Records TB1 as a hex value marked deprecated, without decoding its bits.
     */
    static class TB1 implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);
                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));
                node.addValueDescription("Deprecated");
            }
        }
    }

    /**
     * Shows TC1 as the unsigned extra guard time, so 0xFF reads as 255 rather than -1.
     */
    static class TC1 implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("Extra guard time integer (N)");
                child.addValueDescription(String.valueOf(Utils.byteToUnsigned(value)));
                node.addChild(child);
            }
        }
    }

    /**
     * Decodes TA2. A clear bit 7 means the card can change mode, a clear bit 4 means F and D come
     * from TA1, and the low nibble is the protocol, with 15 shown as global interface bytes.
     */
    static class TA2 implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value) + " (specific mode byte)");

                DataValueDescriptable child = new DataValueDescriptable("Ability for changing mode");
                child.addValueDescription(!Utils.bitIsSet(value, 7) ? "Capable" : "Unable");
                node.addChild(child);

                child = new DataValueDescriptable("Parameters F/D definition");
                child.addValueDescription(!Utils.bitIsSet(value, 4) ? "Defined by TA1" : "Not defined by the interface bytes");
                node.addChild(child);

                int protocolTypeNumber = Utils.byteToUnsigned((byte) (value & 0b00001111));
                child = new DataValueDescriptable("Protocol type");
                child.addValueDescription(protocolTypeNumber < 15 ? ("T = " + protocolTypeNumber) : "Global interface bytes following");
                node.addChild(child);
            }
        }
    }

    /**
     * Like TB1, TB2 is only shown in hex and marked deprecated.
     */
    static class TB2 implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);
                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));
                node.addValueDescription("Deprecated");
            }
        }
    }

    /**
     * Used only for TC2 when T = 0, and shows the byte unsigned as WI.
     */
    static class TC2Specific implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("Waiting time integer (WI)");
                child.addValueDescription(String.valueOf(Utils.byteToUnsigned(value)));
                node.addChild(child);
            }
        }
    }

    /**
     * Used for TA3 after T = 1, and shows the byte as the card's maximum information field size.
     */
    static class TA3Specific implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("Maximum information field size for the card (IFSC)");

                int valeInt = Utils.byteToUnsigned(value);
                // Values 1 to 254 are reported as the size in bytes. Values 0 and 255 are reported
                // as 32 bytes, so 0xFE gives 254 and 0x00 gives 32.
                if (valeInt >= 1 &&  valeInt <= 254) {
                    child.addValueDescription(valeInt + " bytes long");
                } else {
                    child.addValueDescription("32 bytes long");
                }

                node.addChild(child);
            }
        }
    }

    /**
     * Used for TB3 after T = 1. The high nibble is BWI and the low nibble is CWI, so 0x45 gives
     * BWI 4 and CWI 5; the masks keep 0xA5 at BWI 10 instead of a negative value.
     */
    static class TB3Specific implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("Block Waiting Integer (BWI)");
                child.addValueDescription(String.valueOf(Utils.byteToUnsigned((byte) ((value >> 4) & 0b1111))));
                node.addChild(child);

                child = new DataValueDescriptable("Character Waiting Integer (CWI)");
                child.addValueDescription(String.valueOf(Utils.byteToUnsigned((byte) (value & 0b1111))));
                node.addChild(child);
            }
        }
    }

    /**
     * Used for TA bytes after T = 15: the top two bits select the clock stop mode and the low six
     * bits select the supported voltage classes.
     */
    static class TA15 implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);

                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("Clock stop indicator (X)");

                // Two masked bits can only be 0 to 3, so every byte gets one clock stop label. For
                // example, 0xC3 gives "No preference".
                switch ((value >> 6) & 0b11) {
                    case 0: child.addValueDescription("Clock stop not supported"); break;
                    case 1: child.addValueDescription("State L"); break;
                    case 2: child.addValueDescription("State H"); break;
                    case 3: child.addValueDescription("No preference"); break;
                }

                node.addChild(child);

                child = new DataValueDescriptable("Class indicator (Y)");
                // Low bits 3 list classes A and B, and low bits 7 list all three. Any pattern not
                // listed, such as 0 or 5, is shown as A(5V).
                switch (value & 0b111111) {
                    case 1: child.addValueDescription("A(5V)"); break;
                    case 2: child.addValueDescription("B(3V)"); break;
                    case 3: child.addValueDescription("A(5V)"); child.addValueDescription("B(3V)"); break;
                    case 4: child.addValueDescription("C(1.8V)"); break;
                    case 6: child.addValueDescription("B(3V)"); child.addValueDescription("C(1.8V)"); break;
                    case 7: child.addValueDescription("A(5V)"); child.addValueDescription("B(3V)"); child.addValueDescription("C(1.8V)"); break;
                    default: child.addValueDescription("A(5V)"); break;
                }
                node.addChild(child);
            }
        }
    }

    /**
     * Used for TB bytes after T = 15. Zero means not used; otherwise bit 7 separates proprietary
     * from standard use.
     */
    static class TB15 implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);
                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable("SPU");

                if (value == 0) {
                    child.addValueDescription("Not used");
                } else if (Utils.bitIsSet(value, 7)) {
                    child.addValueDescription("Available for proprietary use");
                } else {
                    child.addValueDescription("Available for standard use");
                }

                node.addChild(child);
            }
        }
    }

    /**
     * Decodes TDi. The high nibble becomes the presence flags of group i + 1, and the low nibble
     * becomes the protocol number that CardAtr.parse uses to pick later decoders.
     */
    static class TD implements IDataParsable {
        InterfaceIndicator nextInterfaceFlags;
        /**
         * The group number i of this TD, passed on to its InterfaceIndicator for labelling.
         */
        int position;
        int protocolNumber;

        TD(int position) {
            this.position = position;
        }

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);
                byte value = node.value()[0];

                node.addValueDescription(Utils.byteToHex(value));

                DataValueDescriptable child = new DataValueDescriptable();
                this.nextInterfaceFlags = new InterfaceIndicator(this.position);

                // The single TD byte is parsed again by the indicator, which reads only its high
                // nibble.
                this.nextInterfaceFlags.parse(data, start, start + 1, child);

                node.addChild(child);

                // For example, TD1 = 0x81 sets protocolNumber to 1 and nextInterfaceFlags to TD2
                // only, so a TA3 or TB3 would later use the T = 1 decoders.
                this.protocolNumber = Utils.byteToUnsigned((byte) (value & 0b00001111));
                child = new DataValueDescriptable("Protocol type");
                child.addValueDescription(this.protocolNumber < 15 ? ("T = " + this.protocolNumber) : "Global interface bytes following");
                node.addChild(child);
            }
        }
    }

    /**
     * Reads the high nibble of T0 or a TD byte into four presence flags, and builds a description
     * of which interface bytes follow. The flags stay false when the range is empty.
     */
    static class InterfaceIndicator implements IDataParsable {
        boolean ta;
        boolean tb;
        boolean tc;
        boolean td;

        /**
         * Zero-based group index; the labels add one, so T0's indicator is Y1 and TDi's is Y(i +
         * 1).
         */
        int position;

        InterfaceIndicator(int position) {
            this.position = position;
        }

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            node.setDescription("Y" + (position + 1));
            int valueLen = end - start;

            if (valueLen > 0) {
                node.setValue(data, start, end);
                byte value = node.value()[0];

                StringBuilder sb = new StringBuilder();
                // The bits are written in index order 4 to 7, lowest first, so they do not read
                // like the usual most-significant-first binary form.
                for (int i = 4; i < 8; i++) {
                    sb.append(Utils.bitIsSet(value, i) ? "1" : "0");
                }

                int count = 0;

                // Bit indices 4 to 7 map to TA, TB, TC and TD. For example, 0x90 at position 0
                // produces "1001 (TA1, TD1 are present)".
                ta = Utils.bitIsSet(value, 4);
                if (ta) {
                    sb.append(" (");
                    sb.append("TA").append(position + 1);
                    count++;
                }

                tb = Utils.bitIsSet(value, 5);
                if (tb) {
                    sb.append(count == 0 ? " (" : ", ");
                    sb.append("TB").append(position + 1);
                    count++;
                }

                tc = Utils.bitIsSet(value, 6);
                if (tc) {
                    sb.append(count == 0 ? " (" : ", ");
                    sb.append("TC").append(position + 1);
                    count++;
                }

                td = Utils.bitIsSet(value, 7);
                if (td) {
                    sb.append(count == 0 ? " (" : ", ");
                    sb.append("TD").append(position + 1);
                    count++;
                }

                // A single present byte gives the wording " only is present", and with no flags
                // set only the four bits are shown.
                if (count > 0) {
                    sb.append(count == 1 ? " only is present" : " are present");
                    sb.append(")");
                }

                node.addValueDescription(sb.toString());
            }
        }
    }

    /**
     * Decodes the historical bytes. The first byte is the category indicator, and only categories
     * 0x00, 0x10 and 0x80 get further decoding.
     */
    static class HistoricalBytesItem implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
            node.setDescription("Historical bytes");

            int valueLen = end - start;

            if (valueLen > 0) {
                DataValueDescriptable child = new DataValueDescriptable("Category indicator byte");
                child.setValue(data, start, start + 1);
                node.addChild(child);

                if (valueLen > 1) {
                    // TODO: Add nice decoding of data

                    byte categoryByte = child.value()[0];

                    // In category 0 the last three bytes form the status indicator and the compact
                    // objects lie between them and the category byte. With K = 8, the compact
                    // objects occupy offsets 1 to 4 and the status occupies offsets 5 to 7.
                    if (categoryByte == 00) {
                        parseCompactItems(data, start + 1, end - 3, node);

                        child = new DataValueDescriptable();
                        new StatusIndicator().parse(data, end - 3, end, child);
                        node.addChild(child);
                    } else if (categoryByte == 16) {
                        child = new DataValueDescriptable("DIR data reference");
                        child.setValue(data, start + 1, start + 2);
                        node.addChild(child);

                        parseCompactItems(data, start + 2, end, node);
                    } else if (categoryByte == (byte) 0x80) {
                        parseCompactItems(data, start + 1, end, node);
                    }
                }
            }
        }

        /**
         * Walks compact objects. Each has a one-byte header whose high nibble is the tag and whose
         * low nibble is the value length (0 to 15), followed by that many value bytes. The loop
         * stops once start reaches or passes end.
         */
        private void parseCompactItems(byte[] data, int start, int end, DataValueDescriptable node) {
            int len;
            while (start < end) {
                byte compactHeader = data[start];
                // The mask removes sign extension, so header 0xF5 gives tag 15 and length 5.
                // Header 0x31 gives tag 3 (card service data) with one value byte.
                byte compactTag = (byte) ((compactHeader >> 4) & 0b00001111);
                len = compactHeader & 0b00001111;

                start++;

                DataValueDescriptable child = new DataValueDescriptable();
                // The whole header byte, including the length nibble, is stored as the child's
                // tag.
                child.setTag(new byte[]{compactHeader});

                if (compactTag == 1) {
                    new Country().parse(data, start, start + len, child);
                } else  if (compactTag == 2) {
                    new IssuerIndicator().parse(data,start, start + len, child);
                } else  if (compactTag == 3) {
                    new CardServiceData().parse(data, start, start + len, child);
                } else  if (compactTag == 4) {
                    new InitialAccessData().parse(data, start, start + len, child);
                } else  if (compactTag == 5) {
                    new CardIssuerData().parse(data, start, start + len, child);
                } else  if (compactTag == 6) {
                    new PreIssuingData().parse(data, start, start + len, child);
                } else  if (compactTag == 7) {
                    new CardCapabilities().parse(data, start,start + len, child);
                } else  if (compactTag == 8) {
                    new StatusIndicator().parse(data, start, start + len, child);
                } else  if (compactTag == 15) {
                    // The AID parser fills the child, and the description is then overwritten so
                    // that the child reads "AID".
                    new Aid().parse(data, start, start + len, child);
                    child.setDescription("AID");
                } else {
                    // Tags without a decoder are stored as unknown but still consume their length,
                    // so later objects stay aligned.
                    child.setUnknown(data, start, start + len);
                }

                node.addChild(child);

                // Moves past the value bytes; the header byte was already skipped earlier.
                start = start + len;
            }
        }

        /**
         * Shows the first three nibbles of the country code as decimal digits, which needs at
         * least two bytes. For example, 0x12 0x3F gives "123".
         */
        static class Country implements IDataParsable {
            @Override
            public void parse(byte[] data,  int start, int end, DataValueDescriptable node) {
                node.setDescription("Country Code");
                int valueLen = end - start;

                if (valueLen > 0) {
                    node.setValue(data, start, end);

                    if (valueLen > 1) {
                        int number1 = Utils.byteToUnsigned((byte) ((node.value()[0] >> 4) & 0b00001111));
                        int number2 = Utils.byteToUnsigned((byte) (node.value()[0] & 0b00001111));
                        int number3 = Utils.byteToUnsigned((byte) ((node.value()[1] >> 4) & 0b00001111));

                        node.addValueDescription(String.valueOf(number1) + String.valueOf(number2) + String.valueOf(number3));
                    }
                }
            }
        }

        /**
         * With at least three bytes, shows six nibbles as digits and labels the first digit. For
         * example, 0x41 0x23 0x45 gives "412345" with MII "Banking/financial".
         */
        static class IssuerIndicator implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Issuer Indicator");
                int valueLen = end - start;

                if (valueLen > 0) {
                    node.setValue(data, start, end);

                    if (valueLen > 2) {
                        int number1 = Utils.byteToUnsigned((byte) ((node.value()[0] >> 4) & 0b00001111));
                        int number2 = Utils.byteToUnsigned((byte) (node.value()[0] & 0b00001111));
                        int number3 = Utils.byteToUnsigned((byte) ((node.value()[1] >> 4) & 0b00001111));
                        int number4 = Utils.byteToUnsigned((byte) (node.value()[1] & 0b00001111));
                        int number5 = Utils.byteToUnsigned((byte) ((node.value()[2] >> 4) & 0b00001111));
                        int number6 = Utils.byteToUnsigned((byte) (node.value()[2] & 0b00001111));

                        node.addValueDescription(String.valueOf(number1) + String.valueOf(number2)
                                + String.valueOf(number3) + String.valueOf(number4)
                                + String.valueOf(number5) + String.valueOf(number6));

                        DataValueDescriptable child = new DataValueDescriptable("MII");
                        // A first nibble of 10 to 15 matches no case, and the MII child is then
                        // added without a label.
                        switch (number1) {
                            case 0: child.addValueDescription("For assignment by ISO/TC 68 and for other future industry assignments"); break;
                            case 1: child.addValueDescription("Airlines"); break;
                            case 2: child.addValueDescription("Airlines and other future industry assignments"); break;
                            case 3: child.addValueDescription("Travel and entertainment and banking/financial"); break;
                            case 4: case 5 : child.addValueDescription("Banking/financial"); break;
                            case 6: child.addValueDescription("Merchandising and banking/financial"); break;
                            case 7: child.addValueDescription("Petroleum and other future industry assignments"); break;
                            case 8: child.addValueDescription("Healthcare, telecommunications and other future industry assignments"); break;
                            case 9: child.addValueDescription("For assignment by national standards bodies"); break;
                        }

                        node.addChild(child);
                    }
                }
            }
        }

        /**
         * Only the first value byte is decoded. Bits 7 and 6 give application selection, bits 5
         * and 4 give where BER-TLV objects are kept, bits 3 to 1 give the access command, and bit
         * 0 gives the MF option.
         */
        static class CardServiceData implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Card service data");

                int valueLen = end - start;

                if (valueLen > 0) {
                    node.setValue(data, start, end);

                    byte dataByte = node.value()[0];

                    // Each child is added even when none of its bits are set, so it may carry no
                    // value description.
                    DataValueDescriptable child = new DataValueDescriptable("Application Selection");

                    if (Utils.bitIsSet(dataByte, 7)) {
                        child.addValueDescription("By full DF name");
                    }

                    if (Utils.bitIsSet(dataByte, 6)) {
                        child.addValueDescription("By partial DF name");
                    }

                    node.addChild(child);

                    child = new DataValueDescriptable("BER-TLV data objects available");
                    if (Utils.bitIsSet(dataByte, 5)) {
                        child.addValueDescription("In EF.DIR");
                    }

                    if (Utils.bitIsSet(dataByte, 4)) {
                        child.addValueDescription("In EF.ATR");
                    }

                    node.addChild(child);

                    child = new DataValueDescriptable("EF.DIR and EF.ATR access services");
                    // Only the masked patterns 0, 4 and 8 get a label. For example, 0xE4 masks to
                    // 4 and so reads "By the GET DATA command".
                    switch (dataByte & 0b00001110) {
                        case 0: child.addValueDescription("By the READ RECORD (S) command (record structure)"); break;
                        case 4: child.addValueDescription("By the GET DATA command (TLV structure)"); break;
                        case 8: child.addValueDescription("By the READ BINARY command (transparent structure)"); break;
                    }

                    node.addChild(child);

                    child = new DataValueDescriptable("Options");
                    if (Utils.bitIsSet(dataByte, 0)) {
                        child.addValueDescription("Card without MF");
                    } else {
                        child.addValueDescription("Card with MF");
                    }
                    node.addChild(child);
                }
            }
        }

        /**
         * Decodes up to three capability bytes, each with its own parser. Bytes beyond the third
         * get no child.
         */
        static class CardCapabilities implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Card capabilities");

                int valueLen = end - start;

                if (valueLen > 0) {
                    DataValueDescriptable child = new DataValueDescriptable();

                    new SelectionMethods().parse(data, start, start + 1, child);
                    node.addChild(child);
                }

                if (valueLen > 1) {
                    DataValueDescriptable child = new DataValueDescriptable();

                    new DataCodingByte().parse(data, start + 1, start + 2, child);
                    node.addChild(child);
                }

                if (valueLen > 2) {
                    DataValueDescriptable child = new DataValueDescriptable();

                    new CommandChaining().parse(data, start + 2, start + 3, child);
                    node.addChild(child);
                }
            }

            /**
             * Bits 7 to 3 list the supported DF selection methods and bits 2 to 0 list the EF
             * options. Several labels can appear on one child.
             */
            static class SelectionMethods implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                    node.setDescription("Selection methods");

                    int valueLen = end - start;

                    if (valueLen > 0) {
                        node.setValue(data, start, end);

                        byte value = node.value()[0];

                        DataValueDescriptable child = new DataValueDescriptable("DF selection");
                        if (Utils.bitIsSet(value, 7)) {
                            child.addValueDescription("By full DF name");
                        }

                        if (Utils.bitIsSet(value, 6)) {
                            child.addValueDescription("By partial DF name");
                        }

                        if (Utils.bitIsSet(value, 5)) {
                            child.addValueDescription("By path");
                        }

                        if (Utils.bitIsSet(value, 4)) {
                            child.addValueDescription("By file identifier");
                        }

                        if (Utils.bitIsSet(value, 3)) {
                            child.addValueDescription("Implicit");
                        }

                        node.addChild(child);

                        child = new DataValueDescriptable("Options");
                        if (Utils.bitIsSet(value, 2)) {
                            child.addValueDescription("Short EF identifier supported");
                        }

                        if (Utils.bitIsSet(value, 1)) {
                            child.addValueDescription("Record number supported");
                        }

                        if (Utils.bitIsSet(value, 0)) {
                            child.addValueDescription("Record identifier supported ");
                        }

                        node.addChild(child);
                    }
                }
            }

            /**
             * Decodes the data coding byte: bit 7 adds the TLV option, bits 6 and 5 give write
             * behaviour, bit 4 gives the meaning of 'FF', and the low nibble gives the data unit
             * size.
             */
            static class DataCodingByte implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                    node.setDescription("Data coding byte");

                    int valueLen = end - start;
                    if (valueLen > 0) {
                        node.setValue(data, start, end);
                        byte value = node.value()[0];

                        // The Options child exists only when bit 7 is set, while the remaining
                        // three children are always added.
                        if (Utils.bitIsSet(value, 7)) {
                            DataValueDescriptable child = new DataValueDescriptable("Options");
                            child.addValueDescription("EFs of TLV structure supported");

                            node.addChild(child);
                        }

                        DataValueDescriptable child = new DataValueDescriptable("Behaviour of write functions");
                        switch ((value >> 5) & 0b11) {
                            case 0: child.addValueDescription("One-time write"); break;
                            case 1: child.addValueDescription("Proprietary"); break;
                            case 2: child.addValueDescription("Write OR"); break;
                            case 3: child.addValueDescription("Write AND"); break;
                        }

                        node.addChild(child);

                        child = new DataValueDescriptable("Data unit size");
                        // The data unit size is 2 to the power of the low nibble, counted in
                        // quartets, so a nibble of 1 gives 2 and a nibble of 15 gives 32768.
                        int power = value & 0b1111;
                        child.addValueDescription((1 << power) + " quartets");

                        node.addChild(child);

                        child = new DataValueDescriptable("Value 'FF' for the first byte of BER-TLV tag fields");
                        child.addValueDescription(Utils.bitIsSet(value, 4) ? "Valid (long private tags, constructed encoding)" : "Invalid (used for padding, default value)");

                        node.addChild(child);
                    }
                }
            }

            /**
             * Decodes the third capability byte: bits 7 and 6 are chaining options, bits 4 and 3
             * give logical channel assignment, and bits 2 to 0 give the maximum number of
             * channels.
             */
            static class CommandChaining implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                    node.setDescription("Command chaining, length fields and logical channels");

                    int valueLen = end - start;

                    if (valueLen > 0) {
                        node.setValue(data, start, end);

                        byte value = node.value()[0];

                        if (Utils.bitIsSet(value, 7) || Utils.bitIsSet(value, 6)) {
                            DataValueDescriptable child = new DataValueDescriptable("Options");

                            if (Utils.bitIsSet(value, 7)) {
                                child.addValueDescription("Command chaining");
                            }

                            if (Utils.bitIsSet(value, 6)) {
                                child.addValueDescription("Extended Lc and Le fields");
                            }

                            node.addChild(child);
                        }

                        DataValueDescriptable child = new DataValueDescriptable("Logical channel number assignment");

                        // Bit 4 is checked first, so when bits 4 and 3 are both set the card
                        // assignment wins.
                        if (Utils.bitIsSet(value, 4)) {
                            child.addValueDescription("By the card");
                        } else if (Utils.bitIsSet(value, 3)) {
                            child.addValueDescription("By the interface device");
                        } else {
                            child.addValueDescription("No logical channel");
                        }

                        node.addChild(child);

                        child = new DataValueDescriptable("Maximum number of logical channels");

                        boolean bit2Set = Utils.bitIsSet(value, 2);
                        boolean bit1Set = Utils.bitIsSet(value, 1);
                        boolean bit0Set = Utils.bitIsSet(value, 0);

                        // Bits 2 to 0 hold the count minus one, and 111 means eight or more.
                        if (bit2Set && bit1Set && bit0Set) {
                            child.addValueDescription("8 or more");
                        } else {
                            // The bits are read as binary and one is added, so 011 gives 2 + 1 + 1
                            // = 4 channels and 000 gives 1.
                            int count = 4 * (bit2Set ? 1 : 0) + 2 * (bit1Set ? 1 : 0) + (bit0Set ? 1 : 0) + 1;
                            child.addValueDescription(String.valueOf(count));
                        }

                        node.addChild(child);

                    }
                }
            }
        }

        static class CardIssuerData implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Card issuer data");
                // TODO: Parse this
            }
        }

        static class PreIssuingData implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Pre-issuing data");
                // TODO: Parse this
            }
        }

        /**
         * Rebuilds the command that reads the initial data. A one-byte value is the Le of a READ
         * BINARY with P1 and P2 set to 00. A two-byte value selects a file by its first byte and
         * gives Le in its second byte. Longer values only keep the raw bytes.
         */
        static class InitialAccessData implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Initial access data");

                int valueLen = end - start;

                if (valueLen > 0) {
                    DataValueDescriptable command = new DataValueDescriptable("Command APDU");
                    command.setValue(data, start, end);
                    node.addChild(command);

                    if (valueLen == 1) {
                        command.addValueDescription("00" + "B0" + "00" + "00" +
                                Utils.byteToHex(command.value()[0]) + " (READ BINARY)");
                    } else if (valueLen == 2) {
                        DataValueDescriptable child = new DataValueDescriptable("Short EF identifier");
                        // The low five bits of the first byte are shown as the short EF
                        // identifier, for example 5 for 0x05 or 0x85.
                        child.addValueDescription(String.valueOf(command.value()[0] & 0b00011111));
                        node.addChild(child);

                        child = new DataValueDescriptable("EF structure");
                        // With bit 7 set the first byte is used as P1 of a READ BINARY, with P2 =
                        // 00 and the second byte as Le.
                        if (Utils.bitIsSet(command.value()[0], 7)) {
                            child.addValueDescription("Transparent structure");
                            command.addValueDescription("00" + "B0" +
                                    Utils.byteToHex(command.value()[0]) + "00" +
                                    Utils.byteToHex(command.value()[1]) + " (READ BINARY)");
                        } else {
                            child.addValueDescription("Record structure");
                            // The shift moves the five identifier bits into the top of P2, and the
                            // byte cast drops the bits shifted out. For example, 0x05 gives P2 =
                            // 0x28 for a READ RECORD of record 1.
                            byte p2 = (byte) ((command.value()[0] << 3) & 0b11111110);

                            command.addValueDescription("00" + "B2" + "01" +
                                    Utils.byteToHex(p2) + Utils.byteToHex(command.value()[1]) + " (READ RECORD)");
                        }
                        node.addChild(child);
                    }
                }
            }
        }

        /**
         * Interprets the status by its length: one byte is a life cycle status, two bytes are
         * SW1-SW2, and three bytes are both, in that order. Any other length is stored raw on the
         * node itself.
         */
        static class StatusIndicator implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable node) {
                node.setDescription("Status");

                int valueLen = end - start;

                if (valueLen == 1) {
                    DataValueDescriptable child = new DataValueDescriptable("Life cycle status");
                    child.setValue(data, start, end);
                    child.addValueDescription(getLcsDescription(child.value()[0]));
                    node.addChild(child);
                } else if (valueLen == 2) {
                    DataValueDescriptable child = new DataValueDescriptable("SW1-SW2");
                    child.setValue(data, start, end);
                    child.addValueDescription(getSw1Sw2Description(child.value()[0], child.value()[1]));
                    node.addChild(child);
                } else if (valueLen == 3) {
                    DataValueDescriptable child = new DataValueDescriptable("Life cycle status");
                    child.setValue(data, start, start + 1);
                    child.addValueDescription(getLcsDescription(child.value()[0]));
                    node.addChild(child);

                    child = new DataValueDescriptable("SW1-SW2");
                    child.setValue(data, start + 1, end);
                    child.addValueDescription(getSw1Sw2Description(child.value()[0], child.value()[1]));
                    node.addChild(child);
                } else {
                    node.setValue(data, start, end);
                }
            }

            /**
             * The tests run in a fixed order. The exact values 0, 1 and 3 come first, then the
             * masked operational and termination patterns, and last the proprietary range above
             * 16. Values matching none of them, such as 2 or 16, return null.
             */
            private String getLcsDescription(byte value) {
                if (value == 0) {
                    return "Status not reported";
                } else if (value == 1) {
                    return "Creation state";
                } else if (value == 3) {
                    return "Initialisation state";
                } else if ((byte) (value & 0b1101) == 0b101) {
                    return "Operational state (activated)";
                } else if ((byte) (value & 0b1101) == 0b100) {
                    return "Operational state (deactivated)";
                } else if ((byte) (value & 0b1100) == 0b1100) {
                    return "Termination state";
                } else if (Utils.byteToUnsigned(value) > 0b10000) {
                    return "Proprietary";
                }

                return null;
            }

            /**
             * Only the pair 00 00 gets a label; every other status word returns null.
             */
            private String getSw1Sw2Description(byte sw1, byte sw2) {
                if (sw1 == 0 && sw2 == 0) {
                    return "Status not reported";
                } else {
                    return null;
                }
            }
        }

    }
}
