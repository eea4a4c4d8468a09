/*
 * Converts print text that carries ESC '|' escape sequences into the bytes sent to a POS printer,
 * replacing each recognised sequence with a printer command and encoding the text around it. build
 * picks one of three paths from the charset and the Unicode flag: a normal path; a Farsi path that
 * also accepts forms with the ESC '|' prefix written after the command body; and an Arabic path
 * that first shapes and reorders the text right to left and, when a charset is given, puts all
 * commands ahead of the text. Each match is turned into command bytes by getPrinterCommand or its
 * Farsi variant, which tries getPrinterCommand first, and a null result leaves the raw sequence in
 * the output. Character width and height live in static fields, so a size command combines with
 * sizes set by earlier commands, even across build calls, until a reset command clears them.
 */
package com.fenvilia.printer.builder;

import com.fenvilia.BXLConst;
import com.fenvilia.printer.POSCommand;
import com.fenvilia.printer.PrinterCommand;
import com.fenvilia.printer.charset.Cp864;
import com.fenvilia.printer.charset.Farsi;
import com.fenvilia.printer.charset.Windows1251;
import com.fenvilia.printer.charset.Windows1256;
import com.fenvilia.util.BXLUtility;
import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;
import com.ibm.icu.text.Bidi;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jpos.POSPrinterConst;

/**
 * All members are static, so callers use the class directly; the pattern strings below are
 * assembled once at class load and compiled again on each build call.
 */
public final class EscapeSequenceBuilder {
    private static final String TAG = EscapeSequenceBuilder.class
            .getSimpleName();

    /**
     * A regex-escaped bar, so the patterns match a literal '|' and not an alternation.
     */
    private static final String VERTICAL_BAR = "\\|";
    /**
     * The two-character command prefix ESC then '|' as a regex; for example PAPER_CUT matches the
     * input "\x1b|P".
     */
    private static final String ESC = new String(new byte[] { 0x1b })
            + VERTICAL_BAR;
    /**
     * The same two characters in reverse order, '|' then ESC, used by the Arabic forms of the
     * commands.
     */
    private static final String ESC_ARABIC = VERTICAL_BAR
            + new String(new byte[] { 0x1b });

    /**
     * One ASCII digit; the quantifiers below attach to it, so ANY_DIGIT_CHARACTER + ZERO_OR_MORE
     * is "[0-9]*".
     */
    private static final String ANY_DIGIT_CHARACTER = "[0-9]";

    // flag
    private static final String DISABLED = "!";
    /**
     * Regex quantifiers, appended right after the element they apply to; the "!" above is a plain
     * literal in Java regex.
     */
    private static final String ZERO_OR_MORE = "*";
    private static final String ZERO_OR_ONE = "?";
    private static final String ONE_OR_MORE = "+";

    // printer control functions
    private static final String PAPER_CUT = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "P";
    /**
     * Digits are optional here, so both "\x1b|fP" and "\x1b|50fP" match; getPrinterCommand tells
     * them apart by length.
     */
    private static final String FEED_PAPER_CUT = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "fP";
    private static final String FEED_PAPER_CUT_STAMP = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "sP";
    private static final String FIRE_STAMP = ESC + "sL";
    /**
     * "\x1b|B" with no digits also matches, but getPrinterCommand then cannot parse a number and
     * returns null.
     */
    private static final String PRINT_BITMAP = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "B";
    private static final String PRINT_TOP_LOGO = ESC + "tL";
    private static final String PRINT_BOTTOM_LOGO = ESC + "bL";
    /**
     * Optional count of lines, for example "\x1b|3lF"; with no digits one line is fed.
     */
    private static final String FEED_LINES = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "lF";
    private static final String FEED_UNITS = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "uF";
    private static final String FEED_REVERSE = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "rF";
    /**
     * At least one digit is required for this form and the next two, so "\x1b|E" is not matched.
     */
    private static final String PASS_THROUGH_EMBEDDED_DATA = ESC
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "E";
    private static final String PRINT_IN_LINE_BARCODE = ESC
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "R";
    /**
     * The escaped star is a literal '*' that follows the prefix, as in "\x1b|*2dL".
     */
    private static final String PRINT_IN_LINE_RULED_LINE = ESC + "\\*"
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "dL";
    private static final String FONT_TYPEFACE_SELECTION = ESC
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "fT";

    // character effect functions
    private static final String BOLD = ESC + DISABLED + ZERO_OR_ONE + "bC";
    /**
     * An optional '!' and then at most one digit before "uC", so "\x1b|!uC", "\x1b|2uC" and
     * "\x1b|uC" all match.
     */
    private static final String UNDERLINE = ESC + DISABLED + ZERO_OR_ONE
            + ANY_DIGIT_CHARACTER + ZERO_OR_ONE + "uC";
    private static final String ITALIC = ESC + DISABLED + ZERO_OR_ONE + "iC";
    private static final String ALTERNATE_COLOR = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "rC";
    /**
     * The optional '!' sits right after the prefix, which is why the converter checks index 2 for
     * it.
     */
    private static final String REVERSE_VIDEO = ESC + DISABLED + ZERO_OR_ONE
            + "rvC";
    private static final String SHADING = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "sC";

    // character size functions
    private static final String SINGLE_HIGH_WIDE = ESC + "1C";
    private static final String DOUBLE_WIDE = ESC + "2C";
    private static final String DOUBLE_HIGH = ESC + "3C";
    private static final String DOUBLE_HIGH_WIDE = ESC + "4C";
    /**
     * Exactly one digit is allowed for horizontal and vertical scaling; "\x1b|12hC" is not
     * matched.
     */
    private static final String SCALE_HORIZONTALLY = ESC + ANY_DIGIT_CHARACTER
            + "hC";
    private static final String SCALE_VERTICALLY = ESC + ANY_DIGIT_CHARACTER
            + "vC";

    // RGB color function
    private static final String RGB_COLOR = ESC + ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "fC";

    // text level functions
    private static final String SUB_SCRIPT = ESC + DISABLED + ZERO_OR_ONE
            + "tbC";
    private static final String SUPER_SCRIPT = ESC + DISABLED + ZERO_OR_ONE
            + "tpC";

    // justification functions
    private static final String CENTER = ESC + "cA";
    private static final String RIGHT_JUSTIFY = ESC + "rA";
    private static final String LEFT_JUSTIFY = ESC + "lA";

    // printing style functions
    private static final String STRIKE_THROUGH = ESC + DISABLED + ZERO_OR_ONE
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "stC";

    // font functions
    private static final String FONT_A = ESC + "aM";
    private static final String FONT_B = ESC + "bM";
    private static final String FONT_C = ESC + "cM";
    private static final String NORMAL = ESC + "N";

    // printer control functions
    private static final String PAPER_CUT_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "P";
    /**
     * The Arabic forms repeat the bodies of the normal forms with the reversed prefix '|' ESC in
     * front.
     */
    private static final String FEED_PAPER_CUT_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "fP";
    private static final String FEED_PAPER_CUT_STAMP_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "sP";
    private static final String FIRE_STAMP_ARABIC = ESC_ARABIC + "sL";
    private static final String PRINT_BITMAP_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "B";
    private static final String PRINT_TOP_LOGO_ARABIC = ESC_ARABIC + "tL";
    private static final String PRINT_BOTTOM_LOGO_ARABIC = ESC_ARABIC + "bL";
    private static final String FEED_LINES_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "lF";
    private static final String FEED_UNITS_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "uF";
    private static final String FEED_REVERSE_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "rF";
    private static final String PASS_THROUGH_EMBEDDED_DATA_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "E";
    private static final String PRINT_IN_LINE_BARCODE_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "R";
    private static final String PRINT_IN_LINE_RULED_LINE_ARABIC = ESC_ARABIC
            + "\\*" + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "dL";
    private static final String FONT_TYPEFACE_SELECTION_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "fT";

    // character effect functions
    private static final String BOLD_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + "bC";
    private static final String UNDERLINE_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + ANY_DIGIT_CHARACTER + ZERO_OR_ONE + "uC";
    private static final String ITALIC_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + "iC";
    private static final String ALTERNATE_COLOR_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "rC";
    private static final String REVERSE_VIDEO_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + "rvC";
    private static final String SHADING_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "sC";

    // character size functions
    private static final String SINGLE_HIGH_WIDE_ARABIC = ESC_ARABIC + "1C";
    private static final String DOUBLE_WIDE_ARABIC = ESC_ARABIC + "2C";
    private static final String DOUBLE_HIGH_ARABIC = ESC_ARABIC + "3C";
    private static final String DOUBLE_HIGH_WIDE_ARABIC = ESC_ARABIC + "4C";
    private static final String SCALE_HORIZONTALLY_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + "hC";
    private static final String SCALE_VERTICALLY_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + "vC";

    // RGB color function
    private static final String RGB_COLOR_ARABIC = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "fC";

    // text level functions
    private static final String SUB_SCRIPT_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + "tbC";
    private static final String SUPER_SCRIPT_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + "tpC";

    // justification functions
    private static final String CENTER_ARABIC = ESC_ARABIC + "cA";
    private static final String RIGHT_JUSTIFY_ARABIC = ESC_ARABIC + "rA";
    private static final String LEFT_JUSTIFY_ARABIC = ESC_ARABIC + "lA";

    // printing style functions
    private static final String STRIKE_THROUGH_ARABIC = ESC_ARABIC + DISABLED
            + ZERO_OR_ONE + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "stC";

    // font functions
    private static final String FONT_A_ARABIC = ESC_ARABIC + "aM";
    private static final String FONT_B_ARABIC = ESC_ARABIC + "bM";
    private static final String FONT_C_ARABIC = ESC_ARABIC + "cM";
    private static final String NORMAL_ARABIC = ESC_ARABIC + "N";

