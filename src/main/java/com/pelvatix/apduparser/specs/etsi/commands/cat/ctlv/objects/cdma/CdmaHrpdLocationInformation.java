/*
 * Decodes the value bytes of a CDMA/HRPD location information object into a tree of
 * DataValueDescriptable nodes under root. The fixed fields sit at set offsets from vOffset, and
 * each is added only when the length reaches its last byte, so short input still yields its
 * leading fields. Lengths 19 and 46 add a height and uncertainty block, and lengths 42 and 46 add
 * an HRPD block. Private helpers turn the digits, the uncertainty codes and the quarter-second
 * coordinates into text.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address.AddressItem;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.address.AddressTypeItem;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

public class CdmaHrpdLocationInformation implements IDataParsable {

    @Override
    public void parse(byte[] value, int vOffset, int vEnd, DataValueDescriptable root) {
        int vLen = vEnd - vOffset;

        // Each guard checks that the length covers the field's last byte. MCC needs 2 bytes, SID
        // (offsets 3 and 4) needs 5, and BASE_LAT needs 12.
        if (vLen > 1) {
            DataValueDescriptable e = new DataValueDescriptable("MCC", "Mobile country code");
            e.setValue(value, vOffset, vOffset + 2);
            int mcc = Utils.bytesToInt(6, e.value()[1], e.value()[0]);
            // The MCC has three digits, each stored minus one, so decode restores them.
            e.addValueDescription(decode(mcc, 3));
            root.addChild(e);
        }

        if (vLen > 2) {
            DataValueDescriptable e = new DataValueDescriptable("IMSI_11_12",
                    "The 11th and 12th digits of the international mobile subscriber identity (IMSI)");
            e.setValue(value[vOffset + 2]);
            // Only the low 7 bits hold the two IMSI digits, and they go through the same minus-one
            // digit decoding as the MCC.
            e.addValueDescription(decode(0x7F & e.value()[0], 2));
            root.addChild(e);
        }

        if (vLen > 4) {
            DataValueDescriptable e = new DataValueDescriptable("SID", "System identification");
            e.setValue(value, vOffset + 3, vOffset + 5);
            int sid = Utils.bytesToInt(1, e.value()[1], e.value()[0]);
            e.addValueDescription(String.valueOf(sid));
            root.addChild(e);
        }

        if (vLen > 6) {
            DataValueDescriptable e = new DataValueDescriptable("NID", "Network identification");
            e.setValue(value, vOffset + 5, vOffset + 7);
            int nid = Utils.bytesToInt(0, e.value()[1], e.value()[0]);
            e.addValueDescription(String.valueOf(nid));
            root.addChild(e);
        }

        if (vLen > 8) {
            DataValueDescriptable e = new DataValueDescriptable(
                    "BASE_ID", "Base station identification of the current base station");
            e.setValue(value, vOffset + 7, vOffset + 9);
            int baseId = Utils.bytesToInt(new byte[] {e.value()[1], e.value()[0]});
            e.addValueDescription(String.valueOf(baseId));
            root.addChild(e);
        }

        if (vLen > 11) {
            DataValueDescriptable e = new DataValueDescriptable("BASE_LAT",
                    "Latitude of the current base station, in units of 0.25 seconds, "
                            + "corresponding to a range of -90Â° to +90Â°");
            e.setValue(value, vOffset + 9, vOffset + 12);
            int lat = Utils.bytesToInt(2, e.value()[2], e.value()[1], e.value()[0]);
            // Bit 21 (0x15) is the sign, and the magnitude may not exceed 1296000, which is 90
            // degrees in quarter-seconds (90 * 3600 * 4).
            e.addValueDescription(getPositionDescription(lat, 0x15, 1296000));
            root.addChild(e);
        }

        if (vLen > 14) {
            DataValueDescriptable e = new DataValueDescriptable("BASE_LONG",
                    "Longitude of the current base station, in units of 0.25 seconds, "
                            + "corresponding to a range of -180Â° to +180Â°");
            e.setValue(value, vOffset + 12, vOffset + 15);
            int lon = Utils.bytesToInt(1, e.value()[2], e.value()[1], e.value()[0]);
            // Bit 22 (0x16) is the sign, and 2592000 is 180 degrees in quarter-seconds (180 * 3600
            // * 4).
            e.addValueDescription(getPositionDescription(lon, 0x16, 2592000));
            root.addChild(e);
        }

        // The 4-byte height and uncertainty block at offsets 15 to 18 exists only at length 19 (15
        // + 4) and at length 46, where the 27-byte HRPD block follows it.
        if (vLen == 19 || vLen == 46) {
            int height = Utils.bytesToInt(0,
                              value[vOffset + 15],
                              value[vOffset + 16],
                              value[vOffset + 17]);

            // This parent node gets either the LOC_UNC_V and HEIGHT children or, when the three
            // bytes read above combine to 0x00FFFFFF, the raw bytes and "Not available".
            DataValueDescriptable parentOfLocUncVandHeight = new DataValueDescriptable("Height");
            root.addChild(parentOfLocUncVandHeight);

            if (height != 0x00FFFFFF) {
                DataValueDescriptable e = new DataValueDescriptable("LOC_UNC_V",
                        "Vertical location uncertainty indicates the one-sigma uncertainty of "
                                + "HEIGHT within the corresponding horizontal coverage area");
                e.setValue(value[vOffset + 15]);
                // Only the low nibble of the byte holds the code, so the 16 cases in
                // getLocUncVDescription cover every value and it never returns null here.
                e.addValueDescription(getLocUncVDescription(0x0F & e.value()[0]));
                parentOfLocUncVandHeight.addChild(e);

                e = new DataValueDescriptable("HEIGHT", "Height, above the WGS-84 reference "
                        + "ellipsoid, in units of 1 meter, in the range from -500 m to 15,882 m");
                e.setValue(value, vOffset + 16, vOffset + 18);
                height = Utils.bytesToInt(2, e.value()[1], e.value()[0]);
                // The stored value is offset by 500, so a raw 0 shows as -500 meters, the lower
                // end of the stated range.
                e.addValueDescription(Utils.usFormat("%d meters", height - 500));
                parentOfLocUncVandHeight.addChild(e);
            }
            else {
                parentOfLocUncVandHeight.setValue(value, vOffset + 15, vOffset + 18);
                parentOfLocUncVandHeight.addValueDescription("Not available");
            }

            DataValueDescriptable e = new DataValueDescriptable("LOC_UNC_H",
                    "Horizontal location uncertainty indicates the radius of a circular "
                            + "95% confidence coverage area");
            e.setValue(value[vOffset + 18]);
            root.addChild(e);

            // A byte of 0xFF means the value is not available; any other byte is decoded from its
            // low nibble.
            if (e.value()[0] != (byte)0xFF) {
                e.addValueDescription(getLocUncHDescription(0x0F & e.value()[0]));
            }
            else {
                e.addValueDescription("Not available");
            }
        }

        // The HRPD block is 27 bytes long. At length 42 it starts right after BASE_LONG at offset
        // 15 (15 + 27 = 42). At length 46 it starts at offset 19, after the height block (19 + 27
        // = 46).
        if (vLen == 42 || vLen == 46) {
            int offset = vOffset + 19;
            if (vLen == 42) {
                offset = vOffset + 15;
            }

            DataValueDescriptable e = new DataValueDescriptable("HRPD Country Code");
            e.setValue(value, offset, offset + 2);

            StringBuilder hrpdCC = new StringBuilder();
            // The three BCD digits are read in this order: the low nibble of the second byte, then
            // the high nibble and the low nibble of the first byte.
            hrpdCC.append(BcdDecoder.decodeToInt((byte)(e.value()[1] & 0xF), false));
            hrpdCC.append(BcdDecoder.decodeToInt((byte)((e.value()[0] & 0xF0) >> 4), false));
            hrpdCC.append(BcdDecoder.decodeToInt((byte)(e.value()[0] & 0x0F), false));
            e.addValueDescription(hrpdCC.toString());
            root.addChild(e);

            e = new DataValueDescriptable("Sector ID",
                    "The SectorID is an IPv6 address from one of the following four address "
                    + "pools: global unicast, site-local unicast, link-local unicast and reserved");
            DataValueDescriptable e2 = new DataValueDescriptable();
            // The 16 bytes after the country code are parsed as an IPv6 address into an unnamed
            // node, which is then placed under the Sector ID node.
            new AddressItem(AddressTypeItem.Type.IPV6).parse(
                    value, offset + 2, offset + 18, e2);
            e.addChild(e2);
            root.addChild(e);

            e = new DataValueDescriptable("CDMA Channel");
            root.addChild(e);

            DataValueDescriptable e3 = new DataValueDescriptable("System Type");
            e3.setValue(value[offset + 18]);
            int systemType = Utils.byteToUnsigned(e3.value()[0]);
            // Only system types 0 and 2 get descriptions; any other value is shown with its raw
            // byte only.
            if (systemType == 0) {
                e3.addValueDescription("System compliant to this specification");
                e3.addValueDescription("ChannelNumber field specifies forward CDM channel and " +
                        "Reverse CDMA channel that are FDD-paired");
            }
            else if (systemType == 2) {
                e3.addValueDescription("System compliant to this specification");
                e3.addValueDescription("ChannelNumber field specifies only the forward CDMA channel");
            }
            e.addChild(e3);

            e3 = new DataValueDescriptable("Reverse band class number");
            // The band class is the low 5 bits of the byte. The channel number below starts in the
            // top 3 bits of the same byte.
            int reverseBandClass = value[offset + 19] & 0x1F;
            e3.setValue((byte)reverseBandClass);
            e3.addValueDescription(String.valueOf(reverseBandClass));
            e.addChild(e3);

            e3 = new DataValueDescriptable("Reverse channel number");
            e3.setValue(value, offset + 19, offset + 21);
            // The 11-bit channel number puts the second byte in the upper 8 bits and the top 3
            // bits of the first byte in the lower 3. For bytes 0xA3 and 0x12: 0x12 << 3 = 144,
            // 0xA3 >>> 5 & 7 = 5, so the result is 149.
            int reverseChannelNumber = (e3.value()[1] & 0xFF) << 3 | e3.value()[0] >>> 5 & 0x07;
            e3.addValueDescription(String.valueOf(reverseChannelNumber));
            e.addChild(e3);

            e = new DataValueDescriptable("HRPD Latitude and Longitude");
            root.addChild(e);

            e3 = new DataValueDescriptable("Latitude");
            e3.setValue(value, offset + 21, offset + 24);
            int lat = Utils.bytesToInt(2, e3.value()[2], e3.value()[1], e3.value()[0]);
            // The same sign bits and limits as BASE_LAT and BASE_LONG apply to this pair of
            // coordinates.
            e3.addValueDescription(getPositionDescription(lat, 0x15, 1296000));
            e.addChild(e3);

            e3 = new DataValueDescriptable("Longitude");
            e3.setValue(value, offset + 24, offset + 27);
            int lon = Utils.bytesToInt(1, e3.value()[2], e3.value()[1], e3.value()[0]);
            e3.addValueDescription(getPositionDescription(lon, 0x16, 2592000));
            e.addChild(e3);
        }
    }

    // Each digit is stored decremented by one, with digit 0 encoded as 10.
    private String decode(int value, int numberOfDigits) {
        // One is added to each decimal digit on its own, so no carry reaches the next digit. For
        // example, raw 123 with three digits becomes 234, and raw 209 becomes 3, 1, 10, so "310".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numberOfDigits; ++i) {
            // pow(1, n) is 10^n, so mod and div pick digit i from the left. For raw 123 and i = 0:
            // 123 % 1000 / 100 + 1 = 2.
            int mod = pow(1, numberOfDigits - i);
            int div = mod / 10;
            int digit = (value % mod) / div + 1;
            digit = remapDigit(digit);
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * Digit 0 is stored as 9, so adding one gives 10, which maps back to 0.
     */
    private int remapDigit(int digit) {
        return digit == 10 ? 0 : digit;
    }

    /**
     * Multiplies the starting value by 10 once per degree, so pow(1, 3) is 1000.
     */
    private int pow(int value, int degree) {
        for (int i = 0; i < degree; ++i) {
            value *= 10;
        }
        return value;
    }

    /**
     * Maps a 4-bit vertical uncertainty code to its meter range, and returns null for any value
     * outside 0 to 15.
     */
    private String getLocUncVDescription(int bitsValue) {
        String res = null;
        if (bitsValue == 0) {
            res = "0 m < LOC_UNC_V < 1 m";
        }
        else if (bitsValue == 1) {
            res = "1 m \u2264 LOC_UNC_V < 2 m";
        }
        else if (bitsValue == 2) {
            res = "2 m \u2264 LOC_UNC_V < 4 m";
        }
        else if (bitsValue == 3) {
            res = "4 m \u2264 LOC_UNC_V < 7 m";
        }
        else if (bitsValue == 4) {
            res = "7 m \u2264 LOC_UNC_V < 10 m";
        }
        else if (bitsValue == 5) {
            res = "10 m \u2264 LOC_UNC_V < 20 m";
        }
        else if (bitsValue == 6) {
            res = "20 m \u2264 LOC_UNC_V < 40 m";
        }
        else if (bitsValue == 7) {
            res = "40 m \u2264 LOC_UNC_V < 70 m";
        }
        else if (bitsValue == 8) {
            res = "70 m \u2264 LOC_UNC_V < 100 m";
        }
        else if (bitsValue == 9) {
            res = "100 m \u2264 LOC_UNC_V < 200 m";
        }
        else if (bitsValue == 10) {
            res = "200 m \u2264 LOC_UNC_V < 400 m";
        }
        else if (bitsValue == 11) {
            res = "400 m \u2264 LOC_UNC_V < 700 m";
        }
        else if (bitsValue == 12) {
            res = "700 m \u2264 LOC_UNC_V < 1,000 m";
        }
        else if (bitsValue == 13) {
            res = "1,000 m \u2264 LOC_UNC_V < 2,000 m";
        }
        else if (bitsValue == 14) {
            res = "2,000 m \u2264 LOC_UNC_V < 4,000 m";
        }
        else if (bitsValue == 15) {
            res = "4,000 m \u2264 LOC_UNC_V";
        }
        return res;
    }

    /**
     * Maps a 4-bit horizontal uncertainty code to its meter range, and returns null for any value
     * outside 0 to 15.
     */
    private String getLocUncHDescription(int bitsValue) {
        String res = null;
        if (bitsValue == 0) {
            res = "LOC_UNC_H < 20 m";
        }
        else if (bitsValue == 1) {
            res = "20 m \u2264 LOC_UNC_H < 40 m";
        }
        else if (bitsValue == 2) {
            res = "40 m \u2264 LOC_UNC_H < 70 m";
        }
        else if (bitsValue == 3) {
            res = "70 m \u2264 LOC_UNC_H < 100 m";
        }
        else if (bitsValue == 4) {
            res = "100 m \u2264 LOC_UNC_H < 200 m";
        }
        else if (bitsValue == 5) {
            res = "200 m \u2264 LOC_UNC_H < 400 m";
        }
        else if (bitsValue == 6) {
            res = "400 m \u2264 LOC_UNC_H < 700 m";
        }
        else if (bitsValue == 7) {
            res = "700 m \u2264 LOC_UNC_H < 1,000 m";
        }
        else if (bitsValue == 8) {
            res = "1,000 m \u2264 LOC_UNC_H < 2,000 m";
        }
        else if (bitsValue == 9) {
            res = "2,000 m \u2264 LOC_UNC_H < 4,000 m";
        }
        else if (bitsValue == 10) {
            res = "4,000 m \u2264 LOC_UNC_H < 7,000 m";
        }
        else if (bitsValue == 11) {
            res = "7,000 m \u2264 LOC_UNC_H < 10,000 m";
        }
        else if (bitsValue == 12) {
            res = "10,000 m \u2264 LOC_UNC_H < 20,000 m";
        }
        else if (bitsValue == 13) {
            res = "20,000 m \u2264 LOC_UNC_H < 40,000 m";
        }
        else if (bitsValue == 14) {
            res = "40,000 m \u2264 LOC_UNC_H < 70,000 m";
        }
        else if (bitsValue == 15) {
            res = "70,000 m \u2264 LOC_UNC_H";
        }
        return res;
    }

    /**
     * The bit at signPosition is the sign, and the bits below it are the magnitude in
     * quarter-seconds. A magnitude above maxRange gives null, so that field gets a null
     * description.
     */
    private String getPositionDescription(int value, int signPosition, int maxRange) {
        boolean positive = !Utils.bitIsSet(value, signPosition);
        // With signPosition 21 the mask is 0x1FFFFF, which drops the sign bit and anything above
        // it.
        int mask = (1 << signPosition) - 1;
        value = value & mask;
        String res = null;
        if (value <= maxRange) {
            res = getCoordinates(positive ? value : -value);
        }
        return res;
    }

    private String getCoordinates(int value) {
        String sign = "";
        if (value < 0) {
            sign = "-";
            value = -value;
        }
        // One minute is 240 quarter-seconds and one degree is 14400. For 14641: degrees = 1,
        // minutes = 241 / 240 = 1, and the remainder is 1 quarter-second, so the text is "1° 1′
        // 0.25″".
        int seconds = value % 240;
        int minutes = value % 14400 / 240;
        int degrees = value / 14400;

        StringBuilder sb = new StringBuilder(sign);
        sb.append(degrees).append("\u00b0 ");
        // A zero minutes or seconds part is left out, so an exact degree value prints only the
        // degrees.
        if (minutes != 0) {
            sb.append(minutes).append("\u2032 ");
        }
        if (seconds != 0) {
            // Whole seconds print as integers; other values print as a float in steps of 0.25.
            if (seconds % 4 == 0) {
                sb.append(seconds / 4);
            }
            else {
                sb.append(seconds * 0.25f);
            }
            sb.append("\u2033");
        }
        return sb.toString();
    }
}
