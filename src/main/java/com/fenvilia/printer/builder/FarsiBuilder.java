package com.fenvilia.printer.builder;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.Bidi;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * Turns Persian text into Iran System bytes, the printer's Farsi code page. Each letter takes the
 * glyph of its joined form (Iran System has no shaping of its own), and the text is written right
 * to left, so the printer prints the bytes in the order they come.
 */
public final class FarsiBuilder {
    private static final String TAG = FarsiBuilder.class.getSimpleName();

    /**
     * Each row is a letter, then its isolated, final, initial and medial glyphs. A letter with no
     * final glyph does not join the letter before it; one with no initial glyph does not join the
     * letter after it.
     */
    private static final int[][] FORMS = {
            { 0x0621, 0x8F, 0, 0, 0 }, { 0x0622, 0x8D, 0x8D, 0, 0 },
            { 0x0623, 0x90, 0x91, 0, 0 }, { 0x0624, 0xF8, 0xF8, 0, 0 },
            { 0x0625, 0x90, 0x91, 0, 0 }, { 0x0626, 0xFD, 0xFC, 0x8E, 0x8E },
            { 0x0627, 0x90, 0x91, 0, 0 }, { 0x0628, 0x92, 0x92, 0x93, 0x93 },
            { 0x0629, 0xF9, 0xF9, 0, 0 }, { 0x062A, 0x96, 0x96, 0x97, 0x97 },
            { 0x062B, 0x98, 0x98, 0x99, 0x99 }, { 0x062C, 0x9A, 0x9A, 0x9B, 0x9B },
            { 0x062D, 0x9E, 0x9E, 0x9F, 0x9F }, { 0x062E, 0xA0, 0xA0, 0xA1, 0xA1 },
            { 0x062F, 0xA2, 0xA2, 0, 0 }, { 0x0630, 0xA3, 0xA3, 0, 0 },
            { 0x0631, 0xA4, 0xA4, 0, 0 }, { 0x0632, 0xA5, 0xA5, 0, 0 },
            { 0x0633, 0xA7, 0xA7, 0xA8, 0xA8 }, { 0x0634, 0xA9, 0xA9, 0xAA, 0xAA },
            { 0x0635, 0xAB, 0xAB, 0xAC, 0xAC }, { 0x0636, 0xAD, 0xAD, 0xAE, 0xAE },
            { 0x0637, 0xAF, 0xAF, 0xAF, 0xAF }, { 0x0638, 0xE0, 0xE0, 0xE0, 0xE0 },
            { 0x0639, 0xE1, 0xE2, 0xE4, 0xE3 }, { 0x063A, 0xE5, 0xE6, 0xE8, 0xE7 },
            { 0x0640, 0x8B, 0x8B, 0x8B, 0x8B }, { 0x0641, 0xE9, 0xE9, 0xEA, 0xEA },
            { 0x0642, 0xEB, 0xEB, 0xEC, 0xEC }, { 0x0643, 0xED, 0xED, 0xEE, 0xEE },
            { 0x0644, 0xF1, 0xF1, 0xF3, 0xF3 }, { 0x0645, 0xF4, 0xF4, 0xF5, 0xF5 },
            { 0x0646, 0xF6, 0xF6, 0xF7, 0xF7 }, { 0x0647, 0xF9, 0xF9, 0xFB, 0xFA },
            { 0x0648, 0xF8, 0xF8, 0, 0 }, { 0x0649, 0xFD, 0xFC, 0xFE, 0xFE },
            { 0x064A, 0xFD, 0xFC, 0xFE, 0xFE }, { 0x067E, 0x94, 0x94, 0x95, 0x95 },
            { 0x0686, 0x9C, 0x9C, 0x9D, 0x9D }, { 0x0698, 0xA6, 0xA6, 0, 0 },
            { 0x06A9, 0xED, 0xED, 0xEE, 0xEE }, { 0x06AF, 0xEF, 0xEF, 0xF0, 0xF0 },
            { 0x06CC, 0xFD, 0xFC, 0xFE, 0xFE }, { 0x060C, 0x8A, 0, 0, 0 },
            { 0x061B, 0x3B, 0, 0, 0 }, { 0x061F, 0x8C, 0, 0, 0 }, { 0x00A0, 0xFF, 0, 0, 0 } };

