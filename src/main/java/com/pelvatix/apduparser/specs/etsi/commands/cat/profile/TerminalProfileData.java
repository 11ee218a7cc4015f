/*
 * Decodes a run of terminal profile bytes into a tree of named capability features and a list of
 * per-byte objects. parse walks the range from idx up to terminator and uses each byte's offset
 * from idx to pick one of thirty-four private builder methods. Each builder turns single bit
 * positions or masked bit fields of its one byte into boolean or integer features under fixed
 * labels. Each built byte then gets its own DataValueDescriptable node, parses its one-byte slice
 * into that node, is attached under the caller's base node, and is appended to the list that
 * bytes() returns. That list is the only state the class keeps, and every parse call adds to it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.profile;

import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.api.terminalprofile.ITerminalProfileByte;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the parser, through IDataParsable, and the parsed result, through ITerminalProfile,
 * so an instance must go through parse before bytes() reports anything; a fresh instance reports
 * an empty list.
 */
public class TerminalProfileData implements ITerminalProfile, IDataParsable {

    /**
     * Holds one entry per decoded offset, in offset order, so after one parse on a fresh instance
     * the entry at index k comes from offset k, for k up to 33. It is never cleared, so a second
     * parse on the same instance appends after the first run's entries instead of replacing them.
     */
    private List<ITerminalProfileByte> mBytes = new ArrayList<>();

    //region ITerminalProfile
    @Override
    public List<ITerminalProfileByte> bytes() {
        // Hands out the field itself rather than a copy, so a caller sees entries added by later
        // parse calls, and any change the caller makes to the list changes this object's state.
        return mBytes;
    }
    //endregion

    //region IDataParsable
    @Override
    public void parse(byte[] apdu, int idx, int terminator, DataValueDescriptable base) {
        // The range is half-open: idx is read and terminator is not. If idx is not below
        // terminator the loop body never runs and nothing is added. A terminator past apdu.length,
        // or a negative idx, ends in ArrayIndexOutOfBoundsException partway through, after the
        // earlier bytes have already been added.
        for (int i = idx; i < terminator; i++) {
            byte data = apdu[i];
            // Stays null only when the offset below matches no case, and that null is what the
            // check after the switch uses to skip a byte.
            TerminalProfileByte profileData = null;

            // The position of a byte within the profile is its distance from idx, not its absolute
            // index in apdu. For example, with idx 5 and terminator 8, apdu[5], apdu[6] and
            // apdu[7] have offsets 0, 1 and 2 and go to byte1, byte2 and byte3. Offsets 34 and
            // above match no case.
            switch (i-idx) {
                case 0:
                    profileData = byte1(data);
                    break;

                case 1:
                    profileData = byte2(data);
                    break;

                case 2:
                    profileData = byte3(data);
                    break;

                case 3:
                    profileData = byte4(data);
                    break;

                case 4:
                    profileData = byte5(data);
                    break;

                case 5:
                    profileData = byte6(data);
                    break;

                case 6:
                    profileData = byte7(data);
                    break;

                case 7:
                    profileData = byte8(data);
                    break;

                case 8:
                    profileData = byte9(data);
                    break;

                case 9:
                    profileData = byte10(data);
                    break;

                case 10:
                    profileData = byte11(data);
                    break;

                case 11:
                    profileData = byte12(data);
                    break;
    
                case 12:
                    profileData = byte13(data);
                    break;

                case 13:
                    profileData = byte14(data);
                    break;

                case 14:
                    profileData = byte15(data);
                    break;

                case 15:
                    profileData = byte16(data);
                    break;

                case 16:
                    profileData = byte17(data);
                    break;

                case 17:
                    profileData = byte18(data);
                    break;

                case 18:
                    profileData = byte19(data);
                    break;

                case 19:
                    profileData = byte20(data);
                    break;

                case 20:
                    profileData = byte21(data);
                    break;

                case 21:
                    profileData = byte22(data);
                    break;

                case 22:
                    profileData = byte23(data);
                    break;

                case 23:
                    profileData = byte24(data);
                    break;

                case 24:
                    profileData = byte25(data);
                    break;

                case 25:
                    profileData = byte26(data);
                    break;

                case 26:
                    profileData = byte27(data);
                    break;

                case 27:
                    profileData = byte28(data);
                    break;

                case 28:
                    profileData = byte29(data);
                    break;

                case 29:
                    profileData = byte30(data);
                    break;

                case 30:
                    profileData = byte31(data);
                    break;

                case 31:
                    profileData = byte32(data);
                    break;

                case 32:
                    profileData = byte33(data);
                    break;

                case 33:
                    profileData = byte34(data);
                    break;

            }

            // Every builder returns a new object, so this check only filters offsets past 33.
            // Bytes there are read but produce no node and no list entry.
            if (profileData != null) {
                // Each profile byte gets its own node, labelled with the builder's description, so
                // the caller's tree has one child per decoded byte under base.
                DataValueDescriptable profileDataParent = new DataValueDescriptable(profileData.description());
                // Passes only the one-byte range from i to i + 1, together with the new node, so
                // the byte's own parse sees exactly the byte that chose its builder.
                profileData.parse(apdu, i, (i + 1), profileDataParent);
                // The child is attached only after its own parse has run. A null base throws
                // NullPointerException here on the first decoded byte, after that byte's parse has
                // already happened.
                base.addChild(profileDataParent);
                // Appending in loop order keeps the list aligned with the children added to base,
                // one entry per child, in the same order.
                mBytes.add(profileData);
            }

        }
    }
    //endregion

