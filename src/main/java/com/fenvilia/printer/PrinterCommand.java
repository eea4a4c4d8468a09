package com.fenvilia.printer;

/**
 * Commands that every printer of this library understands (ESC/POS).
 */
public interface PrinterCommand {

    /**
     * LF: print and line feed
     */
    byte[] PRINT_LINE_FEED = { 0x0A };

    /**
     * ESC a 0: left justification
     */
    byte[] LEFT_ALIGNMENT = { 0x1B, 0x61, 0x00 };

    /**
     * ESC a 1: centering
     */
    byte[] CENTER_ALIGNMENT = { 0x1B, 0x61, 0x01 };

    /**
     * ESC a 2: right justification
     */
    byte[] RIGHT_ALIGNMENT = { 0x1B, 0x61, 0x02 };

    /**
     * ESC M 0: character font A
     */
    byte[] SELECT_CHARACTER_FONT_A = { 0x1B, 0x4D, 0x00 };

    /**
     * ESC M 1: character font B
     */
    byte[] SELECT_CHARACTER_FONT_B = { 0x1B, 0x4D, 0x01 };

    /**
     * ESC M 2: character font C
     */
    byte[] SELECT_CHARACTER_FONT_C = { 0x1B, 0x4D, 0x02 };

    /**
     * GS !: character size; one byte follows, the width scale - 1 in the high nibble and the
     * height scale - 1 in the low nibble
     */
    byte[] SELECT_CHARACTER_SIZE = { 0x1D, 0x21 };

    /**
     * ESC E 1: emphasized (bold) on
     */
    byte[] TURN_EMPHASIZED_MODE_ON = { 0x1B, 0x45, 0x01 };

    /**
     * ESC E 0: emphasized (bold) off
     */
    byte[] TURN_EMPHASIZED_MODE_OFF = { 0x1B, 0x45, 0x00 };

    /**
     * ESC - 2: underline, 2 dots thick
     */
    byte[] TURN_UNDERLINE_MODE_ON_2DOT_THICK = { 0x1B, 0x2D, 0x02 };

    /**
     * ESC - 0: underline off
     */
    byte[] TURN_UNDERLINE_MODE_OFF = { 0x1B, 0x2D, 0x00 };

    /**
     * GS B 1: white/black reverse printing on
     */
    byte[] TURN_REVERSE_PRINT_MODE_ON = { 0x1D, 0x42, 0x01 };

    /**
     * GS B 0: white/black reverse printing off
     */
    byte[] TURN_REVERSE_PRINT_MODE_OFF = { 0x1D, 0x42, 0x00 };

    /**
     * ESC G 1: double-strike on
     */
    byte[] TURN_DOUBLE_STRIKE_MODE_ON = { 0x1B, 0x47, 0x01 };

    /**
     * ESC G 0: double-strike off
     */
    byte[] TURN_DOUBLE_STRIKE_MODE_OFF = { 0x1B, 0x47, 0x00 };

    /**
     * GS ( L pL pH 48 69: print the NV graphics data whose two key code characters follow,
     * then {@link #PRINT_SPECIFIED_NV_FOOTER}
     */
    byte[] PRINT_SPECIFIED_NV_GRAPHICS_DATA = { 0x1D, 0x28, 0x4C, 0x06, 0x00, 0x30, 0x45 };

    /**
     * The horizontal and vertical scale (1, 1) that end {@link #PRINT_SPECIFIED_NV_GRAPHICS_DATA}
     */
    byte[] PRINT_SPECIFIED_NV_FOOTER = { 0x01, 0x01 };

    /**
     * GS I 0x42: transmit the manufacturer ('_' + name + NUL)
     */
    byte[] TRANSMIT_PRINTER_ID_MANUFACTURER = { 0x1D, 0x49, 0x42 };

    /**
     * GS I 0x43: transmit the printer model ('_' + model name + NUL)
     */
    byte[] TRANSMIT_PRINTER_ID_PRINTER_MODEL = { 0x1D, 0x49, 0x43 };

    /**
     * GS I 0x45: transmit the code page ('_' + code page name + NUL, e.g. "_PC437")
     */
    byte[] TRANSMIT_PRINTER_ID_CODE_PAGE = { 0x1D, 0x49, 0x45 };

    /**
     * GS a 0xFF: automatic status back on for every status
     */
    byte[] AUTOMATIC_STATUS_BACK_ENABLED = { 0x1D, 0x61, (byte) 0xFF };

    /**
     * GS a 0: automatic status back off
     */
    byte[] AUTOMATIC_STATUS_BACK_DISABLED = { 0x1D, 0x61, 0x00 };
}
