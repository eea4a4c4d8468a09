/*
 * Checks EscapeSequenceBuilder.build, which turns text containing JavaPOS escape sequences into
 * printer command bytes plus encoded text. It optionally puts a code-page command in front. The
 * helpers fix its arguments for windows-1251 with a code-page command, for UTF-8 without one, and
 * for Farsi. The tests compare the output with bytes joined in windows-1251.
 */
package com.fenvilia.printer.builder;

import static com.fenvilia.printer.POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS;
import static com.fenvilia.printer.POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT;
import static com.fenvilia.printer.POSCommand.SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT_BS;
import static com.fenvilia.printer.POSCommand.SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS;
import static com.fenvilia.printer.POSCommand.SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS;
import static com.fenvilia.printer.PrinterCommand.*;
import static org.junit.Assert.assertArrayEquals;

import com.fenvilia.printer.Bytes;
import com.fenvilia.printer.charset.Cp864;
import com.fenvilia.printer.charset.Farsi;
import com.fenvilia.printer.charset.Windows1251;
import com.fenvilia.printer.charset.Windows1256;

import java.nio.charset.Charset;

import org.junit.Before;
import org.junit.Test;

public class EscapeSequenceBuilderTest {
    private static final String ESC = "\u001b|";
    /**
     * Expected once, at the start of every output built with it.
     */
    private static final byte[] CODE_PAGE = { 0x1b, 0x74, 0x2e };

    private static byte[] join(Object... parts) {
        return Bytes.join(Charset.forName("windows-1251"), parts);
    }

    private static byte[] cyrillic(String input) {
        return EscapeSequenceBuilder.build(input, new Windows1251(), "windows-1251", CODE_PAGE, false);
    }

    private static byte[] unicode(String input) {
        return EscapeSequenceBuilder.build(input, null, "UTF-8", null, true);
    }

    private static byte[] farsi(String input) {
        return EscapeSequenceBuilder.build(input, new Farsi(), "Farsi", null, false);
    }

    /** The order of Farsi text is static; printers set it from their properties. */
    @Before
    public void resetReorder() {
        // 0 is the order that every expectation in this class assumes.
        EscapeSequenceBuilder.setOptReorderForFarsi(0);
    }

    @Test
    public void cyrillicTextWithCommands() {
        // Each sequence maps to its command bytes in input order. 4C gives size byte 0x11, and 2lF
        // gives two line feeds.
        assertArrayEquals(join(CODE_PAGE, SELECT_CHARACTER_SIZE, 0, TURN_EMPHASIZED_MODE_ON, "Итог",
                TURN_EMPHASIZED_MODE_OFF, TURN_UNDERLINE_MODE_ON_2DOT_THICK, CENTER_ALIGNMENT,
                SELECT_CHARACTER_SIZE, 0x11, "Сумма", PRINT_LINE_FEED, PRINT_LINE_FEED,
                SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS),
                cyrillic(ESC + "1C" + ESC + "bCИтог" + ESC + "!bC" + ESC + "uC" + ESC + "cA" + ESC
                        + "4CСумма" + ESC + "2lF" + ESC + "100P"));
    }

    @Test
    public void farsiKeepsTheTextBetweenCommandsInPlace() {
        // The Farsi word is converted in place between bold on and bold off, and the Latin A and Z
        // keep their places before and after.
        assertArrayEquals(join("A", TURN_EMPHASIZED_MODE_ON, 0xF4, 0xF2, 0xA8,
                TURN_EMPHASIZED_MODE_OFF, "Z"), farsi("A" + ESC + "bCسلام" + ESC + "!bCZ"));
    }