    // Exceptional function
    private static final String PAPER_CUT_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "P";
    /**
     * These forms have no prefix at all and match only the bare command body, such as "lF" or
     * "!bC".
     */
    private static final String FEED_PAPER_CUT_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "fP";
    private static final String FEED_PAPER_CUT_STAMP_ARABIC_EXCEPTION = ESC_ARABIC
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "sP";
    private static final String FIRE_STAMP_ARABIC_EXCEPTION = "sL";
    private static final String PRINT_BITMAP_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "B";
    private static final String PRINT_TOP_LOGO_ARABIC_EXCEPTION = "tL";
    private static final String PRINT_BOTTOM_LOGO_ARABIC_EXCEPTION = "bL";
    private static final String FEED_LINES_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "lF";
    private static final String FEED_UNITS_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "uF";
    private static final String FEED_REVERSE_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "rF";
    private static final String PASS_THROUGH_EMBEDDED_DATA_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ONE_OR_MORE + "E";
    private static final String PRINT_IN_LINE_BARCODE_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ONE_OR_MORE + "R";
    private static final String PRINT_IN_LINE_RULED_LINE_ARABIC_EXCEPTION = "\\*"
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "dL";
    private static final String FONT_TYPEFACE_SELECTION_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ONE_OR_MORE + "fT";
    private static final String BOLD_ARABIC_EXCEPTION = DISABLED + ZERO_OR_ONE
            + "bC";
    private static final String UNDERLINE_ARABIC_EXCEPTION = DISABLED
            + ZERO_OR_ONE + ANY_DIGIT_CHARACTER + ZERO_OR_ONE + "uC";
    private static final String ITALIC_ARABIC_EXCEPTION = DISABLED
            + ZERO_OR_ONE + "iC";
    private static final String ALTERNATE_COLOR_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "rC";
    private static final String REVERSE_VIDEO_ARABIC_EXCEPTION = DISABLED
            + ZERO_OR_ONE + "rvC";
    private static final String SHADING_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "sC";
    // character size functions
    private static final String SINGLE_HIGH_WIDE_ARABIC_EXCEPTION = "1C";
    private static final String DOUBLE_WIDE_ARABIC_EXCEPTION = "2C";
    private static final String DOUBLE_HIGH_ARABIC_EXCEPTION = "3C";
    private static final String DOUBLE_HIGH_WIDE_ARABIC_EXCEPTION = "4C";
    private static final String SCALE_HORIZONTALLY_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + "hC";
    private static final String SCALE_VERTICALLY_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + "vC";
    // RGB color function
    private static final String RGB_COLOR_ARABIC_EXCEPTION = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "fC";
    // text level functions
    private static final String SUB_SCRIPT_ARABIC_EXCEPTION = DISABLED
            + ZERO_OR_ONE + "tbC";
    private static final String SUPER_SCRIPT_ARABIC_EXCEPTION = DISABLED
            + ZERO_OR_ONE + "tpC";
    // justification functions
    private static final String CENTER_ARABIC_EXCEPTION = "cA";
    private static final String RIGHT_JUSTIFY_ARABIC_EXCEPTION = "rA";
    private static final String LEFT_JUSTIFY_ARABIC_EXCEPTION = "lA";
    // printing style functions
    private static final String STRIKE_THROUGH_ARABIC_EXCEPTION = DISABLED
            + ZERO_OR_ONE + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "stC";
    // font functions
    private static final String FONT_A_ARABIC_EXCEPTION = "aM";
    private static final String FONT_B_ARABIC_EXCEPTION = "bM";
    private static final String FONT_C_ARABIC_EXCEPTION = "cM";
    private static final String NORMAL_ARABIC_EXCEPTION = "N";

    // printer control functions
    private static final String PAPER_CUT_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "P" + ESC;
    /**
     * The Farsi forms put the ESC '|' prefix after the command body, for example "3lF\x1b|" for a
     * three-line feed.
     */
    private static final String FEED_PAPER_CUT_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "fP" + ESC;
    private static final String FEED_PAPER_CUT_STAMP_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "sP" + ESC;
    private static final String FIRE_STAMP_FARSI = "sL" + ESC;
    private static final String PRINT_BITMAP_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "B" + ESC;
    private static final String PRINT_TOP_LOGO_FARSI = "tL" + ESC;
    private static final String PRINT_BOTTOM_LOGO_FARSI = "bL" + ESC;
    private static final String FEED_LINES_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "lF" + ESC;
    private static final String FEED_UNITS_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "uF" + ESC;
    private static final String FEED_REVERSE_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "rF" + ESC;
    private static final String PASS_THROUGH_EMBEDDED_DATA_FARSI = ANY_DIGIT_CHARACTER
            + ONE_OR_MORE + "E" + ESC;
    private static final String PRINT_IN_LINE_BARCODE_FARSI = ANY_DIGIT_CHARACTER
            + ONE_OR_MORE + "R" + ESC;
    private static final String PRINT_IN_LINE_RULED_LINE_FARSI = "\\*"
            + ANY_DIGIT_CHARACTER + ONE_OR_MORE + "dL" + ESC;
    private static final String FONT_TYPEFACE_SELECTION_FARSI = ANY_DIGIT_CHARACTER
            + ONE_OR_MORE + "fT" + ESC;

    // character effect functions
    private static final String BOLD_FARSI = DISABLED + ZERO_OR_ONE + "bC" + ESC;
    /**
     * As with the normal underline form, an optional '!' and an optional single digit, but at the
     * start of the string.
     */
    private static final String UNDERLINE_FARSI = DISABLED + ZERO_OR_ONE
            + ANY_DIGIT_CHARACTER + ZERO_OR_ONE + "uC" + ESC;
    private static final String ITALIC_FARSI = DISABLED + ZERO_OR_ONE + "iC"
            + ESC;
    private static final String ALTERNATE_COLOR_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "rC" + ESC;
    private static final String REVERSE_VIDEO_FARSI = DISABLED + ZERO_OR_ONE
            + "rvC" + ESC;
    private static final String SHADING_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "sC" + ESC;

    // character size functions
    private static final String SINGLE_HIGH_WIDE_FARSI = "1C" + ESC;
    private static final String DOUBLE_WIDE_FARSI = "2C" + ESC;
    private static final String DOUBLE_HIGH_FARSI = "3C" + ESC;
    private static final String DOUBLE_HIGH_WIDE_FARSI = "4C" + ESC;
    private static final String SCALE_HORIZONTALLY_FARSI = ANY_DIGIT_CHARACTER
            + "hC" + ESC;
    private static final String SCALE_VERTICALLY_FARSI = ANY_DIGIT_CHARACTER
            + "vC" + ESC;

    // RGB color function
    private static final String RGB_COLOR_FARSI = ANY_DIGIT_CHARACTER
            + ZERO_OR_MORE + "fC" + ESC;

    // text level functions
    private static final String SUB_SCRIPT_FARSI = DISABLED + ZERO_OR_ONE
            + "tbC" + ESC;
    private static final String SUPER_SCRIPT_FARSI = DISABLED + ZERO_OR_ONE
            + "tpC" + ESC;

    // justification functions
    private static final String CENTER_FARSI = "cA" + ESC;
    private static final String RIGHT_JUSTIFY_FARSI = "rA" + ESC;
    private static final String LEFT_JUSTIFY_FARSI = "lA" + ESC;

    // printing style functions
    private static final String STRIKE_THROUGH_FARSI = DISABLED + ZERO_OR_ONE
            + ANY_DIGIT_CHARACTER + ZERO_OR_MORE + "stC" + ESC;

    // font functions
    private static final String FONT_A_FARSI = "aM" + ESC;
    private static final String FONT_B_FARSI = "bM" + ESC;
    private static final String FONT_C_FARSI = "cM" + ESC;
    private static final String NORMAL_FARSI = "N" + ESC;

    // All functions
    private static final String PATTERN = new StringBuilder("("
            + PAPER_CUT).append(")|").append("(").append(FEED_PAPER_CUT)
            .append(")|").append("(").append(FEED_PAPER_CUT_STAMP).append(")|")
            .append("(").append(FIRE_STAMP).append(")|").append("(")
            .append(PRINT_BITMAP).append(")|").append("(").append(PRINT_TOP_LOGO)
            .append(")|").append("(").append(PRINT_BOTTOM_LOGO).append(")|")
            .append("(").append(FEED_LINES).append(")|").append("(")
            .append(FEED_UNITS).append(")|").append("(").append(FEED_REVERSE)
            .append(")|").append("(").append(PASS_THROUGH_EMBEDDED_DATA)
            .append(")|").append("(").append(PRINT_IN_LINE_BARCODE)
            .append(")|").append("(").append(PRINT_IN_LINE_RULED_LINE)
            .append(")|").append("(").append(FONT_TYPEFACE_SELECTION)
            .append(")|").append("(").append(BOLD).append(")|").append("(")
            .append(UNDERLINE).append(")|").append("(").append(ITALIC)
            .append(")|").append("(").append(ALTERNATE_COLOR).append(")|")
            .append("(").append(REVERSE_VIDEO).append(")|").append("(")
            .append(SHADING).append(")|").append("(").append(SINGLE_HIGH_WIDE)
            .append(")|").append("(").append(DOUBLE_WIDE).append(")|")
            .append("(").append(DOUBLE_HIGH).append(")|").append("(")
            .append(DOUBLE_HIGH_WIDE).append(")|").append("(")
            .append(SCALE_HORIZONTALLY).append(")|").append("(")
            .append(SCALE_VERTICALLY).append(")|").append("(").append(RGB_COLOR)
            .append(")|").append("(").append(SUB_SCRIPT).append(")|")
            .append("(").append(SUPER_SCRIPT).append(")|").append("(")
            .append(CENTER).append(")|").append("(").append(RIGHT_JUSTIFY)
            .append(")|").append("(").append(LEFT_JUSTIFY).append(")|")
            .append("(").append(STRIKE_THROUGH).append(")|").append("(")
            .append(FONT_A).append(")|").append("(").append(FONT_B)
            .append(")|").append("(").append(FONT_C).append(")|").append("(")
            .append(NORMAL).append(")").toString();