    private TerminalProfileByte byte1(byte data) {
        // Decodes offset 0 as eight boolean features for bit positions 0 through 7, added in
        // ascending order, so the feature index equals the bit position passed to Utils.bitIsSet.
        TerminalProfileByte byte1 = new TerminalProfileByte("First Byte (Download)");
        byte1.addFeature(new TerminalProfileBoolFeature("Profile Download", Utils.bitIsSet(data, 0)));
        byte1.addFeature(new TerminalProfileBoolFeature("SMS-PP data download (3GPP)", Utils.bitIsSet(data, 1)));
        byte1.addFeature(new TerminalProfileBoolFeature("Cell Broadcast data download (3GPP)", Utils.bitIsSet(data, 2)));
        byte1.addFeature(new TerminalProfileBoolFeature("Menu selection", Utils.bitIsSet(data, 3)));
        byte1.addFeature(new TerminalProfileBoolFeature("SMS-PP data download", Utils.bitIsSet(data, 4)));
        byte1.addFeature(new TerminalProfileBoolFeature("Timer expiration", Utils.bitIsSet(data, 5)));
        byte1.addFeature(new TerminalProfileBoolFeature("USSD string data object support in Call Control by USIM (3GPP/3GPP2)", Utils.bitIsSet(data, 6)));
        byte1.addFeature(new TerminalProfileBoolFeature("Call Control by NAA", Utils.bitIsSet(data, 7)));
        return byte1;
    }

    /**
     * Decodes offset 1 the same way as offset 0: one boolean per bit position from 0 to 7, in
     * ascending order, with no multi-bit fields.
     */
    private TerminalProfileByte byte2(byte data) {
        TerminalProfileByte byte2 = new TerminalProfileByte("Second Byte (Other)");
        byte2.addFeature(new TerminalProfileBoolFeature("Command result", Utils.bitIsSet(data, 0)));
        byte2.addFeature(new TerminalProfileBoolFeature("Call Control by NAA", Utils.bitIsSet(data, 1)));
        byte2.addFeature(new TerminalProfileBoolFeature("Call Control by NAA", Utils.bitIsSet(data, 2)));
        byte2.addFeature(new TerminalProfileBoolFeature("MO short message control support (3GPP)", Utils.bitIsSet(data, 3)));
        byte2.addFeature(new TerminalProfileBoolFeature("Call Control by NAA", Utils.bitIsSet(data, 4)));
        byte2.addFeature(new TerminalProfileBoolFeature("UCS2 Entry", Utils.bitIsSet(data, 5)));
        byte2.addFeature(new TerminalProfileBoolFeature("UCS2 Display", Utils.bitIsSet(data, 6)));
        byte2.addFeature(new TerminalProfileBoolFeature("Display Text", Utils.bitIsSet(data, 7)));
        return byte2;
    }

    /**
     * Decodes offset 2 into eight booleans, one per bit position 0 through 7. Every label carries
     * the same "Proactive UICC:" prefix, so the feature index again equals the bit position.
     */
    private TerminalProfileByte byte3(byte data) {
        TerminalProfileByte byte3 = new TerminalProfileByte("Third Byte (Proactive UICC)");
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: DISPLAY TEXT", Utils.bitIsSet(data, 0)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET INKEY", Utils.bitIsSet(data, 1)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET INPUT", Utils.bitIsSet(data, 2)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: MORE TIME", Utils.bitIsSet(data, 3)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PLAY TONE", Utils.bitIsSet(data, 4)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: POLL INTERVAL", Utils.bitIsSet(data, 5)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: POLLING OFF", Utils.bitIsSet(data, 6)));
        byte3.addFeature(new TerminalProfileBoolFeature("Proactive UICC: REFRESH", Utils.bitIsSet(data, 7)));
        return byte3;
    }

    /**
     * Decodes offset 3 into eight booleans at positions 0 through 7. Two of them share the PROVIDE
     * LOCAL INFORMATION label stem and differ only in the parenthesised part, so callers that
     * match on labels must compare the whole string.
     */
    private TerminalProfileByte byte4(byte data) {
        TerminalProfileByte byte4 = new TerminalProfileByte("Fourth Byte (Proactive UICC)");
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SELECT ITEM", Utils.bitIsSet(data, 0)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SEND SHORT MESSAGE with 3GPP-SMS-TPDU (3GPP)", Utils.bitIsSet(data, 1)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SEND SS (3GPP)", Utils.bitIsSet(data, 2)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SEND USSD (3GPP)", Utils.bitIsSet(data, 3)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SET UP CALL", Utils.bitIsSet(data, 4)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SET UP MENU", Utils.bitIsSet(data, 5)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (MCC, MNC, LAC, Cell ID & IMEI)", Utils.bitIsSet(data, 6)));
        byte4.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (NMR)", Utils.bitIsSet(data, 7)));
        return byte4;
    }

