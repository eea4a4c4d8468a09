package com.fenvilia.printer.builder;

/**
 * Turns Persian text mixed with Latin text into Iran System bytes, the printer's Farsi code page:
 * the text runs right to left, while Latin text and digits keep their left-to-right order.
 */
public final class FarsiBuilderforEng {
    private static final String TAG = FarsiBuilderforEng.class.getSimpleName();

    /**
     * Converts text to Iran System bytes in the visual order of a right-to-left paragraph, so
     * that Latin words and numbers read left to right within it.
     */
    public static byte[] UnicodeToIranforEng(String text) {
        // The true argument picks the layout where Latin text and digits keep their left-to-right
        // order. The Farsi charset calls UnicodeToIran instead.
        return FarsiBuilder.toIran(text, true);
    }
}