    /**
     * One alternation of the bare command bodies, each in its own capture group, in the same order
     * as PATTERN.
     */
    private static final String PATTERN_FOR_ARABIC_EXCEPTION = new StringBuilder(
            "(" + PAPER_CUT_ARABIC_EXCEPTION).append(")|")
            .append("(" + FEED_PAPER_CUT_ARABIC_EXCEPTION).append(")|")
            .append("(" + FEED_PAPER_CUT_STAMP_ARABIC_EXCEPTION).append(")|")
            .append("(" + FIRE_STAMP_ARABIC_EXCEPTION).append(")|")
            .append("(" + PRINT_BITMAP_ARABIC_EXCEPTION).append(")|")
            .append("(" + PRINT_TOP_LOGO_ARABIC_EXCEPTION).append(")|")
            .append("(" + PRINT_BOTTOM_LOGO_ARABIC_EXCEPTION).append(")|")
            .append("(" + FEED_LINES_ARABIC_EXCEPTION).append(")|")
            .append("(" + FEED_UNITS_ARABIC_EXCEPTION).append(")|")
            .append("(" + FEED_REVERSE_ARABIC_EXCEPTION).append(")|")
            .append("(" + PASS_THROUGH_EMBEDDED_DATA_ARABIC_EXCEPTION).append(")|")
            .append("(" + PRINT_IN_LINE_BARCODE_ARABIC_EXCEPTION).append(")|")
            .append("(" + PRINT_IN_LINE_RULED_LINE_ARABIC_EXCEPTION).append(")|")
            .append("(" + FONT_TYPEFACE_SELECTION_ARABIC_EXCEPTION).append(")|")
            .append("(" + BOLD_ARABIC_EXCEPTION).append(")|")
            .append("(" + UNDERLINE_ARABIC_EXCEPTION).append(")|")
            .append("(" + ITALIC_ARABIC_EXCEPTION).append(")|")
            .append("(" + ALTERNATE_COLOR_ARABIC_EXCEPTION).append(")|")
            .append("(" + REVERSE_VIDEO_ARABIC_EXCEPTION).append(")|")
            .append("(" + SHADING_ARABIC_EXCEPTION).append(")|")
            .append("(" + SINGLE_HIGH_WIDE_ARABIC_EXCEPTION).append(")|")
            .append("(" + DOUBLE_WIDE_ARABIC_EXCEPTION).append(")|")
            .append("(" + DOUBLE_HIGH_ARABIC_EXCEPTION).append(")|")
            .append("(" + DOUBLE_HIGH_WIDE_ARABIC_EXCEPTION).append(")|")
            .append("(" + SCALE_HORIZONTALLY_ARABIC_EXCEPTION).append(")|")
            .append("(" + SCALE_VERTICALLY_ARABIC_EXCEPTION).append(")|")
            .append("(" + RGB_COLOR_ARABIC_EXCEPTION).append(")|")
            .append("(" + SUB_SCRIPT_ARABIC_EXCEPTION).append(")|")
            .append("(" + SUPER_SCRIPT_ARABIC_EXCEPTION).append(")|")
            .append("(" + CENTER_ARABIC_EXCEPTION).append(")|")
            .append("(" + RIGHT_JUSTIFY_ARABIC_EXCEPTION).append(")|")
            .append("(" + LEFT_JUSTIFY_ARABIC_EXCEPTION).append(")|")
            .append("(" + STRIKE_THROUGH_ARABIC_EXCEPTION).append(")|")
            .append("(" + FONT_A_ARABIC_EXCEPTION).append(")|")
            .append("(" + FONT_B_ARABIC_EXCEPTION).append(")|")
            .append("(" + FONT_C_ARABIC_EXCEPTION).append(")|")
            .append("(" + NORMAL_ARABIC_EXCEPTION).append(")").toString();

    /**
     * Starts with "|(" so that it can be appended to PATTERN and extend that alternation with the
     * reversed-prefix forms.
     */
    private static final String PATTERN_ARABIC = new StringBuilder("|("
            + PAPER_CUT_ARABIC).append(")").append("|(")
            .append(FEED_PAPER_CUT_ARABIC).append(")").append("|(")
            .append(FEED_PAPER_CUT_STAMP_ARABIC).append(")").append("|(")
            .append(FIRE_STAMP_ARABIC).append(")").append("|(")
            .append(PRINT_BITMAP_ARABIC).append(")").append("|(")
            .append(PRINT_TOP_LOGO_ARABIC).append(")").append("|(")
            .append(PRINT_BOTTOM_LOGO_ARABIC).append(")").append("|(")
            .append(FEED_LINES_ARABIC).append(")").append("|(")
            .append(FEED_UNITS_ARABIC).append(")").append("|(")
            .append(FEED_REVERSE_ARABIC).append(")").append("|(")
            .append(PASS_THROUGH_EMBEDDED_DATA_ARABIC).append(")").append("|(")
            .append(PRINT_IN_LINE_BARCODE_ARABIC).append(")").append("|(")
            .append(PRINT_IN_LINE_RULED_LINE_ARABIC).append(")").append("|(")
            .append(FONT_TYPEFACE_SELECTION_ARABIC).append(")").append("|(")
            .append(BOLD_ARABIC).append(")").append("|(")
            .append(UNDERLINE_ARABIC).append(")").append("|(")
            .append(ITALIC_ARABIC).append(")").append("|(")
            .append(ALTERNATE_COLOR_ARABIC).append(")").append("|(")
            .append(REVERSE_VIDEO_ARABIC).append(")").append("|(")
            .append(SHADING_ARABIC).append(")").append("|(")
            .append(SINGLE_HIGH_WIDE_ARABIC).append(")").append("|(")
            .append(DOUBLE_WIDE_ARABIC).append(")").append("|(")
            .append(DOUBLE_HIGH_ARABIC).append(")").append("|(")
            .append(DOUBLE_HIGH_WIDE_ARABIC).append(")").append("|(")
            .append(SCALE_HORIZONTALLY_ARABIC).append(")").append("|(")
            .append(SCALE_VERTICALLY_ARABIC).append(")").append("|(")
            .append(RGB_COLOR_ARABIC).append(")").append("|(")
            .append(SUB_SCRIPT_ARABIC).append(")").append("|(")
            .append(SUPER_SCRIPT_ARABIC).append(")").append("|(")
            .append(CENTER_ARABIC).append(")").append("|(")
            .append(RIGHT_JUSTIFY_ARABIC).append(")").append("|(")
            .append(LEFT_JUSTIFY_ARABIC).append(")").append("|(")
            .append(STRIKE_THROUGH_ARABIC).append(")").append("|(")
            .append(FONT_A_ARABIC).append(")").append("|(")
            .append(FONT_B_ARABIC).append(")").append("|(")
            .append(FONT_C_ARABIC).append(")").append("|(")
            .append(NORMAL_ARABIC).append(")").toString();

    /**
     * Also starts with "|(", so build compiles PATTERN + PATTERN_FARSI as one alternation where
     * the ESC '|' prefixed forms come first.
     */
    private static final String PATTERN_FARSI = new StringBuilder("|("
            + PAPER_CUT_FARSI).append(")").append("|(")
            .append(FEED_PAPER_CUT_FARSI).append(")").append("|(")
            .append(FEED_PAPER_CUT_STAMP_FARSI).append(")").append("|(")
            .append(FIRE_STAMP_FARSI).append(")").append("|(")
            .append(PRINT_BITMAP_FARSI).append(")").append("|(")
            .append(PRINT_TOP_LOGO_FARSI).append(")").append("|(")
            .append(PRINT_BOTTOM_LOGO_FARSI).append(")").append("|(")
            .append(FEED_LINES_FARSI).append(")").append("|(")
            .append(FEED_UNITS_FARSI).append(")").append("|(")
            .append(FEED_REVERSE_FARSI).append(")").append("|(")
            .append(PASS_THROUGH_EMBEDDED_DATA_FARSI).append(")").append("|(")
            .append(PRINT_IN_LINE_BARCODE_FARSI).append(")").append("|(")
            .append(PRINT_IN_LINE_RULED_LINE_FARSI).append(")").append("|(")
            .append(FONT_TYPEFACE_SELECTION_FARSI).append(")").append("|(")
            .append(BOLD_FARSI).append(")").append("|(")
            .append(UNDERLINE_FARSI).append(")").append("|(")
            .append(ITALIC_FARSI).append(")").append("|(")
            .append(ALTERNATE_COLOR_FARSI).append(")").append("|(")
            .append(REVERSE_VIDEO_FARSI).append(")").append("|(")
            .append(SHADING_FARSI).append(")").append("|(")
            .append(SINGLE_HIGH_WIDE_FARSI).append(")").append("|(")
            .append(DOUBLE_WIDE_FARSI).append(")").append("|(")
            .append(DOUBLE_HIGH_FARSI).append(")").append("|(")
            .append(DOUBLE_HIGH_WIDE_FARSI).append(")").append("|(")
            .append(SCALE_HORIZONTALLY_FARSI).append(")").append("|(")
            .append(SCALE_VERTICALLY_FARSI).append(")").append("|(")
            .append(RGB_COLOR_FARSI).append(")").append("|(")
            .append(SUB_SCRIPT_FARSI).append(")").append("|(")
            .append(SUPER_SCRIPT_FARSI).append(")").append("|(")
            .append(CENTER_FARSI).append(")").append("|(")
            .append(RIGHT_JUSTIFY_FARSI).append(")").append("|(")
            .append(LEFT_JUSTIFY_FARSI).append(")").append("|(")
            .append(STRIKE_THROUGH_FARSI).append(")").append("|(")
            .append(FONT_A_FARSI).append(")").append("|(")
            .append(FONT_B_FARSI).append(")").append("|(")
            .append(FONT_C_FARSI).append(")").append("|(")
            .append(NORMAL_FARSI).append(")").toString();