    /** Lam followed by one of these alefs prints as the one lam-alef glyph. */
    private static final String ALEFS = "\u0622\u0623\u0625\u0627";

    /** Vowel marks, which Iran System does not print and which do not break the joining. */
    private static final Pattern MARKS = Pattern.compile("[\u064B-\u0652\u0670]");

    /**
     * Converts Persian text to Iran System bytes, written right to left as a whole: Latin text and
     * digits are reversed with it, and brackets are mirrored.
     */
    public static byte[] UnicodeToIran(String text) {
        return toIran(text, false);
    }

    /**
     * Shapes text into Iran System glyphs and writes them in visual order: the whole text right
     * to left, or with keepLeftToRight as a right-to-left paragraph whose Latin text and digits
     * stay left to right. Characters outside the code page are written as '?'.
     */
    static byte[] toIran(String text, boolean keepLeftToRight) {
        // Marks go first, so the letters on either side of a mark are neighbours when shaped.
        text = MARKS.matcher(text).replaceAll("");
        int[] glyphs = shape(text);
        Bidi bidi = null;
        if (keepLeftToRight) {
            bidi = new Bidi();
            // The paragraph is set on the stripped text, so its indices match the glyphs array.
            bidi.setPara(text, Bidi.RTL, null);
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream(text.length());
        for (int visual = 0; visual < text.length(); visual++) {
            // Without Bidi the order is simply reversed: with three characters, visual 0 takes
            // logical 2.
            int logical = (bidi == null) ? text.length() - 1 - visual
                    : bidi.getLogicalIndex(visual);
            int glyph = glyphs[logical];
            if (glyph < 0) {
                // Skipped glyphs make the output shorter than the text.
                continue;
            }
            // ASCII brackets in a right-to-left run are written mirrored
            if (glyph < 0x80 && (bidi == null || (bidi.getLevelAt(logical) & 1) == 1)) {
                // getMirror leaves characters without a mirror unchanged, and turns '(' into ')'.
                glyph = UCharacter.getMirror(glyph);
            }
            output.write(glyph);
        }
        return output.toByteArray();
    }

    /**
     * Gives the glyph of each character in logical order, or -1 where nothing is printed (the
     * alef of a lam-alef, a zero width non-joiner).
     */
    private static int[] shape(String text) {
        int[] glyphs = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int[] forms = forms(c);
            // Lam-alef is tested before the lam's own forms, and i then steps past the alef.
            if (c == '\u0644' && i + 1 < text.length()
                    && ALEFS.indexOf(text.charAt(i + 1)) >= 0) {
                glyphs[i] = 0xF2;
                glyphs[++i] = -1;
            } else if (forms != null) {
                // Index 2 is the final form and 3 the initial; a letter between two joiners takes
                // the medial form at 4.
                boolean before = forms[2] != 0 && i > 0 && joinsNext(text.charAt(i - 1));
                boolean after = forms[3] != 0 && i + 1 < text.length()
                        && joinsPrevious(text.charAt(i + 1));
                glyphs[i] = forms[before ? (after ? 4 : 2) : (after ? 3 : 1)];
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                // Persian and Arabic-Indic digits share one range, so both digits five give 0x85.
                glyphs[i] = 0x80 + (c - '\u06F0');
            } else if (c >= '\u0660' && c <= '\u0669') {
                glyphs[i] = 0x80 + (c - '\u0660');
            } else if (c == '\u200C') {
                glyphs[i] = -1;
            } else {
                // ASCII passes through unchanged; any other unlisted character prints as '?'.
                glyphs[i] = (c < 0x80) ? c : '?';
            }
        }
        return glyphs;
    }

    /**
     * This is a linear search of FORMS, giving null for a character not listed.
     */
    private static int[] forms(char c) {
        for (int[] forms : FORMS) {
            if (forms[0] == c) {
                return forms;
            }
        }
        return null;
    }

    /**
     * The previous character joins forward only if it has an initial glyph.
     */
    private static boolean joinsNext(char c) {
        int[] forms = forms(c);
        return forms != null && forms[3] != 0;
    }

    /**
     * The next character joins back only if it has a final glyph.
     */
    private static boolean joinsPrevious(char c) {
        int[] forms = forms(c);
        return forms != null && forms[2] != 0;
    }
}
