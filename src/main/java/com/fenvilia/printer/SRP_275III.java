package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-275III
 **/
public class SRP_275III extends POSPrinter {

    /**
     * Constructor
     */
    public SRP_275III(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(BXLConst.SRP_275III, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_3INCH_80DPI);
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_C_WIDTH);
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }
}
