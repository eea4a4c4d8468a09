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
        // The product name comes from the caller, since this one class serves both the SPP-R200II
        // and SPP-R200III.
        super(productName, printerProperties, codePage, bluetoothDeviceName);

        // The 2-inch width is applied after the base constructor, which Java always runs first.
        setLineSettings(BXLConst.LINE_WIDTH_2INCH);
    }
}
