package com.fenvilia.printer;

/**
 * Commands of the receipt printers (ESC/POS): cut, code page, page mode, drawer, self test and
 * the customer display.
 */
public interface POSCommand {

    /**
     * GS V 1: partial cut
     */
    byte[] SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT = { 0x1D, 0x56, 0x01 };

    /**
     * GS V 48: full cut where the paper is
     */
    byte[] SELECT_CUT_MODE_CUT_PAPER_EXECUTE_FULL_CUT_BS = { 0x1D, 0x56, 0x30 };

    /**
     * GS V 49: partial cut where the paper is
     */
    byte[] SELECT_CUT_MODE_CUT_PAPER_EXECUTE_PARTIAL_CUT_BS = { 0x1D, 0x56, 0x31 };

    /**
     * GS V 65 0: feed the paper to the cutting position, then full cut
     */
    byte[] SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_FULL_CUT_BS = { 0x1D, 0x56, 0x41, 0x00 };

    /**
     * GS V 66 0: feed the paper to the cutting position, then partial cut
     */
    byte[] SELECT_CUT_MODE_CUT_PAPER_FEED_PAPER_EXECUTE_PARTIAL_CUT_BS = { 0x1D, 0x56, 0x42, 0x00 };

    /**
     * GS I 0x46: transmit the encoding type, one byte (0: code page, 1: UTF-8, 2: UTF-16BE,
     * 4: UTF-32BE)
     */
    byte[] TRANSMIT_PRINTER_ID_ENCODING_TYPE = { 0x1D, 0x49, 0x46 };

    /**
     * ESC t: select the character code table; the table number follows
     */
    byte[] SELECT_CHARACTER_CODE_TABLE = { 0x1B, 0x74 };

    /**
     * FS &amp;: double-byte (Kanji) character mode on
     */
    byte[] SELECT_KANJI_CHARACTER_MODE = { 0x1C, 0x26 };

    /**
     * FS .: double-byte (Kanji) character mode off
     */
    byte[] CANCEL_KANJI_CHARACTER_MODE = { 0x1C, 0x2E };

    /**
     * ESC p 0 25 250: drawer kick pulse on pin 2, 50 ms on, 500 ms off
     */
    byte[] GENERATE_PULSE = { 0x1B, 0x70, 0x00, 0x19, (byte) 0xFA };

    /**
     * GS ( A 2 0 0 2: self test, the printer status sheet
     */
    byte[] EXECUTE_TEST_PRINT = { 0x1D, 0x28, 0x41, 0x02, 0x00, 0x00, 0x02 };

    /**
     * ESC L: page mode
     */
    byte[] SELECT_PAGE_MODE = { 0x1B, 0x4C };

    /**
     * ESC S: standard mode
     */
    byte[] SELECT_STANDARD_MODE = { 0x1B, 0x53 };

    /**
     * ESC FF: print the page and stay in page mode
     */
    byte[] PRINT_DATA_IN_PAGE_MODE = { 0x1B, 0x0C };

    /**
     * FF: print the page and return to standard mode
     */
    byte[] PRINT_AND_RETURN_TO_STANDARD_MODE = { 0x0C };

    /**
     * CAN: clear the page mode print area
     */
    byte[] CANCEL_PRINT_DATA_IN_PAGE_MODE = { 0x18 };

    /**
     * ESC W: page mode print area; x, y, width and height follow, each two bytes low first
     */
    byte[] SET_PRINT_AREA_IN_PAGE_MODE = { 0x1B, 0x57 };

    /**
     * ESC T: page mode print direction; n follows (0: normal, 1: left 90, 2: 180, 3: right 90)
     */
    byte[] SELECT_PRINT_DIRECTION_IN_PAGE_MODE = { 0x1B, 0x54 };

    /**
     * ESC = 2: what follows goes to the customer display
     */
    byte[] SELECT_PERIPHERAL_DISPLAY = { 0x1B, 0x3D, 0x02 };

    /**
     * ESC = 1: what follows goes to the printer
     */
    byte[] SELECT_PERIPHERAL_PRINTER = { 0x1B, 0x3D, 0x01 };

    /**
     * CLR: clear the display
     */
    byte[] DISPLAY_CLEAR_SCREEN = { 0x0C };

    /**
     * US $: move the display cursor; the column and the line (1 or 2) follow
     */
    byte[] DISPLAY_MOVE_CURSOR = { 0x1F, 0x24 };

    /**
     * CAN: clear the display line of the cursor
     */
    byte[] DISPLAY_CLEAR_LINE = { 0x18 };

    /**
     * US ( i: show a stored display image; the image number, then x and y, each two bytes low
     * first
     */
    byte[] DISPLAY_IMAGE = { 0x1F, 0x28, 0x69 };

    /**
     * US ( c: clear a stored display image from the screen; the image number follows, 0 for all
     */
    byte[] DISPLAY_IMAGE_CLEAR = { 0x1F, 0x28, 0x63 };
}