    /**
     * Horizontal size, kept as a multiple of 16 from 0 to 112; added to characterHeight to form
     * the byte sent after SELECT_CHARACTER_SIZE.
     */
    private static int characterWidth;
    /**
     * Vertical size from 0 to 7; with characterWidth 16 and characterHeight 1 the size byte is 17.
     */
    private static int characterHeight;

    /**
     * Set by build at the start of each call so that only one of the three is true for the chosen
     * path.
     */
    private static boolean inputNormal = false;
    private static boolean inputArabic = false;
    private static boolean inputFarsi = false;

    private static byte[] ptrData = null;

    public static byte[] getPtrData() {
        return ptrData;
    }

    public static void setPtrData(byte[] ptrData) {
        EscapeSequenceBuilder.ptrData = ptrData;
    }

    /**
     * Selects the converter for Farsi text in build; the default uses FarsiBuilderforEng.
     */
    private static int optReorderForFarsi = BXLConst.OPT_REORDER_FARSI_RTL;

    public static int getOptReorderForFarsi() {
        return optReorderForFarsi;
    }

    /**
     * Any value other than OPT_REORDER_FARSI_RTL makes build convert Farsi text with FarsiBuilder
     * instead.
     */
    public static void setOptReorderForFarsi(int reorder) {
        EscapeSequenceBuilder.optReorderForFarsi = reorder;
    }

    /**
     * Returns the printer bytes for input. charset chooses the path and, when not null, encodes
     * the final result; charsetName encodes each text piece when charset is null; charsetCommand
     * is placed at the start of the charset-encoded result only; isUnicodePOSPrinter set to true
     * forces the normal path whatever the charset.
     */
    public static byte[] build(String input, Charset charset,
            String charsetName, byte[] charsetCommand,
            boolean isUnicodePOSPrinter) {
        byte[] data = null;

        // Cp864 and Windows1256 select the Arabic path and Farsi selects the Farsi path, but only
        // for printers that are not Unicode.
        if (((charset instanceof Cp864) || (charset instanceof Windows1256))
                && !isUnicodePOSPrinter) {
            inputArabic = true;
            inputFarsi = false;
            inputNormal = false;
        } else if ((charset instanceof Farsi) && !isUnicodePOSPrinter) {
            inputFarsi = true;
            inputArabic = false;
            inputNormal = false;
        } else {
            // This also covers a null charset, because instanceof is false for null, and every
            // other charset.
            inputNormal = true;
            inputFarsi = false;
            inputArabic = false;
        }

        if (inputNormal) {
            // pattern
            Pattern pattern = Pattern.compile(PATTERN);
            // Java tries the alternatives in order at each position and takes the first that
            // matches, so the order of PATTERN decides overlaps; for example "\x1b|2C" is not
            // taken by UNDERLINE because 'C' is not 'u', and DOUBLE_WIDE then matches it.
            Matcher matcher = pattern.matcher(input);
            // Builds the charset-encoded result: the text with each mapped sequence replaced in
            // place by its command.
            StringBuffer replacedBuffer = new StringBuffer();

            // escape sequence
            if (charsetCommand != null) {
                // new String uses the platform default charset; the command text is encoded again
                // with charset at the end, and it never reaches the null-charset result built from
                // commandList.
                replacedBuffer.append(new String(charsetCommand));
            }

            // find printer command position
            LinkedList<byte[]> commandList = new LinkedList<>();
            // prev marks the start of text not yet copied into commandList; it moves only when a
            // sequence is replaced.
            int from = 0;
            int to = 0;
            int prev = 0;
            int dataLength = 0;
            // Each pass turns one match into command bytes; commandList gets the text before the
            // match and then the command, so the null-charset result keeps the original order.
            while (matcher.find()) {
                from = matcher.start();
                to = matcher.end();
                String matchedString = input.substring(from, to);
                // get printer command
                String escapeSequence = getPrinterCommand(matchedString);
                // Neither buffer nor prev moves here, so the raw sequence stays in the text and is
                // copied with the next gap or the trailer.
                if (escapeSequence == null) {
                    continue;
                }
                // quoted: appendReplacement reads '$' and '\\' as group references and escapes
                matcher.appendReplacement(replacedBuffer, Matcher.quoteReplacement(escapeSequence));

                // get text
                String text = input.substring(prev, from);
                // The text piece is encoded with charsetName when given, otherwise with the
                // platform default.
                try {
                    if (charsetName == null) {
                        data = text.getBytes();
                    } else {
                        data = text.getBytes(charsetName);
                    }
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    // An unknown charsetName falls back to the platform default instead of failing
                    // the whole build.
                    data = text.getBytes();
                } finally {
                    // The finally block adds the piece whatever path set data, and dataLength
                    // keeps the exact total for the buffer allocated at the end.
                    commandList.add(data);
                    dataLength += data.length;
                }

                // get command
                data = escapeSequence.getBytes();
                // The command bytes come from the String form with the platform default charset,
                // so they are added to the total length like the text.
                commandList.add(data);
                dataLength += data.length;

                // prev is the start index of the next region
                prev = to;
            }

            // Trailing text after the last replaced command. When none was replaced, prev stays 0
            // and the whole input is appended here.
            if (prev < input.length()) {
                // The trailer goes into both results: as text here, and as bytes in commandList
                // below.
                replacedBuffer.append(input.substring(prev, input.length()));

                // Encoded with the same charsetName and fallback rule as the pieces between
                // matches.
                String trailerText = input.substring(prev, input.length());
                try {
                    if (charsetName == null) {
                        data = trailerText.getBytes();
                    } else {
                        data = trailerText.getBytes(charsetName);
                    }
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    data = trailerText.getBytes();
                } finally {
                    commandList.add(data);
                    dataLength += data.length;
                }
            }

            // return printer command
            if (charset != null) {
                // Windows1251 is handled one character at a time so that the four characters
                // checked below can bypass the charset.
                if (charset instanceof Windows1251) {
                    String text = replacedBuffer.toString();
                    String chr = "";
                    int s = 0;
                    // Room for two bytes per character, which the special characters need; the
                    // bytes written are trimmed at the end.
                    ByteBuffer wpc1251 = ByteBuffer.allocate(text.length() * 2);
                    for (int i = 0; i < text.length(); i++) {
                        // The char value is widened to int so that it can be compared with the
                        // code points below.
                        s = text.charAt(i);
                        // these characters are written as their two raw code bytes
                        if (s == 0x04AE		// Ү
                                || s == 0x04AF	// ү
                                || s == 0x04E8	// Ө
                                || s == 0x04E9	// ө
                                ) {
                            wpc1251.put((byte) ((s >>> 8) & 0xFF));
                            wpc1251.put((byte) (s & 0xFF));
                        } else {
                            // Formats the single code point back into a one-character String so it
                            // can be encoded with charset.
                            chr = String.format("%c", s);
                            wpc1251.put(chr.getBytes(charset));
                        }
                    }
                    // Only the bytes up to position were written, so the copy drops the unused
                    // tail of the buffer.
                    return BXLUtility.copyOfRange(wpc1251.array(), 0, wpc1251.position());
                } else
                    return replacedBuffer.toString().getBytes(charset);
            } else {
                // dataLength equals the sum of all piece lengths, so the buffer fills exactly and
                // its backing array is the whole result.
                ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
                for (byte[] command : commandList) {
                    byteBuffer.put(command);
                }
                return byteBuffer.array();
            }
        } else if (inputFarsi) {

            // pattern
            Pattern pattern = Pattern.compile(PATTERN + PATTERN_FARSI);
            // Because find scans from left to right, a suffix form that starts earlier wins; in
            // "AN\x1b|bC" the match is "N\x1b|", the Farsi normal-reset form, and not the bold
            // command.
            Matcher matcher = pattern.matcher(input);
            StringBuffer replacedBuffer = new StringBuffer();

            // escape sequence
            if (charsetCommand != null) {
                // Goes only into replacedBuffer; the value returned by this path is built from
                // commandList alone.
                replacedBuffer.append(new String(charsetCommand));
            }

            // find printer command position
            LinkedList<byte[]> commandList = new LinkedList<>();
            int from = 0;
            int to = 0;
            int prev = 0;
            int dataLength = 0;
            // Holds each piece before it is added to commandList; tempText is the text between the
            // last replaced command and the current match.
            byte[] dataTemp = null;
            String tempText = null;

            while (matcher.find()) {
                from = matcher.start();
                to = matcher.end();

                String matchedString = input.substring(from, to);

                // get printer command - Farsi
                String escapeSequenceFarsi = getPrinterCommandFarsi(matchedString);
                // An unmapped match is left in the text, and prev stays put, so it becomes part of
                // the next text piece.
                if (escapeSequenceFarsi == null) {
                    continue;
                }
                // quoteReplacement keeps '$' and '\\' in the command from being read as group
                // references.
                matcher.appendReplacement(replacedBuffer,
                        Matcher.quoteReplacement(escapeSequenceFarsi));

                // get text
                tempText = input.substring(prev, from);
                // The Farsi converters turn text into printer bytes directly, so charsetName plays
                // no part on this path.
                if (optReorderForFarsi == BXLConst.OPT_REORDER_FARSI_RTL) {
                    dataTemp = FarsiBuilderforEng.UnicodeToIranforEng(tempText);
                } else {
                    dataTemp = FarsiBuilder.UnicodeToIran(tempText);
                }
                commandList.add(dataTemp);
                dataLength += dataTemp.length;

                // get command
                dataTemp = escapeSequenceFarsi.getBytes();
                // Commands are added after their preceding text, so the output keeps the order of
                // the input.
                commandList.add(dataTemp);
                dataLength += dataTemp.length;

                // prev is the start index of the next region
                prev = to;
            }

            // The trailer after the last replaced command. When none was replaced, prev is 0 and
            // this is the whole input.
            if (prev < input.length()) {
                // When no sequence was replaced, prev is 0 and the whole input becomes one
                // converted piece.
                replacedBuffer.append(input.substring(prev, input.length()));

                String trailerText = input.substring(prev, input.length());

                // The same converter choice as for the pieces between matches.
                if (optReorderForFarsi == BXLConst.OPT_REORDER_FARSI_RTL) {
                    dataTemp = FarsiBuilderforEng
                            .UnicodeToIranforEng(trailerText);
                } else {
                    dataTemp = FarsiBuilder.UnicodeToIran(trailerText);
                }
                commandList.add(dataTemp);
                dataLength += dataTemp.length;
            }

            // return printer command
            ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
            // dataLength is the exact sum of the piece lengths, so the buffer holds precisely the
            // concatenated pieces.
            for (byte[] command : commandList) {
                byteBuffer.put(command);
            }
            // The result is always the concatenation of commandList, whether or not charset is
            // set.
            return byteBuffer.array();
        }

        // From here on the Arabic path runs: the text is shaped, reordered and passed through the
        // byte conversion before any command is found.
        input = reorderArabic(input);

        // The first pass only records where the last match ends.
        int maxIndex = 0;

        // The same normal pattern is used on the reordered text, so only sequences written as ESC
        // '|' are found in this pass.
        Pattern pattern = Pattern.compile(PATTERN);
        Matcher matcher = pattern.matcher(input);
        // maxIndex ends as the end of the last match, or 0 when nothing matched.
        while (matcher.find()) {
            maxIndex = matcher.end();
        }

        String secondBuffer = null;

        // Two characters must follow the last match before they can be checked for a reversed
        // prefix.
        if (input.length() >= maxIndex + 2) {
        	// Only the first two bytes are read, one for each of the two characters.
        	byte[] remainedCommand = input.substring(maxIndex, maxIndex + 2).getBytes();

            // A '|' then ESC right after the last match is moved to the front as ESC '|'; for
            // example, "|\x1bcAab" has no match, so maxIndex is 0 and it becomes "\x1b|cAab",
            // which the second pass reads as centre alignment followed by "ab".
            if (remainedCommand[0] == 0x7C && remainedCommand[1] == 0x1B) {
                secondBuffer = new String(new byte[] { 0x1B, 0x7C });
                secondBuffer = secondBuffer
                        + input.substring(0, maxIndex);
                secondBuffer = secondBuffer
                        + input.substring(maxIndex + 2, input.length());
            } else if (remainedCommand[0] == 0x4E && remainedCommand[1] == 0x7C
                    && input.startsWith("\u001b", maxIndex + 2)) {
                // 'N' '|' ESC: the normal command, its prefix put back in front of the 'N'
                secondBuffer = new String(new byte[] { 0x1B, 0x7C });
                // For example "N|\x1bhello" has no match, so maxIndex is 0 and the result is
                // "\x1b|Nhello", which the second pass reads as the normal reset followed by
                // "hello".
                secondBuffer = secondBuffer + input.substring(maxIndex, maxIndex + 1)
                        + input.substring(0, maxIndex);
                secondBuffer = secondBuffer
                        + input.substring(maxIndex + 3, input.length());
            } else {
                // Anything else after the last match leaves the text unchanged.
                secondBuffer = input;
            }
        } else {
            // Fewer than two characters follow the last match, so there is nothing to move.
            secondBuffer = input;
        }

        // pattern
        pattern = Pattern.compile(PATTERN);
        // The second pass searches the rebuilt text, so a prefix moved to the front can now form a
        // command.
        matcher = pattern.matcher(secondBuffer);
        StringBuffer replacedBuffer = new StringBuffer();
        // Collects the text between commands, which is written after all commands in the
        // charset-encoded result.
        StringBuffer textBuffer = new StringBuffer();

        // escape sequence
        if (charsetCommand != null) {
            // As on the normal path, this only reaches the charset-encoded result.
            replacedBuffer.append(new String(charsetCommand));
        }

        // find printer command position
        LinkedList<byte[]> commandList = new LinkedList<>();
        int from = 0;
        int to = 0;
        int prev = 0;
        int dataLength = 0;
        byte[] dataTemp = null;
        // For example "ab\x1b|bCcd" gives replacedBuffer the bold command and textBuffer "ab",
        // while commandList holds "ab", the bold command and, after the loop, "cd".
        while (matcher.find()) {
            from = matcher.start();
            to = matcher.end();
            String matchedString = secondBuffer.substring(from, to);

            // get printer command
            String escapeSequence = getPrinterCommand(matchedString);
            // The unmapped sequence stays in the text: prev does not move, so it is copied with
            // the next text piece.
            if (escapeSequence == null) {
                continue;
            }
            // Plain append, not appendReplacement: the commands come first, and the text around
            // them follows them in its own order.
            replacedBuffer.append(escapeSequence);

            // get text
            String text = secondBuffer.substring(prev, from);
            // Text pieces are gathered in their input order, apart from the commands.
            textBuffer.append(text);

            // Reset so that each piece starts from null before its encoding is attempted.
            dataTemp = null;
            try {
                if (charsetName == null) {
                    dataTemp = text.getBytes();
                } else {
                    dataTemp = text.getBytes(charsetName);
                }
            } catch (UnsupportedEncodingException | NullPointerException e) {
                dataTemp = text.getBytes();
            } finally {
                commandList.add(dataTemp);
                dataLength += dataTemp.length;
            }

            // get command
            dataTemp = escapeSequence.getBytes();
            // In commandList the command follows its text, so the null-charset result keeps
            // commands in place.
            commandList.add(dataTemp);
            dataLength += dataTemp.length;

            // prev is the start index of the next region
            prev = to;
        }

        // This condition always holds. After the commands, it appends the text before and between
        // them and then the trailer after the last replaced command.
        if (to <= secondBuffer.length()) {
            replacedBuffer.append(textBuffer);
            replacedBuffer.append(secondBuffer.substring(prev,
                    secondBuffer.length()));
        }

        // return printer command
        if (charset != null) {
            // Continuing the example above, this returns charsetCommand, the bold command, then
            // "abcd", all encoded with charset.
            return replacedBuffer.toString().getBytes(charset);
        } else {
            // With no charset the pieces keep their input order, so the same example gives "ab",
            // the bold command, then "cd".
            ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
            for (byte[] command : commandList) {
                byteBuffer.put(command);
            }
            return byteBuffer.array();
        }
    }

