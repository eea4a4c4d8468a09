/*
 * Defines the BK3-3 printer: a POSPrinter built with its model constant that uses the line width
 * of 3-inch paper at 203 dpi.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * BK3-3
 **/
public class BK3_3 extends POSPrinter {

    /**
     * Constructor
     */
    public BK3_3(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        super(BXLConst.BK3_3, printerProperties, codePage, bluetoothDeviceName);

        // Called after super, so this width replaces whatever the shared constructor set.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