    /**
     * Decodes offset 4 into eight booleans at positions 0 through 7. Position 0 names a command,
     * and positions 1 through 7 carry the "Event:" prefix.
     */
    private TerminalProfileByte byte5(byte data) {
        TerminalProfileByte byte5 = new TerminalProfileByte("Fifth byte (Event driven information)");
        byte5.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SET UP EVENT LIST", Utils.bitIsSet(data, 0)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: MT call", Utils.bitIsSet(data, 1)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: Call connected", Utils.bitIsSet(data, 2)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: Call disconnected", Utils.bitIsSet(data, 3)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: Location status", Utils.bitIsSet(data, 4)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: User activity", Utils.bitIsSet(data, 5)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: Idle screen available", Utils.bitIsSet(data, 6)));
        byte5.addFeature(new TerminalProfileBoolFeature("Event: Card reader status", Utils.bitIsSet(data, 7)));
        return byte5;
    }

    /**
     * Decodes offset 5 into eight "Event:" booleans at positions 0 through 7, in ascending order.
     */
    private TerminalProfileByte byte6(byte data) {
        TerminalProfileByte byte6 = new TerminalProfileByte("Sixth byte (Event driven information extensions)");
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Language selection", Utils.bitIsSet(data, 0)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Browser Termination", Utils.bitIsSet(data, 1)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Data available", Utils.bitIsSet(data, 2)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Channel status", Utils.bitIsSet(data, 3)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Access Technology Change", Utils.bitIsSet(data, 4)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Display Parameters changed", Utils.bitIsSet(data, 5)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Local connection", Utils.bitIsSet(data, 6)));
        byte6.addFeature(new TerminalProfileBoolFeature("Event: Network Search Mode Change", Utils.bitIsSet(data, 7)));
        return byte6;
    }

    /**
     * Decodes offset 6 from bit positions 0 through 4 only. Positions 5 to 7 are never read, so
     * they leave no trace in the features, and this byte yields five features rather than eight.
     */
    private TerminalProfileByte byte7(byte data) {
        TerminalProfileByte byte7 = new TerminalProfileByte("Seventh byte (Multiple card proactive commands for class \"a\")");
        byte7.addFeature(new TerminalProfileBoolFeature("Proactive UICC: POWER ON CARD", Utils.bitIsSet(data, 0)));
        byte7.addFeature(new TerminalProfileBoolFeature("Proactive UICC: POWER OFF CARD", Utils.bitIsSet(data, 1)));
        byte7.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PERFORM CARD APDU", Utils.bitIsSet(data, 2)));
        byte7.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET READER STATUS (Card reader status)", Utils.bitIsSet(data, 3)));
        byte7.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET READER STATUS (Card reader identifier)", Utils.bitIsSet(data, 4)));
        return byte7;
    }

    /**
     * Decodes offset 7 into eight booleans at positions 0 through 7. Only the first three labels
     * carry the "Proactive UICC:" prefix, so code that filters on that prefix gets three features
     * here, not eight.
     */
    private TerminalProfileByte byte8(byte data) {
        TerminalProfileByte byte8 = new TerminalProfileByte("Eighth byte (Proactive UICC)");
        byte8.addFeature(new TerminalProfileBoolFeature("Proactive UICC: TIMER MANAGEMENT (start, stop)", Utils.bitIsSet(data, 0)));
        byte8.addFeature(new TerminalProfileBoolFeature("Proactive UICC: TIMER MANAGEMENT (get current value)", Utils.bitIsSet(data, 1)));
        byte8.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (date, time and time zone)", Utils.bitIsSet(data, 2)));
        byte8.addFeature(new TerminalProfileBoolFeature("GET INKEY", Utils.bitIsSet(data, 3)));
        byte8.addFeature(new TerminalProfileBoolFeature("SET UP IDLE MODE TEXT", Utils.bitIsSet(data, 4)));
        byte8.addFeature(new TerminalProfileBoolFeature("RUN AT COMMAND  (i.e. class \"b\" is supported)", Utils.bitIsSet(data, 5)));
        byte8.addFeature(new TerminalProfileBoolFeature("SETUP CALL", Utils.bitIsSet(data, 6)));
        byte8.addFeature(new TerminalProfileBoolFeature("Call control by NAA", Utils.bitIsSet(data, 7)));
        return byte8;
    }

    /**
     * Decodes offset 8 into eight booleans at positions 0 through 7. Several PROVIDE LOCAL
     * INFORMATION variants sit side by side and are told apart only by their parenthesised suffix.
     */
    private TerminalProfileByte byte9(byte data) {
        TerminalProfileByte byte9 = new TerminalProfileByte("Ninth byte");
        byte9.addFeature(new TerminalProfileBoolFeature("DISPLAY TEXT", Utils.bitIsSet(data, 0)));
        byte9.addFeature(new TerminalProfileBoolFeature("SEND DTMF command", Utils.bitIsSet(data, 1)));
        byte9.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (NMR)", Utils.bitIsSet(data, 2)));
        byte9.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (language)", Utils.bitIsSet(data, 3)));
        byte9.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (timing advance)", Utils.bitIsSet(data, 4)));
        byte9.addFeature(new TerminalProfileBoolFeature("Proactive UICC: LANGUAGE NOTIFICATION", Utils.bitIsSet(data, 5)));
        byte9.addFeature(new TerminalProfileBoolFeature("Proactive UICC: LAUNCH BROWSER", Utils.bitIsSet(data, 6)));
        byte9.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (access technology)", Utils.bitIsSet(data, 7)));
        return byte9;
    }