    @Test
    public void arabicCodePagesKeepSizeBytePercentAndLetters() {
        // width 3 and height 6 give the size byte '%'; the line is reordered right to left
        String input = "Total: " + ESC + "1C" + ESC + "3hC" + ESC + "6vCسلام 50%";
        // 3hC alone gives 0x20, that is (3 - 1) * 16; 6vC adds 6 - 1, giving 0x25. "50%" comes out
        // reversed as "%50 " after the size commands, but the size byte itself is not moved.
        byte[] sizes = join(CODE_PAGE, SELECT_CHARACTER_SIZE, 0, SELECT_CHARACTER_SIZE, 0x20,
                SELECT_CHARACTER_SIZE, 0x25, "%50 ");
        assertArrayEquals(join(sizes, 0xEF, 0x9E, 0xD3, "Total: "),
                EscapeSequenceBuilder.build(input, new Cp864(), null, CODE_PAGE, false));
        // windows-1256 gets the letters (meem, alef, lam, seen), not the CP864 glyphs
        assertArrayEquals(join(sizes, 0xE3, 0xC7, 0xE1, 0xD3, "Total: "),
                EscapeSequenceBuilder.build(input, new Windows1256(), null, CODE_PAGE, false));
        // the text between two commands follows them in its order; "|N" is text, not a command
        assertArrayEquals(join(TURN_EMPHASIZED_MODE_ON, TURN_EMPHASIZED_MODE_OFF, 0xEF, 0x9E, 0xD3, " Total: 9.99"),
                EscapeSequenceBuilder.build("Total: " + ESC + "bC9.99" + ESC + "!bC سلام", new Cp864(), null, null, false));
        // A '|' without ESC is reversed with the rest of the line, giving "N|" before the Arabic
        // bytes.
        assertArrayEquals(join("N|", 0xEF, 0x9E, 0xD3),
                EscapeSequenceBuilder.build("سلام|N", new Cp864(), null, null, false));
    }

    @Test
    public void cutsAndImagesReadAllDigits() {
        // The percentage is read in full: 100 or no number gives a full cut and 50 a partial cut.
        // The f flag adds a paper feed, so 10fP is a partial cut with feed.
        assertArrayEquals(SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS, unicode(ESC + "100P"));
        assertArrayEquals(SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT_BS, unicode(ESC + "50P"));
        assertArrayEquals(SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS, unicode(ESC + "P"));
        assertArrayEquals(SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS, unicode(ESC + "fP"));
        assertArrayEquals(SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS,
                unicode(ESC + "10fP"));
        // The digits of the B sequence are sent as text between the NV graphics command and its
        // footer.
        assertArrayEquals(join(PRINT_SPECIFIED_NV_GRAPHICS_DATA, "12", PRINT_SPECIFIED_NV_FOOTER),
                unicode(ESC + "12B"));
    }

    @Test
    public void textAfterTheLastReplacedCommandIsKept() {
        // iC is not replaced, so it stays in the text, prefix and all, after the code-page bytes.
        assertArrayEquals(join(CODE_PAGE, "Hello " + ESC + "iCWorld"),
                cyrillic("Hello " + ESC + "iCWorld"));
        // Text before the only command is kept in front of it.
        assertArrayEquals(join("Total\n", SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS),
                unicode("Total\n" + ESC + "P"));
        // In Farsi the rest after the last replaced command, including the unreplaced iC, goes
        // through FarsiBuilderforEng as one piece.
        assertArrayEquals(join(TURN_EMPHASIZED_MODE_ON,
                FarsiBuilderforEng.UnicodeToIranforEng("سلام" + ESC + "iC")),
                farsi(ESC + "bCسلام" + ESC + "iC"));
    }

    @Test
    public void sizeBytesAreCopiedLiterally() {
        // width 3 and height 5 give the size byte '$'
        byte[] sizes = join(SELECT_CHARACTER_SIZE, 0, SELECT_CHARACTER_SIZE, 0x20,
                SELECT_CHARACTER_SIZE, 0x24);
        // 3hC gives 0x20; 5vC adds 5 - 1, giving 0x24.
        assertArrayEquals(join(CODE_PAGE, sizes), cyrillic(ESC + "1C" + ESC + "3hC" + ESC + "5vC"));
        // The Farsi form yields the same three size bytes without any code-page command.
        assertArrayEquals(sizes, farsi(ESC + "1C" + "3hC" + ESC + "5vC" + ESC));
    }

    @Test
    public void farsiFormReadsItsFieldsBeforeThePrefix() {
        // Each input ends with the prefix and has the fields in front of it: !bC turns bold off,
        // 3lF gives three feeds, and 100P gives SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT.
        assertArrayEquals(join(TURN_EMPHASIZED_MODE_OFF), farsi("!bC" + ESC));
        assertArrayEquals(join(PRINT_LINE_FEED, PRINT_LINE_FEED, PRINT_LINE_FEED),
                farsi("3lF" + ESC));
        assertArrayEquals(join(SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT),
                farsi("100P" + ESC));
    }
}
