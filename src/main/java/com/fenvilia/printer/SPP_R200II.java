package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SPP-R200II and SPP-R200III
 **/
public class SPP_R200II extends MobilePrinter {

    /**
     * Constructor
     *
     * @param productName product name of the entry, which names the model
     */
    public SPP_R200II(String productName, POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(productName, printerProperties, codePage, bluetoothDeviceName);

        // printer properties
        printerProperties.setRecLineWidth(BXLConst.LINE_WIDTH_2INCH);
        printerProperties.setRecLineChars(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH);
        printerProperties.setRecLineCharsList(printerProperties.getRecLineWidth() / BXLConst.FONT_A_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_B_WIDTH + "," +
                printerProperties.getRecLineWidth() / BXLConst.FONT_C_WIDTH);
        printerProperties.setPageModeArea(printerProperties.getRecLineWidth() + "," + "2400");
    }
}