    /**
     * Decodes offset 9 from bit positions 0 and 1 only. The remaining six positions are never
     * examined and produce no features.
     */
    private TerminalProfileByte byte10(byte data) {
        TerminalProfileByte byte10 = new TerminalProfileByte("Tenth byte (Soft keys support for class \"d\")");
        byte10.addFeature(new TerminalProfileBoolFeature("Soft keys support for SELECT ITEM", Utils.bitIsSet(data, 0)));
        byte10.addFeature(new TerminalProfileBoolFeature("Soft Keys support for SET UP MENU", Utils.bitIsSet(data, 1)));
        return byte10;
    }

    /**
     * Decodes offset 10 as a single integer feature over the whole byte, passed through
     * Utils.byteToUnsigned instead of being split into bits. It is the only builder that uses that
     * helper rather than a mask.
     */
    private TerminalProfileByte byte11(byte data) {
        TerminalProfileByte byte11 = new TerminalProfileByte("Eleventh byte (Soft keys information)");
        byte11.addFeature(new TerminalProfileIntFeature("Maximum number of soft keys available", Utils.byteToUnsigned(data)));
        return byte11;
    }

    /**
     * Decodes offset 11 into eight booleans at positions 0 through 7. The trailing blank line
     * before the return carries no meaning.
     */
    private TerminalProfileByte byte12(byte data) {
        TerminalProfileByte byte12 = new TerminalProfileByte("Twelfth byte (Bearer Independent protocol proactive commands, class \"e\")");
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: OPEN CHANNEL", Utils.bitIsSet(data, 0)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: CLOSE CHANNEL", Utils.bitIsSet(data, 1)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: RECEIVE DATA", Utils.bitIsSet(data, 2)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SEND DATA", Utils.bitIsSet(data, 3)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET CHANNEL STATUS", Utils.bitIsSet(data, 4)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SERVICE SEARCH", Utils.bitIsSet(data, 5)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET SERVICE INFORMATION", Utils.bitIsSet(data, 6)));
        byte12.addFeature(new TerminalProfileBoolFeature("Proactive UICC: DECLARE SERVICE", Utils.bitIsSet(data, 7)));

        return byte12;
    }

    /**
     * Decodes offset 12 as five booleans at positions 0 through 4, then one integer from the top
     * three bits. Shifting right by 5 brings bits 5 to 7 down, and the mask with 0x7 drops the
     * ones that arithmetic shift copies in from a negative byte. For example, 0x65 is 101, 101 >>
     * 5 is 3, and 3 & 7 is 3. 0xE5 is -27 as a byte, -27 >> 5 is -1, and -1 & 7 is 7.
     */
    private TerminalProfileByte byte13(byte data) {
        TerminalProfileByte byte13 = new TerminalProfileByte("Thirteenth byte (Bearer Independent protocol supported bearers, class \"e\")");
        byte13.addFeature(new TerminalProfileBoolFeature("CSD", Utils.bitIsSet(data, 0)));
        byte13.addFeature(new TerminalProfileBoolFeature("GPRS", Utils.bitIsSet(data, 1)));
        byte13.addFeature(new TerminalProfileBoolFeature("Bluetooth", Utils.bitIsSet(data, 2)));
        byte13.addFeature(new TerminalProfileBoolFeature("IrDA", Utils.bitIsSet(data, 3)));
        byte13.addFeature(new TerminalProfileBoolFeature("RS232", Utils.bitIsSet(data, 4)));
        byte13.addFeature(new TerminalProfileIntFeature("Number of channels supported by terminal", ((data >> 5) & 0x7)));

        return byte13;
    }

    /**
     * Decodes offset 13 with the integer first, so feature index 0 is the low five-bit count and
     * indices 1 to 3 map to bit positions 5 to 7. The 0x1f mask keeps the count in 0 to 31 even
     * for a negative byte. For example, 0xA5 gives 0xFFFFFFA5 & 0x1f, which is 5.
     */
    private TerminalProfileByte byte14(byte data) {
        TerminalProfileByte byte14 = new TerminalProfileByte("Fourteenth byte (Screen height)");
        byte14.addFeature(new TerminalProfileIntFeature("Number of characters supported down the terminal display", data & 0x1f));
        byte14.addFeature(new TerminalProfileBoolFeature("No display capability (i.e. class \"ND\" is indicated)", Utils.bitIsSet(data, 5)));
        byte14.addFeature(new TerminalProfileBoolFeature("No keypad available (i.e. class \"NK\" is indicated)", Utils.bitIsSet(data, 6)));
        byte14.addFeature(new TerminalProfileBoolFeature("Screen Sizing Parameters", Utils.bitIsSet(data, 7)));
        return byte14;
    }

    /**
     * Decodes offset 14 as a 7-bit count plus one boolean for position 7. The 0x7f mask removes
     * the sign bit that becomes the boolean, so the count stays in 0 to 127. For example, 0x94
     * gives 0x14, which is 20, and the boolean comes from the high bit.
     */
    private TerminalProfileByte byte15(byte data) {
        TerminalProfileByte byte15 = new TerminalProfileByte("Fifteenth byte (Screen width)");
        byte15.addFeature(new TerminalProfileIntFeature("Number of characters supported across the terminal display", data & 0x7f));
        byte15.addFeature(new TerminalProfileBoolFeature("Variable size fonts", Utils.bitIsSet(data, 7)));
        return byte15;
    }

