/*
 * Checks, model by model, the command bytes printers build from JavaPOS escape sequences,
 * code-page names, character-set requests, page-mode state, display and cut requests, and
 * smart-card calls. Every printer in a test is built around the one properties object. A value set
 * there, or chosen by a constructor, is read back by later calls. Expected bytes come from the
 * local join, which encodes text parts in the named charset.
 */
package com.fenvilia.printer;

import static com.fenvilia.printer.MobileCommand.*;
import static com.fenvilia.printer.POSCommand.*;
import static com.fenvilia.printer.PrinterCommand.*;
import static org.junit.Assert.*;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

import java.nio.charset.Charset;

import jpos.POSPrinterConst;
import org.junit.Test;

public class PrinterTest {
    /**
     * Prefix that starts every escape sequence in the inputs.
     */
    private static final String ESC = "\u001b|";
    private static final String PC437 = "_PC437\0";

    /**
     * Shared by every printer a test builds: constructors and setters write to it, and the getters
     * read it back.
     */
    private final POSPrinterProperties properties = new POSPrinterProperties();

    private static byte[] join(String charset, Object... parts) {
        return Bytes.join(Charset.forName(charset), parts);
    }

    @Test
    public void textThroughPOSPrinterInTheCodePageOfTheClaim() {
        Printer printer = new SRP_350III(properties, PC437, "SRP-350III");
        // Expected in IBM437, so the é of Café must come out as its code page 437 byte. 1C, 2C and
        // 3C give the size bytes 0, 0x10 and 0x11; 2lF gives two line feeds; 50P gives a partial
        // cut and 100P a full cut.
        assertArrayEquals(join("IBM437", SELECT_CHARACTER_SIZE, 0, CENTER_ALIGNMENT,
                TURN_EMPHASIZED_MODE_ON, "Café", TURN_EMPHASIZED_MODE_OFF,
                TURN_UNDERLINE_MODE_ON_2DOT_THICK, SELECT_CHARACTER_SIZE, 0x10, "Total\n",
                SELECT_CHARACTER_SIZE, 0x11, PRINT_LINE_FEED, PRINT_LINE_FEED,
                SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT_BS, "x",
                SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS),
                printer.getNormalData(ESC + "1C" + ESC + "cA" + ESC + "bCCafé" + ESC + "!bC" + ESC
                        + "uC" + ESC + "2CTotal\n" + ESC + "3C" + ESC + "2lF" + ESC + "50Px" + ESC + "100P"));
    }

    @Test
    public void textThroughUnicodePOSPrinterInUtf8() {
        UnicodePOSPrinter printer = new SRP_380(properties, PC437, "SRP-380");
        // With UTF-8 selected, Cyrillic, the euro sign and Hangul all pass in one string, encoded
        // as UTF-8 around the command bytes.
        printer.setEncodingType(BXLConst.CE_UTF8);
        assertArrayEquals(join("UTF-8", TURN_EMPHASIZED_MODE_ON, "Итог € 5", RIGHT_ALIGNMENT, "한글"),
                printer.getNormalData(ESC + "bCИтог € 5" + ESC + "rA한글"));
    }

    @Test
    public void codePageOfTheClaimSelectsTheCharsetAndCharacterSet() {
        assertArrayEquals(join("windows-1251", TURN_EMPHASIZED_MODE_ON, "Сумма"),
                new SPP_R310(properties, "_WPC1251\0", "R310").getNormalData(ESC + "bCСумма"));
        // The code-page claim in the constructor also sets the character set in the shared
        // properties.
        assertEquals(BXLConst.CS_1251_CYRILLIC, properties.getCharacterSet());
        // shaped and reordered right to left: meem, lam-alef, seen
        assertArrayEquals(join("IBM864", TURN_EMPHASIZED_MODE_ON, 0xEF, 0x9E, 0xD3, "Total: "),
                new SRP_352III(properties, "_PC864\0", "352").getNormalData("Total: " + ESC + "bCسلام"));
        // With the default order the digits stay "12" while the rest of the line is reversed
        // around them; the MIXED option makes the same call give "21".
        Printer farsi = new SRP_350plusIII(properties, "_FARSI\0", "350");
        assertArrayEquals(join("US-ASCII", CENTER_ALIGNMENT, "12 ", 0xF4, 0xF2, 0xA8),
                farsi.getNormalData(ESC + "cAسلام 12"));
        // the property orders Farsi text
        properties.setOptReorderForFarsi(BXLConst.OPT_REORDER_FARSI_MIXED);
        assertArrayEquals(join("US-ASCII", CENTER_ALIGNMENT, "21 ", 0xF4, 0xF2, 0xA8),
                farsi.getNormalData(ESC + "cAسلام 12"));
        // Sets the order back to RTL before the shared properties are used again.
        properties.setOptReorderForFarsi(BXLConst.OPT_REORDER_FARSI_RTL);
        // an unknown code page is PC437
        assertArrayEquals(new byte[] { (byte) 0x82 }, new BK3_3(properties, "_XYZ\0", "BK").getNormalData("é"));
        // The fallback also sets the character set to 437, replacing the value the earlier
        // printers stored.
        assertEquals(BXLConst.CS_437_USA_STANDARD_EUROPE, properties.getCharacterSet());
    }

