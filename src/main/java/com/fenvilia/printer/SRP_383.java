/*
 * Builds the SRP_383 model as a UnicodePOSPrinter, filling its receipt properties straight from
 * the 300 dpi constants rather than through setLineSettings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-383
 **/
public class SRP_383 extends UnicodePOSPrinter {

    /**
     * Constructor
     */
    public SRP_383(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The lines below then edit the same printerProperties object that is passed in here.
        super(BXLConst.SRP_383, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_3INCH_300DPI);
        // 864 dots at 18 dots a character (font A) give 48 characters, at 12 (font B) 72.
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH_300DPI);
        // Both the font A and the font B counts are read from the width set first, so that setter
        // must stay above this line.
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH_300DPI + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH_300DPI);
        // Uses the font A height, to match the default character count.
        printerProperties.setRecLineHeight(BXLConst.FONT_A_HEIGHT_300DPI);
        // The width comes first and 2400 second, which gives "864,2400".
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }
}
