package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * STP-103III
 **/
public class STP_103III extends POSPrinter {

    /**
     * Constructor
     */
    public STP_103III(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(BXLConst.STP_103III, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_3INCH_180DPI);
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_C_WIDTH);
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }
}