    @Test
    public void characterSetCommandSwitchesTheCharsetOfLaterText() {
        Printer printer = new SRP_Q300(properties, PC437, "Q300");
        // Asking for Cyrillic first cancels Kanji mode and then selects code table 46; later text
        // is encoded as windows-1251.
        assertArrayEquals(join("US-ASCII", CANCEL_KANJI_CHARACTER_MODE, SELECT_CHARACTER_CODE_TABLE, 46),
                printer.getCharacterSetData(BXLConst.CS_1251_CYRILLIC));
        assertArrayEquals(join("windows-1251", "Итог"), printer.getNormalData("Итог"));
        // KS5601 turns Kanji mode on; after the null result for set 1, Hangul is still encoded as
        // EUC-KR.
        assertArrayEquals(SELECT_KANJI_CHARACTER_MODE, printer.getCharacterSetData(BXLConst.CS_KS5601));
        // a character set the printer has not changes nothing
        assertNull(printer.getCharacterSetData(1));
        assertArrayEquals(join("EUC-KR", "한글"), printer.getNormalData("한글"));
    }

    @Test
    public void pageModeCommandsAndState() {
        Printer printer = new SPP_R400(properties, PC437, "R400");
        // Page mode has to be selected first, so that isPageMode is true after the print-save
        // call.
        assertArrayEquals(SELECT_PAGE_MODE, printer.getPageModePrintData(POSPrinterConst.PTR_PM_PAGE_MODE));
        properties.setPageModePrintArea("0,16,832,800");
        // Each of the four numbers becomes two bytes, low byte first: 16 gives 16, 0; 832 gives
        // 0x40, 3; 800 gives 0x20, 3.
        assertArrayEquals(join("US-ASCII", SET_PRINT_AREA_IN_PAGE_MODE, 0, 0, 16, 0, 0x40, 3, 0x20, 3),
                printer.getPageModePrintArea());
        properties.setPageModePrintDirection(POSPrinterConst.PTR_RP_RIGHT90);
        // PTR_RP_RIGHT90 gives direction byte 3.
        assertArrayEquals(join("US-ASCII", SELECT_PRINT_DIRECTION_IN_PAGE_MODE, 3),
                printer.getPageModePrintDirection());
        assertArrayEquals(CANCEL_PRINT_DATA_IN_PAGE_MODE, printer.getClearPrintAreaData());
        assertArrayEquals(PRINT_DATA_IN_PAGE_MODE, printer.getPageModePrintData(POSPrinterConst.PTR_PM_PRINT_SAVE));
        assertTrue(printer.isPageMode());
        // Printing in normal mode leaves page mode; the cancel below first discards the page data,
        // then selects standard mode, and also clears isPageMode.
        assertArrayEquals(PRINT_AND_RETURN_TO_STANDARD_MODE, printer.getPageModePrintData(POSPrinterConst.PTR_PM_NORMAL));
        assertFalse(printer.isPageMode());
        printer.getPageModePrintData(POSPrinterConst.PTR_PM_PAGE_MODE);
        assertArrayEquals(join("US-ASCII", CANCEL_PRINT_DATA_IN_PAGE_MODE, SELECT_STANDARD_MODE),
                printer.getPageModePrintData(POSPrinterConst.PTR_PM_CANCEL));
        assertFalse(printer.isPageMode());
        // nothing pending, or a value the printer has not
        properties.setPageModePrintArea(null);
        properties.setPageModePrintDirection(-1);
        assertNull(printer.getPageModePrintArea());
        assertNull(printer.getPageModePrintDirection());
        assertNull(printer.getPageModePrintData(0));
    }

    @Test
    public void displayAndPartialCutCommands() {
        Printer printer = new SRP_E300(properties, PC437, "E300");
        // The text is written in IBM437 after a cursor move with the bytes 1, 2 and a line clear,
        // all between selecting the display and selecting the printer again.
        assertArrayEquals(join("IBM437", SELECT_PERIPHERAL_DISPLAY, DISPLAY_MOVE_CURSOR, 1, 2,
                DISPLAY_CLEAR_LINE, "Café", SELECT_PERIPHERAL_PRINTER), printer.getDisplayData(50, "Café"));
        // Image number 2 is sent as one byte, while 10 and 300 each take two bytes, low byte
        // first: 10, 0 and 0x2C, 1 (44 + 256).
        assertArrayEquals(join("US-ASCII", SELECT_PERIPHERAL_DISPLAY, DISPLAY_IMAGE, 2, 10, 0, 0x2C, 1,
                SELECT_PERIPHERAL_PRINTER), printer.getDisplayImageData(2, 10, 300));
        // Only the byte 0 follows the clear command; the 3 does not appear.
        assertArrayEquals(join("US-ASCII", SELECT_PERIPHERAL_DISPLAY, DISPLAY_IMAGE_CLEAR, 0,
                SELECT_PERIPHERAL_PRINTER), printer.getDisplayImageClearData(true, 3));
        // 90 selects the partial cut with paper feed.
        assertArrayEquals(SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS, printer.getCutPaperData(90));
    }

    @Test
    public void smartCardCommandsOfTheModelsWithAReader() {
        SPP_R210 r210 = new SPP_R210(properties, PC437, "R210");
        // Both reader models must give the same bytes: the APDU follows its one-byte length 2;
        // slot 3 selects SAM2; mode 2 sets APDU mode; slot 0 and mode 3 return null.
        for (Printer printer : new Printer[] { r210, new SPP_R215(properties, PC437, "R215") }) {
            assertArrayEquals(join("US-ASCII", SCR_EXCHANGE_APDU, 2, 0x00, 0xA4),
                    printer.getSCReadData(new byte[] { 0x00, (byte) 0xA4 }));
            assertArrayEquals(SCR_SELECT_SAM2, printer.getSCSlotsData(BXLConst.SMART_CARD_SLOT3));
            assertNull(printer.getSCSlotsData(0));
            assertArrayEquals(SCR_SET_APDU_MODE, printer.getSCIsoEmvModeData(2));
            assertNull(printer.getSCIsoEmvModeData(3));
        }
        // A model without a reader returns null for the status request.
        assertNull(new SPP_R310(properties, PC437, "R310").getSCStatusData());
    }
}
