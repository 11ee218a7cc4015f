package com.pelvatix.apduparser.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GsmDecoderTest {

    @Test
    public void testDecode7BitPacked() {
        // "x", escaped "[", "y", escaped euro sign.
        assertEquals("x[y\u20AC", GsmDecoder.decode7BitPacked(Utils.hexToBytes("F80D2FBF2903")));
        // Seven septets in seven octets: the spare bits hold a CR, which is padding.
        assertEquals("1234567", GsmDecoder.decode7BitPacked(Utils.hexToBytes("31D98C56B3DD1A")));
    }

    @Test
    public void testDecode8BitUnpacked() {
        // "Hi", escaped "{", then FF padding.
        assertEquals("Hi{", GsmDecoder.decode8BitUnpacked(Utils.hexToBytes("48691B28FFFF")));
    }

    @Test
    public void testDecode8BitUnpackedUcs2() {
        // 0x81 form: three characters, base pointer 0x0400; 'A' from the default alphabet, then
        // 0x041F and 0x0420. The FF after the counted characters is unused.
        assertEquals("A\u041F\u0420", GsmDecoder.decode8BitUnpacked(Utils.hexToBytes("810308419FA0FF")));
    }
}