    /**
     * Shapes Arabic letters, reorders the line right to left, and passes the result through
     * convertToCP864 and the IBM-864 charset; on failure it returns the text from the last step
     * that succeeded.
     */
    private static String reorderArabic(String str) {
        // LETTERS_SHAPE replaces letters with their contextual shaped forms before reordering.
        ArabicShaping arabicShaping = new ArabicShaping(
                ArabicShaping.LETTERS_SHAPE);
        String shapeText = null;
        try {
            shapeText = arabicShaping.shape(str);
        } catch (ArabicShapingException e) {
            // If shaping fails the input goes back unchanged, neither reordered nor converted.
            return str;
        }

        Bidi bidi = new Bidi();
        // The paragraph level is forced to right to left, whatever the text starts with.
        bidi.setPara(shapeText, Bidi.RTL, null);
        // DO_MIRRORING also swaps mirrored characters such as brackets in the visual order.
        String reorderText = bidi.writeReordered(Bidi.DO_MIRRORING);

        // convert to CP864
        try {
            // getBytes uses the platform default charset, and the single bytes from convertToCP864
            // are read back as IBM-864 to get a String again.
            return new String(convertToCP864(reorderText.getBytes()),
                    Charset.forName("IBM-864"));
        } catch (Exception e) {
            // Any failure in conversion or decoding keeps the reordered text, which is then used
            // as is.
            e.printStackTrace();
            return reorderText;
        }

    }