    /**
     * Decodes offset 15 as booleans for positions 0 to 3, then an integer from bits 5 to 7 using
     * the same shift-and-mask as offset 12. For example, 0x40 is 64, 64 >> 5 is 2, and 2 & 7 is 2.
     * Bit position 4 is not read by either step.
     */
    private TerminalProfileByte byte16(byte data) {
        TerminalProfileByte byte16 = new TerminalProfileByte("Sixteenth byte (Screen effects)");
        byte16.addFeature(new TerminalProfileBoolFeature("Display can be resized", Utils.bitIsSet(data, 0)));
        byte16.addFeature(new TerminalProfileBoolFeature("Text wrapping", Utils.bitIsSet(data, 1)));
        byte16.addFeature(new TerminalProfileBoolFeature("Text scrolling", Utils.bitIsSet(data, 2)));
        byte16.addFeature(new TerminalProfileBoolFeature("Text attributes", Utils.bitIsSet(data, 3)));
        byte16.addFeature(new TerminalProfileIntFeature("Width reduction when in a menu", ((data >> 5) & 0x7)));
        return byte16;
    }

    /**
     * Decodes offset 16 into eight booleans at positions 0 through 7, covering both transport
     * modes and bearer names in a single list.
     */
    private TerminalProfileByte byte17(byte data) {
        TerminalProfileByte byte17 = new TerminalProfileByte("Seventeenth byte (Bearer independent protocol supported transport interface/bearers, class \"e\")");
        byte17.addFeature(new TerminalProfileBoolFeature("TCP, UICC in client mode, remote connection", Utils.bitIsSet(data, 0)));
        byte17.addFeature(new TerminalProfileBoolFeature("UDP, UICC in client mode, remote connection", Utils.bitIsSet(data, 1)));
        byte17.addFeature(new TerminalProfileBoolFeature("TCP, UICC in server mode", Utils.bitIsSet(data, 2)));
        byte17.addFeature(new TerminalProfileBoolFeature("TCP, UICC in client mode, local connection", Utils.bitIsSet(data, 3)));
        byte17.addFeature(new TerminalProfileBoolFeature("UDP, UICC in client mode, local connection", Utils.bitIsSet(data, 4)));
        byte17.addFeature(new TerminalProfileBoolFeature("Direct communication channel", Utils.bitIsSet(data, 5)));
        byte17.addFeature(new TerminalProfileBoolFeature("E-UTRAN (3GPP)", Utils.bitIsSet(data, 6)));
        byte17.addFeature(new TerminalProfileBoolFeature("HSDPA (3GPP)", Utils.bitIsSet(data, 7)));
        return byte17;
    }

    /**
     * Decodes offset 17 into eight booleans at positions 0 through 7. The labels mix command
     * capabilities with a bearer name, but each one is still a single bit.
     */
    private TerminalProfileByte byte18(byte data) {
        TerminalProfileByte byte18 = new TerminalProfileByte("Eighteenth byte");
        byte18.addFeature(new TerminalProfileBoolFeature("Proactive UICC: DISPLAY TEXT (Variable Timeout)", Utils.bitIsSet(data, 0)));
        byte18.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET INKEY (help is supported while waiting for immediate response or variable timeout)", Utils.bitIsSet(data, 1)));
        byte18.addFeature(new TerminalProfileBoolFeature("USB", Utils.bitIsSet(data, 2)));
        byte18.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET INKEY (Variable Timeout)", Utils.bitIsSet(data, 3)));
        byte18.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (ESN)", Utils.bitIsSet(data, 4)));
        byte18.addFeature(new TerminalProfileBoolFeature("Call control on GPRS (3GPP)", Utils.bitIsSet(data, 5)));
        byte18.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (IMEISV)", Utils.bitIsSet(data, 6)));
        byte18.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (Search Mode change)", Utils.bitIsSet(data, 7)));
        return byte18;
    }

    /**
     * Decodes offset 18 as one integer from the low four bits. The 0x0F mask limits it to 0 to 15
     * and ignores the upper four bits; for example, 0xF3 gives 3.
     */
    private TerminalProfileByte byte19(byte data) {
        TerminalProfileByte byte19 = new TerminalProfileByte("Nineteenth byte (reserved for TIA/EIA-136-C facilities)");
        byte19.addFeature(new TerminalProfileIntFeature("Protocol Version support", data & 0x0F));
        return byte19;
    }

    /**
     * Produces an entry that carries only its description, with no features taken from the data.
     * It still fills offset 19's place in the list and in the tree, so later offsets keep their
     * positions.
     */
    private TerminalProfileByte byte20(byte data) {
        TerminalProfileByte byte20 = new TerminalProfileByte("Twentieth byte (reserved by TIA/EIA/IS-820)");
        return byte20;
    }

    /**
     * Decodes offset 20 from bit positions 0 through 3 only. The upper four positions are not
     * examined.
     */
    private TerminalProfileByte byte21(byte data) {
        TerminalProfileByte byte21 = new TerminalProfileByte("Twenty-first byte (Extended Launch Browser Capability class \"ac\")");
        byte21.addFeature(new TerminalProfileBoolFeature("WML", Utils.bitIsSet(data, 0)));
        byte21.addFeature(new TerminalProfileBoolFeature("XHTML", Utils.bitIsSet(data, 1)));
        byte21.addFeature(new TerminalProfileBoolFeature("HTML", Utils.bitIsSet(data, 2)));
        byte21.addFeature(new TerminalProfileBoolFeature("CHTML", Utils.bitIsSet(data, 3)));
        return byte21;
    }

