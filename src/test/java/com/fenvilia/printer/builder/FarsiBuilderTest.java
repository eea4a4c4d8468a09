package com.fenvilia.printer.builder;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class FarsiBuilderTest {
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void lettersTakeTheirJoinedGlyphs() {
        // ain initial, beh medial, ain final
        assertArrayEquals(bytes(0xE2, 0x93, 0xE4), FarsiBuilder.UnicodeToIran("عبع"));
        // a zero width non-joiner and a waw end the joining; alef after waw stands alone
        assertArrayEquals(bytes(0xF4, 0xFB, 0x90, 0xF8, 0xA1, 0xFC, 0xF5),
                FarsiBuilder.UnicodeToIran("می\u200Cخواهم"));
    }

    @Test
    public void onlyTheSecondKeepsLatinTextAndDigitsLeftToRight() {
        // mirrored brackets, '?' for a letter outside the code page, Persian digits
        String text = "کتاب ۱۲ ab\u00e9 (x)";
        // UnicodeToIran reverses the whole line, Latin and digits included; é, outside the code
        // page, becomes '?'.
        assertArrayEquals(bytes('(', 'x', ')', ' ', '?', 'b', 'a', ' ', 0x82, 0x81, ' ', 0x92, 0x91,
                0x97, 0xEE), FarsiBuilder.UnicodeToIran(text));
        // UnicodeToIranforEng keeps Latin runs and the digit order left to right.
        assertArrayEquals(bytes('a', 'b', '?', ' ', '(', 'x', ')', ' ', 0x81, 0x82, ' ', 0x92, 0x91,
                0x97, 0xEE), FarsiBuilderforEng.UnicodeToIranforEng(text));
    }
}
