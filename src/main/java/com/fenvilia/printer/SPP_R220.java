package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SPP-R220
 **/
public class SPP_R220 extends MobilePrinter {

    /**
     * Constructor
     */
    public SPP_R220(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(BXLConst.SPP_R220, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_2INCH);
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_C_WIDTH);
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }
}