    /**
     * Decodes offset 21 into eight booleans at positions 0 through 7, in ascending order.
     */
    private TerminalProfileByte byte22(byte data) {
        TerminalProfileByte byte22 = new TerminalProfileByte("Twenty-second byte");
        byte22.addFeature(new TerminalProfileBoolFeature("UTRAN PS with extended parameters (3GPP)", Utils.bitIsSet(data, 0)));
        byte22.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (battery state)", Utils.bitIsSet(data, 1)));
        byte22.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PLAY TONE (Melody tones and Themed tones supported)", Utils.bitIsSet(data, 2)));
        byte22.addFeature(new TerminalProfileBoolFeature("Multi-media Calls in SET UP CALL", Utils.bitIsSet(data, 3)));
        byte22.addFeature(new TerminalProfileBoolFeature("Toolkit-initiated GBA (3GPP)", Utils.bitIsSet(data, 4)));
        byte22.addFeature(new TerminalProfileBoolFeature("Proactive UICC: RETRIEVE MULTIMEDIA MESSAGE", Utils.bitIsSet(data, 5)));
        byte22.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SUBMIT MULTIMEDIA MESSAGE", Utils.bitIsSet(data, 6)));
        byte22.addFeature(new TerminalProfileBoolFeature("Proactive UICC: DISPLAY MULTIMEDIA MESSAGE", Utils.bitIsSet(data, 7)));

        return byte22;
    }

    /**
     * Decodes offset 22 into eight booleans at positions 0 through 7. As with the other full
     * bytes, the feature index matches the bit position.
     */
    private TerminalProfileByte byte23(byte data) {
        TerminalProfileByte byte23 = new TerminalProfileByte("Twenty third byte");
        byte23.addFeature(new TerminalProfileBoolFeature("Proactive UICC: SET FRAMES", Utils.bitIsSet(data, 0)));
        byte23.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GET FRAMES STATUS", Utils.bitIsSet(data, 1)));
        byte23.addFeature(new TerminalProfileBoolFeature("MMS notification download", Utils.bitIsSet(data, 2)));
        byte23.addFeature(new TerminalProfileBoolFeature("Alpha Identifier in REFRESH command supported by terminal", Utils.bitIsSet(data, 3)));
        byte23.addFeature(new TerminalProfileBoolFeature("Geographical Location Reporting (3GPP)", Utils.bitIsSet(data, 4)));
        byte23.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (MEID)", Utils.bitIsSet(data, 5)));
        byte23.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (NMR UTRAN/E-UTRAN) (3GPP)", Utils.bitIsSet(data, 6)));
        byte23.addFeature(new TerminalProfileBoolFeature("USSD Data download and application mode (3GPP)", Utils.bitIsSet(data, 7)));

        return byte23;
    }

    /**
     * Decodes offset 23 as one integer from the low four bits. The 0x0F mask keeps it in 0 to 15;
     * for example, 0x2A gives 10, and the upper four bits are dropped.
     */
    private TerminalProfileByte byte24(byte data) {
        TerminalProfileByte byte24 = new TerminalProfileByte("Twenty fourth byte for class \"i\"");
        byte24.addFeature(new TerminalProfileIntFeature("Maximum number of frames supported (including frames created in existing frames)", data & 0x0F));

        return byte24;
    }

    /**
     * Decodes offset 24 into eight booleans at positions 0 through 7. Several labels name the
     * class letter they belong to, but the decoding does not depend on whether those classes
     * appear elsewhere in the profile.
     */
    private TerminalProfileByte byte25(byte data) {
        TerminalProfileByte byte25 = new TerminalProfileByte("Twenty-fifth byte (Event driven information extensions)");
        byte25.addFeature(new TerminalProfileBoolFeature("Event: Browsing status (class \"ac\")", Utils.bitIsSet(data, 0)));
        byte25.addFeature(new TerminalProfileBoolFeature("Event: MMS Transfer status (class \"j\")", Utils.bitIsSet(data, 1)));
        byte25.addFeature(new TerminalProfileBoolFeature("Event: Frame Information changed (class \"i\")", Utils.bitIsSet(data, 2)));
        byte25.addFeature(new TerminalProfileBoolFeature("Event: I-WLAN Access status (class \"e\") (3GPP)", Utils.bitIsSet(data, 3)));
        byte25.addFeature(new TerminalProfileBoolFeature("Event: Network Rejection (3GPP)", Utils.bitIsSet(data, 4)));
        byte25.addFeature(new TerminalProfileBoolFeature("Event: HCI connectivity event", Utils.bitIsSet(data, 5)));
        byte25.addFeature(new TerminalProfileBoolFeature("Event: E-UTRAN support in Event Network Rejection (3GPP)", Utils.bitIsSet(data, 6)));
        byte25.addFeature(new TerminalProfileBoolFeature("Multiple access technologies supported in Event Access Technology Change and PROVIDE LOCAL INFORMATION", Utils.bitIsSet(data, 7)));

        return byte25;
    }

    /**
     * Decodes offset 25 from bit positions 0 and 1 only, so this byte yields two features.
     */
    private TerminalProfileByte byte26(byte data) {
        TerminalProfileByte byte26 = new TerminalProfileByte("Twenty-sixth byte (Event driven information extensions)");
        byte26.addFeature(new TerminalProfileBoolFeature("Event: CSG Cell Selection (3GPP)", Utils.bitIsSet(data, 0)));
        byte26.addFeature(new TerminalProfileBoolFeature("Event: Contactless state request", Utils.bitIsSet(data, 1)));
        return byte26;
    }