    /**
     * Rewrites a byte stream so that the lead bytes 0xD9 and 0xEF with their following bytes each
     * become a single byte, and copies all other bytes as they are.
     */
    private static byte[] convertToCP864(byte[] unicodeBuffer) {

        // Looked up by the index k computed in the loop below; its values are written to the
        // output unchanged.
        byte[] CP864 = { (byte) 0xc1, (byte) 0xc2, (byte) 0xa2, (byte) 0xc3,
                (byte) 0xa5, (byte) 0xc4, (byte) 0xc4, (byte) 0xc7, (byte) 0xa8,
                (byte) 0xe9, (byte) 0xf5, (byte) 0xc6, (byte) 0xc6, (byte) 0xc7,
                (byte) 0xa8, (byte) 0xa9, (byte) 0xa9, (byte) 0xc8, (byte) 0xc8,
                (byte) 0xc9, (byte) 0xc9, (byte) 0xaa, (byte) 0xaa, (byte) 0xca,
                (byte) 0xca, (byte) 0xab, (byte) 0xab, (byte) 0xcb, (byte) 0xcb,
                (byte) 0xad, (byte) 0xad, (byte) 0xcc, (byte) 0xcc,
                (byte) 0xae,
                (byte) 0xae, (byte) 0xcd, (byte) 0xcd, (byte) 0xaf,
                (byte) 0xaf, (byte) 0xce, (byte) 0xce, (byte) 0xcf,
                (byte) 0xcf, (byte) 0xd0, (byte) 0xd0, (byte) 0xd1,
                (byte) 0xd1, (byte) 0xd2, (byte) 0xd2, (byte) 0xbc,
                (byte) 0xbc, (byte) 0xd3, (byte) 0xd3, (byte) 0xbd,
                (byte) 0xbd, (byte) 0xd4, (byte) 0xd4, (byte) 0xbe,
                (byte) 0xbe, (byte) 0xd5, (byte) 0xd5, (byte) 0xeb,
                (byte) 0xeb, (byte) 0xd6, (byte) 0xd6, (byte) 0xd7,
                (byte) 0xd7, (byte) 0xd7, (byte) 0xd7, (byte) 0xd8,
                (byte) 0xd8, (byte) 0xd8, (byte) 0xd8, (byte) 0xdf,
                (byte) 0xc5, (byte) 0xd9, (byte) 0xec, (byte) 0xee,
                (byte) 0xed, (byte) 0xda, (byte) 0xf7, (byte) 0xba,
                (byte) 0xba, (byte) 0xe1, (byte) 0xe1, (byte) 0xf8,
                (byte) 0xf8, (byte) 0xe2, (byte) 0xe2, (byte) 0xfc,
                (byte) 0xfc, (byte) 0xe3, (byte) 0xe3,
                (byte) 0xfb, (byte) 0xfb, (byte) 0xe4,
                (byte) 0xe4, (byte) 0xef, (byte) 0xef, (byte) 0xe5,
                (byte) 0xe5, (byte) 0xf2, (byte) 0xf2, (byte) 0xe6,
                (byte) 0xe6, (byte) 0xf3, (byte) 0xe7, (byte) 0xe7,
                (byte) 0xf4, (byte) 0xe8, (byte) 0xe8, (byte) 0xe9,
                (byte) 0xf5, (byte) 0xfd, (byte) 0xf6, (byte) 0xea,
                (byte) 0xea, (byte) 0xf9, (byte) 0xfa, (byte) 0x99,
                (byte) 0x9a, (byte) 0x9d, (byte) 0x9e, (byte) 0x9d,
                (byte) 0x9e };

        // Each multi-byte sequence produces only one byte, so only the first x bytes are returned.
        byte[] byteBuffer = new byte[unicodeBuffer.length];
        // x counts output bytes and is always at most i, so the output never runs ahead of the
        // input.
        byte b = 0;
        int k = 0;
        int x = 0;
        for (int i = 0; i < unicodeBuffer.length; i++) {
            // A 0xD9 byte is dropped and the byte after it is raised by 0x10, two input bytes
            // giving one output byte.
            if (unicodeBuffer[i] == (byte) 0xd9) {
                // For example D9 84 gives 0x94, since the signed byte -124 plus 16 is -108.
                b = (byte) (unicodeBuffer[++i] + 0x10);
            } else if (unicodeBuffer[i] == (byte) 0xef) {
                // ++i moves i onto the middle byte, and the read at i + 1 takes the third; for EF
                // BA 8D, i now points at BA and b is 0x8D.
                b = unicodeBuffer[++i + 1];
                // A middle byte of 0xB9 gives 0x7D whatever the third byte is.
                if (unicodeBuffer[i] == (byte) 0xb9) {
                    b = (byte) 0x7d;
                } else {
                    // b is signed, so 0x8D is -115 and k is 128 - 115 = 13 for EF BA 8D; third
                    // bytes 0x80 to 0xFF give k from 0 to 127.
                    k = 0x80 + b;
                    if (unicodeBuffer[i] == (byte) 0xbb) {
                        // A middle byte of 0xBB moves the index up by 64; EF BB 8D uses index 77.
                        k += 0x40;
                    }
                    b = CP864[k];
                }
                // Skips the third byte, so with the loop's own step the three bytes of the group
                // produce one output byte.
                i++;
            } else {
                // Any other byte passes through unchanged.
                b = unicodeBuffer[i];
            }
            byteBuffer[x] = b;
            x++;
        }

        // Keeps only the x bytes written, since multi-byte groups shrink the data.
        return BXLUtility.copyOfRange(byteBuffer, 0, x);
    }

