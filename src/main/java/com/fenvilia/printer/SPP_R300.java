package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SPP-R300
 **/
public class SPP_R300 extends MobilePrinter {

    /**
     * Constructor
     */
    public SPP_R300(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(BXLConst.SPP_R300, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_3INCH_203DPI);
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_C_WIDTH);
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }
}