    /**
     * Like offset 19, this entry has a description and no features, yet it still takes its place
     * at offset 26 in the list and the tree.
     */
    private TerminalProfileByte byte27(byte data) {
        TerminalProfileByte byte27 = new TerminalProfileByte("Twenty-seventh byte (Event driven information extensions)");
        return byte27;
    }

    /**
     * Decodes offset 27 from bit positions 0 through 5. Positions 6 and 7 are not read.
     */
    private TerminalProfileByte byte28(byte data) {
        TerminalProfileByte byte28 = new TerminalProfileByte("Twenty-eighth byte (Text attributes)");
        byte28.addFeature(new TerminalProfileBoolFeature("Alignment left supported by Terminal", Utils.bitIsSet(data, 0)));
        byte28.addFeature(new TerminalProfileBoolFeature("Alignment centre supported by Terminal", Utils.bitIsSet(data, 1)));
        byte28.addFeature(new TerminalProfileBoolFeature("Alignment right supported by Terminal", Utils.bitIsSet(data, 2)));
        byte28.addFeature(new TerminalProfileBoolFeature("Font size normal supported by Terminal", Utils.bitIsSet(data, 3)));
        byte28.addFeature(new TerminalProfileBoolFeature("Font size large supported by Terminal", Utils.bitIsSet(data, 4)));
        byte28.addFeature(new TerminalProfileBoolFeature("Font size small supported by Terminal", Utils.bitIsSet(data, 5)));
        return byte28;
    }

    /**
     * Decodes offset 28 from bit positions 0 through 6. Position 7 is not read, so the byte yields
     * seven features.
     */
    private TerminalProfileByte byte29(byte data) {
        TerminalProfileByte byte29 = new TerminalProfileByte("Twenty-ninth byte (Text attributes)");
        byte29.addFeature(new TerminalProfileBoolFeature("Style normal supported by Terminal", Utils.bitIsSet(data, 0)));
        byte29.addFeature(new TerminalProfileBoolFeature("Style bold supported by Terminal", Utils.bitIsSet(data, 1)));
        byte29.addFeature(new TerminalProfileBoolFeature("Style italic supported by Terminal", Utils.bitIsSet(data, 2)));
        byte29.addFeature(new TerminalProfileBoolFeature("Style underlined supported by Terminal", Utils.bitIsSet(data, 3)));
        byte29.addFeature(new TerminalProfileBoolFeature("Style strike through supported by Terminal", Utils.bitIsSet(data, 4)));
        byte29.addFeature(new TerminalProfileBoolFeature("Style text foreground colour supported by Terminal", Utils.bitIsSet(data, 5)));
        byte29.addFeature(new TerminalProfileBoolFeature("Style text background colour supported by Terminal", Utils.bitIsSet(data, 6)));
        return byte29;
    }

    /**
     * Decodes offset 29 into eight booleans at positions 0 through 7. Two of the labels carry
     * class letters in quotes, which are part of the label text only.
     */
    private TerminalProfileByte byte30(byte data) {
        TerminalProfileByte byte30 = new TerminalProfileByte("Thirtieth byte");
        byte30.addFeature(new TerminalProfileBoolFeature("I-WLAN bearer support (if class \"e\" is supported) (3GPP)", Utils.bitIsSet(data, 0)));
        byte30.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (WSID of the current I-WLAN connection) (3GPP)", Utils.bitIsSet(data, 1)));
        byte30.addFeature(new TerminalProfileBoolFeature("TERMINAL APPLICATIONS (class \"k\")", Utils.bitIsSet(data, 2)));
        byte30.addFeature(new TerminalProfileBoolFeature("Steering of Roaming REFRESH support (3GPP)", Utils.bitIsSet(data, 3)));
        byte30.addFeature(new TerminalProfileBoolFeature("Proactive UICC: ACTIVATE (class \"l\")", Utils.bitIsSet(data, 4)));
        byte30.addFeature(new TerminalProfileBoolFeature("Proactive UICC: GEOGRAPHICAL LOCATION REQUEST (3GPP)", Utils.bitIsSet(data, 5)));
        byte30.addFeature(new TerminalProfileBoolFeature("Proactive UICC: PROVIDE LOCAL INFORMATION (Broadcast Network Information)", Utils.bitIsSet(data, 6)));
        byte30.addFeature(new TerminalProfileBoolFeature("Steering of Roaming for I-WLAN REFRESH support (3GPP)", Utils.bitIsSet(data, 7)));

        return byte30;
    }

    /**
     * Decodes offset 30 into eight booleans at positions 0 through 7, with no multi-bit fields.
     */
    private TerminalProfileByte byte31(byte data) {
        TerminalProfileByte byte31 = new TerminalProfileByte("Thirty first byte");
        byte31.addFeature(new TerminalProfileBoolFeature("Contactless state changed", Utils.bitIsSet(data, 0)));
        byte31.addFeature(new TerminalProfileBoolFeature("Support of CSG cell discovery (3GPP)", Utils.bitIsSet(data, 1)));
        byte31.addFeature(new TerminalProfileBoolFeature("Confirmation parameters supported for OPEN CHANNEL in terminal Server Mode", Utils.bitIsSet(data, 2)));
        byte31.addFeature(new TerminalProfileBoolFeature("Communication control for IMS (3GPP)", Utils.bitIsSet(data, 3)));
        byte31.addFeature(new TerminalProfileBoolFeature("Support of CAT over the modem interface", Utils.bitIsSet(data, 4)));
        byte31.addFeature(new TerminalProfileBoolFeature("Support for Incoming IMS data event (3GPP)", Utils.bitIsSet(data, 5)));
        byte31.addFeature(new TerminalProfileBoolFeature("Support for IMS registration event (3GPP)", Utils.bitIsSet(data, 6)));
        byte31.addFeature(new TerminalProfileBoolFeature("Profile Container, Envelope Container, COMMAND CONTAINER and ENCAPSULATED SESSION CONTROL", Utils.bitIsSet(data, 7)));
        return byte31;
    }