    /**
     * Maps one matched sequence in the ESC '|' form to the command bytes held in a String,
     * checking the patterns in order with Pattern.matches on the whole text; it returns null for
     * sequences with no mapping and for digits that cannot be parsed, and size commands also
     * update the static width and height.
     */
    private static String getPrinterCommand(String text) {
        // This form is tested first; "\x1b|fP" does not match it because 'f' is not a digit before
        // "P".
        if (Pattern.matches(PAPER_CUT, text)) {
            int percentage = 0;
            try {
                // The digits between the prefix and "P"; "\x1b|P" without digits is a full cut.
                percentage = text.length() == 3 ? POSPrinterConst.PTR_CP_FULLCUT
                        : Integer.parseInt(text.substring(2, text.length() - 1));
                // Only a percentage equal to PTR_CP_FULLCUT gives the full cut; for example
                // "\x1b|50P" parses 50 and selects the partial cut.
                if (percentage == POSPrinterConst.PTR_CP_FULLCUT) {
                    return new String(
                            POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS);
                } else {
                    return new String(
                            POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT_BS);
                }
            } catch (NumberFormatException e) {
                // A number too large for an int also ends here, so the sequence stays in the text
                // unchanged.
                return null;
            }
        } else if (Pattern.matches(FEED_PAPER_CUT, text)) {
            int percentage = 0;
            try {
                // "\x1b|fP" has length 4 and means a full cut; "\x1b|50fP" parses the digits
                // between index 2 and the trailing "fP".
                percentage = text.length() == 4 ? POSPrinterConst.PTR_CP_FULLCUT
                        : Integer.parseInt(text.substring(2, text.length() - 2));
                if (percentage == POSPrinterConst.PTR_CP_FULLCUT) {
                    return new String(
                            POSCommand.SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS);
                } else {
                    return new String(
                            POSCommand.SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS);
                }
            } catch (NumberFormatException e) {
                return null;
            }
        } else if (Pattern.matches(FEED_PAPER_CUT_STAMP, text)) {
            // These recognised forms have no printer mapping and return null, so build leaves them
            // in the text unchanged.
            return null;
        } else if (Pattern.matches(FIRE_STAMP, text)) {
            return null;
        } else if (Pattern.matches(PRINT_BITMAP, text)) {
            int number = 0;
            try {
                // The digits after the prefix, sent in at least two digits. For example, "\x1b|7B"
                // becomes "07" between the NV graphics header and footer.
                number = Integer.parseInt(text.substring(2, text.length() - 1));
                // The number is framed by the NV graphics header and footer; "%02d" pads one
                // digit, and larger numbers keep all their digits.
                return new String(
                        PrinterCommand.PRINT_SPECIFIED_NV_GRAPHICS_DATA)
                        + String.format("%02d", number)
                        + new String(PrinterCommand.PRINT_SPECIFIED_NV_FOOTER);
            } catch (NumberFormatException e) {
                // "\x1b|B" with no digits lands here as well, since the empty string cannot be
                // parsed.
                return null;
            }
        } else if (Pattern.matches(PRINT_TOP_LOGO, text)) {
            return null;
        } else if (Pattern.matches(PRINT_BOTTOM_LOGO, text)) {
            return null;
        } else if (Pattern.matches(FEED_LINES, text)) {
            // Stays 1 when the digits are missing, so "\x1b|lF" feeds one line.
            int number = 1;
            try {
                // digits between the escape prefix and the trailing "lF"
                number = Integer.parseInt(text.substring(2, text.length() - 2));
            } catch (NumberFormatException e) {
                // no count given, feed one line
            }

            String escapeSequence = "";
            // One line feed per line counted; "\x1b|0lF" yields an empty, non-null String, so the
            // sequence is removed and nothing is sent in its place.
            for (int i = 0; i < number; i++) {
                escapeSequence += new String(PrinterCommand.PRINT_LINE_FEED);
            }
            return escapeSequence;
        } else if (Pattern.matches(FEED_UNITS, text)) {
            return null;
        } else if (Pattern.matches(FEED_REVERSE, text)) {
            return null;
        } else if (Pattern.matches(PASS_THROUGH_EMBEDDED_DATA, text)) {
            return null;
        } else if (Pattern.matches(PRINT_IN_LINE_BARCODE, text)) {
            return null;
        } else if (Pattern.matches(PRINT_IN_LINE_RULED_LINE, text)) {
            return null;
        } else if (Pattern.matches(FONT_TYPEFACE_SELECTION, text)) {
            return null;
        } else if (Pattern.matches(BOLD, text)) {
            // Index 2 is the character right after ESC '|', where the optional '!' sits;
            // "\x1b|!bC" turns emphasis off and "\x1b|bC" turns it on.
            if (text.charAt(2) == '!') {
                return new String(PrinterCommand.TURN_EMPHASIZED_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_EMPHASIZED_MODE_ON);
            }
        } else if (Pattern.matches(UNDERLINE, text)) {
            // The optional digit is not read, so "\x1b|1uC" and "\x1b|2uC" both select the 2-dot
            // underline.
            if (text.charAt(2) == '!') {
                return new String(PrinterCommand.TURN_UNDERLINE_MODE_OFF);
            } else {
                return new String(
                        PrinterCommand.TURN_UNDERLINE_MODE_ON_2DOT_THICK);
            }
        } else if (Pattern.matches(ITALIC, text)) {
            return null;
        } else if (Pattern.matches(ALTERNATE_COLOR, text)) {
            return null;
        } else if (Pattern.matches(REVERSE_VIDEO, text)) {
            // '!' after the prefix turns reverse printing off; without it, on.
            if (text.charAt(2) == '!') {
                return new String(PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_REVERSE_PRINT_MODE_ON);
            }
        } else if (Pattern.matches(SHADING, text)) {
            return null;
        } else if (Pattern.matches(SINGLE_HIGH_WIDE, text)) {
            // Resets both sizes, so the byte appended after SELECT_CHARACTER_SIZE is 0.
            characterWidth = 0;
            characterHeight = 0;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_WIDE, text)) {
            // Only the width changes and the height stays from earlier commands; after "\x1b|3vC"
            // set the height to 2, "\x1b|2C" sends 16 + 2 = 18.
            characterWidth = 16;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_HIGH, text)) {
            // Only the height changes, so a width set earlier is kept.
            characterHeight = 1;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_HIGH_WIDE, text)) {
            characterWidth = 16;
            characterHeight = 1;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(SCALE_HORIZONTALLY, text)) {
            // The single digit sets the width to (digit - 1) * 16; for example "\x1b|3hC" gives
            // 32, added to the current height.
            switch (text.charAt(2)) {
            case '2':
                characterWidth = 16;
                break;
            case '3':
                characterWidth = 32;
                break;
            case '4':
                characterWidth = 48;
                break;
            case '5':
                characterWidth = 64;
                break;
            case '6':
                characterWidth = 80;
                break;
            case '7':
                characterWidth = 96;
                break;
            case '8':
                characterWidth = 112;
                break;
            // The digits 0, 1 and 9 fall here and reset the width to 0.
            default:
                characterWidth = 0;
                break;
            }
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(SCALE_VERTICALLY, text)) {
            // The single digit sets the height to digit - 1; for example "\x1b|5vC" gives 4, added
            // to the current width.
            switch (text.charAt(2)) {
            case '2':
                characterHeight = 1;
                break;
            case '3':
                characterHeight = 2;
                break;
            case '4':
                characterHeight = 3;
                break;
            case '5':
                characterHeight = 4;
                break;
            case '6':
                characterHeight = 5;
                break;
            case '7':
                characterHeight = 6;
                break;
            case '8':
                characterHeight = 7;
                break;
            default:
                characterHeight = 0;
                break;
            }
            // The width set by an earlier command is added, so horizontal and vertical scaling
            // combine into one size byte.
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(RGB_COLOR, text)) {
            return null;
        } else if (Pattern.matches(SUB_SCRIPT, text)) {
            return null;
        } else if (Pattern.matches(SUPER_SCRIPT, text)) {
            return null;
        } else if (Pattern.matches(CENTER, text)) {
            // Alignment commands carry no parameter and map straight to fixed commands.
            return new String(PrinterCommand.CENTER_ALIGNMENT);
        } else if (Pattern.matches(RIGHT_JUSTIFY, text)) {
            return new String(PrinterCommand.RIGHT_ALIGNMENT);
        } else if (Pattern.matches(LEFT_JUSTIFY, text)) {
            return new String(PrinterCommand.LEFT_ALIGNMENT);
        } else if (Pattern.matches(STRIKE_THROUGH, text)) {
            // The digits allowed by the pattern are not read; only the '!' after the prefix
            // decides off or on.
            if (text.charAt(2) == '!') {
                return new String(
                        PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_DOUBLE_STRIKE_MODE_ON);
            }
        } else if (Pattern.matches(NORMAL, text)) {
            // The static sizes are reset as well, so later size commands start from 0.
            characterWidth = 0;
            characterHeight = 0;

            // The extra 1 is room for the size byte written right after SELECT_CHARACTER_SIZE.
            int requiredBufferSize = PrinterCommand.TURN_EMPHASIZED_MODE_OFF.length
                    + PrinterCommand.TURN_UNDERLINE_MODE_OFF.length
                    + PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF.length
                    + PrinterCommand.SELECT_CHARACTER_SIZE.length
                    + 1
                    + PrinterCommand.LEFT_ALIGNMENT.length
                    + PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF.length
                    + PrinterCommand.SELECT_CHARACTER_FONT_A.length;
            // The buffer fills exactly, so its backing array is the whole reset sequence.
            ByteBuffer byteBuffer = ByteBuffer.allocate(requiredBufferSize);
            byteBuffer.put(PrinterCommand.TURN_EMPHASIZED_MODE_OFF);
            byteBuffer.put(PrinterCommand.TURN_UNDERLINE_MODE_OFF);
            byteBuffer.put(PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF);
            byteBuffer.put(PrinterCommand.SELECT_CHARACTER_SIZE);
            // Size byte 0 selects the default size, matching the reset fields above.
            byteBuffer.put((byte) (0));
            byteBuffer.put(PrinterCommand.LEFT_ALIGNMENT);
            byteBuffer.put(PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF);
            byteBuffer.put(PrinterCommand.SELECT_CHARACTER_FONT_A);
            // Decoded with the platform default charset; build either encodes it again with
            // charset or takes its bytes with the platform default.
            return new String(byteBuffer.array());
        } else if (Pattern.matches(FONT_A, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_A);
        } else if (Pattern.matches(FONT_B, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_B);
        } else if (Pattern.matches(FONT_C, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_C);
        } else {
            // Any text not covered by the checks above yields null and is left unchanged by build.
            return null;
        }
    }

    /**
     * Maps one match from the combined Farsi pattern: prefix forms go through getPrinterCommand
     * first, and only when that gives null are the suffix forms, with ESC '|' at the end, checked
     * here.
     */
    private static String getPrinterCommandFarsi(String text) {
        String result = null;

        // A prefix form with no mapping, such as italic, falls through and fails every suffix
        // pattern below, since those all end in ESC '|', so null is returned.
        if ((result = getPrinterCommand(text)) != null) {
            return result;
        }

        // The digits are not read, so every suffix paper cut, including "100P\x1b|", sends the
        // partial cut.
        if (Pattern.matches(PAPER_CUT_FARSI, text)) {
            return new String(
                    POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT);
        } else if (Pattern.matches(FEED_PAPER_CUT_FARSI, text)) {
            // A single line feed is sent before the partial cut, whatever digits were given.
            return new String(PrinterCommand.PRINT_LINE_FEED)
                    + new String(
                            POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT);
        } else if (Pattern.matches(FEED_PAPER_CUT_STAMP_FARSI, text)) {
            return null;
        } else if (Pattern.matches(FIRE_STAMP_FARSI, text)) {
            return null;
        } else if (Pattern.matches(PRINT_BITMAP_FARSI, text)) {
            return null;
        } else if (Pattern.matches(PRINT_TOP_LOGO_FARSI, text)) {
            return null;
        } else if (Pattern.matches(PRINT_BOTTOM_LOGO_FARSI, text)) {
            return null;
        } else if (Pattern.matches(FEED_LINES_FARSI, text)) {
            // The count comes from the string's start; "3lF\x1b|" has length 5, so substring(0, 1)
            // is "3" and three lines are fed.
            int number = 1;
            try {
                // the digits before "lF" and the prefix
                number = Integer.parseInt(text.substring(0, text.length() - 4));
            } catch (NumberFormatException e) {
                // keep the default of one line
            }

            String escapeSequence = "";
            for (int i = 0; i < number; i++) {
                escapeSequence += new String(PrinterCommand.PRINT_LINE_FEED);
            }
            return escapeSequence;
        } else if (Pattern.matches(FEED_UNITS_FARSI, text)) {
            return null;
        } else if (Pattern.matches(FEED_REVERSE_FARSI, text)) {
            return null;
        } else if (Pattern.matches(PASS_THROUGH_EMBEDDED_DATA_FARSI, text)) {
            return null;
        } else if (Pattern.matches(PRINT_IN_LINE_BARCODE_FARSI, text)) {
            return null;
        } else if (Pattern.matches(PRINT_IN_LINE_RULED_LINE_FARSI, text)) {
            return null;
        } else if (Pattern.matches(FONT_TYPEFACE_SELECTION_FARSI, text)) {
            return null;
        } else if (Pattern.matches(BOLD_FARSI, text)) {
            // In the Farsi form the prefix is at the end, so the '!' flag is at index 0.
            if (text.charAt(0) == '!') {
                return new String(PrinterCommand.TURN_EMPHASIZED_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_EMPHASIZED_MODE_ON);
            }
        } else if (Pattern.matches(UNDERLINE_FARSI, text)) {
            // The '!' flag comes first in the suffix form, so index 0 is checked.
            if (text.charAt(0) == '!') {
                return new String(PrinterCommand.TURN_UNDERLINE_MODE_OFF);
            } else {
                return new String(
                        PrinterCommand.TURN_UNDERLINE_MODE_ON_2DOT_THICK);
            }
        } else if (Pattern.matches(ITALIC_FARSI, text)) {
            return null;
        } else if (Pattern.matches(ALTERNATE_COLOR_FARSI, text)) {
            return null;
        } else if (Pattern.matches(REVERSE_VIDEO_FARSI, text)) {
            // "!rvC\x1b|" turns reverse printing off and "rvC\x1b|" turns it on.
            if (text.charAt(0) == '!') {
                return new String(PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_REVERSE_PRINT_MODE_ON);
            }
        } else if (Pattern.matches(SHADING_FARSI, text)) {
            return null;
        } else if (Pattern.matches(SINGLE_HIGH_WIDE_FARSI, text)) {
            // Same reset as the prefix form, sharing the static size fields with
            // getPrinterCommand.
            characterWidth = 0;
            characterHeight = 0;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_WIDE_FARSI, text)) {
            characterWidth = 16;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_HIGH_FARSI, text)) {
            characterHeight = 1;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_HIGH_WIDE_FARSI, text)) {
            characterWidth = 16;
            characterHeight = 1;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(SCALE_HORIZONTALLY_FARSI, text)) {
            // The digit is the first character here; "3hC\x1b|" gives width 32.
            switch (text.charAt(0)) {
            case '2':
                characterWidth = 16;
                break;
            case '3':
                characterWidth = 32;
                break;
            case '4':
                characterWidth = 48;
                break;
            case '5':
                characterWidth = 64;
                break;
            case '6':
                characterWidth = 80;
                break;
            case '7':
                characterWidth = 96;
                break;
            case '8':
                characterWidth = 112;
                break;
            default:
                characterWidth = 0;
                break;
            }
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(SCALE_VERTICALLY_FARSI, text)) {
            // "5vC\x1b|" gives height 4, combined with the current width.
            switch (text.charAt(0)) {
            case '2':
                characterHeight = 1;
                break;
            case '3':
                characterHeight = 2;
                break;
            case '4':
                characterHeight = 3;
                break;
            case '5':
                characterHeight = 4;
                break;
            case '6':
                characterHeight = 5;
                break;
            case '7':
                characterHeight = 6;
                break;
            case '8':
                characterHeight = 7;
                break;
            default:
                characterHeight = 0;
                break;
            }
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(RGB_COLOR_FARSI, text)) {
            return null;
        } else if (Pattern.matches(SUB_SCRIPT_FARSI, text)) {
            return null;
        } else if (Pattern.matches(SUPER_SCRIPT_FARSI, text)) {
            return null;
        } else if (Pattern.matches(CENTER_FARSI, text)) {
            // Suffix alignment forms map to the same fixed commands as the prefix forms.
            return new String(PrinterCommand.CENTER_ALIGNMENT);
        } else if (Pattern.matches(RIGHT_JUSTIFY_FARSI, text)) {
            return new String(PrinterCommand.RIGHT_ALIGNMENT);
        } else if (Pattern.matches(LEFT_JUSTIFY_FARSI, text)) {
            return new String(PrinterCommand.LEFT_ALIGNMENT);
        } else if (Pattern.matches(STRIKE_THROUGH_FARSI, text)) {
            if (text.charAt(0) == '!') {
                return new String(
                        PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_DOUBLE_STRIKE_MODE_ON);
            }
        } else if (Pattern.matches(NORMAL_FARSI, text)) {
            // Same full reset as the prefix form, including clearing the static sizes.
            characterWidth = 0;
            characterHeight = 0;

            int requiredBufferSize = PrinterCommand.TURN_EMPHASIZED_MODE_OFF.length
                    + PrinterCommand.TURN_UNDERLINE_MODE_OFF.length
                    + PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF.length
                    + PrinterCommand.SELECT_CHARACTER_SIZE.length
                    + 1
                    + PrinterCommand.LEFT_ALIGNMENT.length
                    + PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF.length
                    + PrinterCommand.SELECT_CHARACTER_FONT_A.length;
            ByteBuffer byteBuffer = ByteBuffer.allocate(requiredBufferSize);
            byteBuffer.put(PrinterCommand.TURN_EMPHASIZED_MODE_OFF);
            byteBuffer.put(PrinterCommand.TURN_UNDERLINE_MODE_OFF);
            byteBuffer.put(PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF);
            byteBuffer.put(PrinterCommand.SELECT_CHARACTER_SIZE);
            byteBuffer.put((byte) (0));
            byteBuffer.put(PrinterCommand.LEFT_ALIGNMENT);
            byteBuffer.put(PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF);
            byteBuffer.put(PrinterCommand.SELECT_CHARACTER_FONT_A);
            return new String(byteBuffer.array());
        } else if (Pattern.matches(FONT_A_FARSI, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_A);
        } else if (Pattern.matches(FONT_B_FARSI, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_B);
        } else if (Pattern.matches(FONT_C_FARSI, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_C);
        } else {
            // Unmatched text yields null, leaving the sequence in place in build.
            return null;
        }
    }

    /**
     * Maps one sequence written with the reversed prefix '|' ESC, after trying getPrinterCommand;
     * because the prefix takes indices 0 and 1, the '!' flag and the scale digit are read at index
     * 2.
     */
    private static String getPrinterCommandArabic(String text) {
        String result = null;

        // Forms with the ESC '|' prefix are mapped by getPrinterCommand and returned unchanged.
        if ((result = getPrinterCommand(text)) != null) {
            return result;
        }

        // The digits are not read, so any reversed-prefix paper cut sends the partial cut.
        if (Pattern.matches(PAPER_CUT_ARABIC, text)) {
            return new String(
                    POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT);
        } else if (Pattern.matches(FEED_PAPER_CUT_ARABIC, text)) {
            // One line feed comes before the partial cut, as in the Farsi form.
            return new String(PrinterCommand.PRINT_LINE_FEED)
                    + new String(
                            POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT);
        } else if (Pattern.matches(FEED_PAPER_CUT_STAMP_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(FIRE_STAMP_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(PRINT_BITMAP_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(PRINT_TOP_LOGO_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(PRINT_BOTTOM_LOGO_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(FEED_LINES_ARABIC, text)) {
            int number = 1;
            try {
                number = Integer.parseInt(text.substring(2, 2));
            } catch (NumberFormatException e) {
                // keep the default of one line
            }

            String escapeSequence = "";
            for (int i = 0; i < number; i++) {
                escapeSequence += new String(PrinterCommand.PRINT_LINE_FEED);
            }
            return escapeSequence;
        } else if (Pattern.matches(FEED_UNITS_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(FEED_REVERSE_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(PASS_THROUGH_EMBEDDED_DATA_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(PRINT_IN_LINE_BARCODE_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(PRINT_IN_LINE_RULED_LINE_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(FONT_TYPEFACE_SELECTION_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(BOLD_ARABIC, text)) {
            // "|\x1b!bC" has '!' at index 2 and turns emphasis off.
            if (text.charAt(2) == '!') {
                return new String(PrinterCommand.TURN_EMPHASIZED_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_EMPHASIZED_MODE_ON);
            }
        } else if (Pattern.matches(UNDERLINE_ARABIC, text)) {
            if (text.charAt(2) == '!') {
                return new String(PrinterCommand.TURN_UNDERLINE_MODE_OFF);
            } else {
                return new String(
                        PrinterCommand.TURN_UNDERLINE_MODE_ON_2DOT_THICK);
            }
        } else if (Pattern.matches(ITALIC_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(ALTERNATE_COLOR_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(REVERSE_VIDEO_ARABIC, text)) {
            if (text.charAt(2) == '!') {
                return new String(PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_REVERSE_PRINT_MODE_ON);
            }
        } else if (Pattern.matches(SHADING_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(SINGLE_HIGH_WIDE_ARABIC, text)) {
            // Shares the static size fields with the other two converters, so sizes set on one
            // path carry into the next call.
            characterWidth = 0;
            characterHeight = 0;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_WIDE_ARABIC, text)) {
            characterWidth = 16;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_HIGH_ARABIC, text)) {
            characterHeight = 1;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(DOUBLE_HIGH_WIDE_ARABIC, text)) {
            characterWidth = 16;
            characterHeight = 1;
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(SCALE_HORIZONTALLY_ARABIC, text)) {
            // "|\x1b3hC" has '3' at index 2 and gives width 32.
            switch (text.charAt(2)) {
            case '2':
                characterWidth = 16;
                break;
            case '3':
                characterWidth = 32;
                break;
            case '4':
                characterWidth = 48;
                break;
            case '5':
                characterWidth = 64;
                break;
            case '6':
                characterWidth = 80;
                break;
            case '7':
                characterWidth = 96;
                break;
            case '8':
                characterWidth = 112;
                break;
            default:
                characterWidth = 0;
                break;
            }
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(SCALE_VERTICALLY_ARABIC, text)) {
            // "|\x1b5vC" gives height 4, added to the current width.
            switch (text.charAt(2)) {
            case '2':
                characterHeight = 1;
                break;
            case '3':
                characterHeight = 2;
                break;
            case '4':
                characterHeight = 3;
                break;
            case '5':
                characterHeight = 4;
                break;
            case '6':
                characterHeight = 5;
                break;
            case '7':
                characterHeight = 6;
                break;
            case '8':
                characterHeight = 7;
                break;
            default:
                characterHeight = 0;
                break;
            }
            return new String(PrinterCommand.SELECT_CHARACTER_SIZE)
                    + (char) (characterWidth + characterHeight);
        } else if (Pattern.matches(RGB_COLOR_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(SUB_SCRIPT_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(SUPER_SCRIPT_ARABIC, text)) {
            return null;
        } else if (Pattern.matches(CENTER_ARABIC, text)) {
            return new String(PrinterCommand.CENTER_ALIGNMENT);
        } else if (Pattern.matches(RIGHT_JUSTIFY_ARABIC, text)) {
            return new String(PrinterCommand.RIGHT_ALIGNMENT);
        } else if (Pattern.matches(LEFT_JUSTIFY_ARABIC, text)) {
            return new String(PrinterCommand.LEFT_ALIGNMENT);
        } else if (Pattern.matches(STRIKE_THROUGH_ARABIC, text)) {
            if (text.charAt(2) == '!') {
                return new String(
                        PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF);
            } else {
                return new String(PrinterCommand.TURN_DOUBLE_STRIKE_MODE_ON);
            }
        } else if (Pattern.matches(NORMAL_ARABIC, text)) {
            // Same full reset as the other two forms, clearing both static sizes.
            characterWidth = 0;
            characterHeight = 0;

            int requiredBufferSize = PrinterCommand.TURN_EMPHASIZED_MODE_OFF.length
                    + PrinterCommand.TURN_UNDERLINE_MODE_OFF.length
                    + PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF.length
                    + PrinterCommand.SELECT_CHARACTER_SIZE.length
                    + 1
                    + PrinterCommand.LEFT_ALIGNMENT.length
                    + PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF.length
                    + PrinterCommand.SELECT_CHARACTER_FONT_A.length;
            ByteBuffer byteBuffer = ByteBuffer.allocate(requiredBufferSize);
            byteBuffer.put(PrinterCommand.TURN_EMPHASIZED_MODE_OFF);
            byteBuffer.put(PrinterCommand.TURN_UNDERLINE_MODE_OFF);
            byteBuffer.put(PrinterCommand.TURN_REVERSE_PRINT_MODE_OFF);
            byteBuffer.put(PrinterCommand.SELECT_CHARACTER_SIZE);
            byteBuffer.put((byte) (0));
            byteBuffer.put(PrinterCommand.LEFT_ALIGNMENT);
            byteBuffer.put(PrinterCommand.TURN_DOUBLE_STRIKE_MODE_OFF);
            byteBuffer.put(PrinterCommand.SELECT_CHARACTER_FONT_A);
            return new String(byteBuffer.array());
        } else if (Pattern.matches(FONT_A_ARABIC, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_A);
        } else if (Pattern.matches(FONT_B_ARABIC, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_B);
        } else if (Pattern.matches(FONT_C_ARABIC, text)) {
            return new String(PrinterCommand.SELECT_CHARACTER_FONT_C);
        } else {
            // Unmatched text yields null.
            return null;
        }
    }
}