    /**
     * Decodes offset 31 into eight booleans at positions 0 through 7. The blank line after the
     * return has no effect.
     */
    private TerminalProfileByte byte32(byte data) {
        TerminalProfileByte byte32 = new TerminalProfileByte("Thirty second byte");
        byte32.addFeature(new TerminalProfileBoolFeature("Support of IMS as a bearer for BIP (3GPP)", Utils.bitIsSet(data, 0)));
        byte32.addFeature(new TerminalProfileBoolFeature("Support of PROVIDE LOCATION INFORMATION, H(e)NB IP address (3GPP)", Utils.bitIsSet(data, 1)));
        byte32.addFeature(new TerminalProfileBoolFeature("Support of PROVIDE LOCATION INFORMATION, H(e)NB surrounding macrocells (3GPP)", Utils.bitIsSet(data, 2)));
        byte32.addFeature(new TerminalProfileBoolFeature("Launch parameters supported for OPEN CHANNEL in terminal Server Mode", Utils.bitIsSet(data, 3)));
        byte32.addFeature(new TerminalProfileBoolFeature("Direct communication channel supported for OPEN CHANNEL in terminal Server Mode", Utils.bitIsSet(data, 4)));
        byte32.addFeature(new TerminalProfileBoolFeature("Security for Profile Container, Envelope Container, COMMAND CONTAINER and ENCAPSULATED SESSION CONTROL", Utils.bitIsSet(data, 5)));
        byte32.addFeature(new TerminalProfileBoolFeature("CAT service list for eCAT client", Utils.bitIsSet(data, 6)));
        byte32.addFeature(new TerminalProfileBoolFeature("Support of refresh enforcement policy", Utils.bitIsSet(data, 7)));
        return byte32;

    }

    /**
     * Decodes offset 32 into eight booleans at positions 0 through 7, in ascending order.
     */
    private TerminalProfileByte byte33(byte data) {
        TerminalProfileByte byte33 = new TerminalProfileByte("Thirty third byte");
        byte33.addFeature(new TerminalProfileBoolFeature("Support of DNS server address request for OPEN CHANNEL related to packet data service bearer", Utils.bitIsSet(data, 0)));
        byte33.addFeature(new TerminalProfileBoolFeature("Support of Network Access Name reuse indication for CLOSE CHANNEL related to packet data service bearer", Utils.bitIsSet(data, 1)));
        byte33.addFeature(new TerminalProfileBoolFeature("Poll Interval Negotiation", Utils.bitIsSet(data, 2)));
        byte33.addFeature(new TerminalProfileBoolFeature("ProSe usage information reporting (3GPP)", Utils.bitIsSet(data, 3)));
        byte33.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (Supported Radio Access Technologies)", Utils.bitIsSet(data, 4)));
        byte33.addFeature(new TerminalProfileBoolFeature("WLAN Access status (3GPP)", Utils.bitIsSet(data, 5)));
        byte33.addFeature(new TerminalProfileBoolFeature("WLAN bearer (3GPP)", Utils.bitIsSet(data, 6)));
        byte33.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (WLAN identifier of the current WLAN connection) (3GPP)", Utils.bitIsSet(data, 7)));

        return byte33;
    }

    /**
     * Handles offset 33, the highest one the switch maps, so any byte past it in the range is
     * skipped. Only bit positions 0 through 5 are read; positions 6 and 7 produce no features.
     */
    private TerminalProfileByte byte34(byte data) {
        TerminalProfileByte byte34 = new TerminalProfileByte("Byte #34");
        byte34.addFeature(new TerminalProfileBoolFeature("URI support for SEND SHORT MESSAGE (3GPP)", Utils.bitIsSet(data, 0)));
        byte34.addFeature(new TerminalProfileBoolFeature("IMS URI supported for SET UP CALL (3GPP)", Utils.bitIsSet(data, 1)));
        byte34.addFeature(new TerminalProfileBoolFeature("Media Type \"Voice\" supported for SET UP CALL and Call Control by USIM (3GPP)", Utils.bitIsSet(data, 2)));
        byte34.addFeature(new TerminalProfileBoolFeature("Media Type \"Video\" supported for SET UP CALL and Call Control by USIM (3GPP)", Utils.bitIsSet(data, 3)));
        byte34.addFeature(new TerminalProfileBoolFeature("PROVIDE LOCAL INFORMATION (E-UTRAN Timing Advance Information) (3GPP)", Utils.bitIsSet(data, 4)));
        byte34.addFeature(new TerminalProfileBoolFeature("REFRESH with \"eUICC Profile State Change\" mode", Utils.bitIsSet(data, 5)));
        return byte34;
    }
}
