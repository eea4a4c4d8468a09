/*
 * Builds the SRP_340II model as a POSPrinter that uses the LINE_WIDTH_3INCH_203DPI line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-340II
 **/
public class SRP_340II extends POSPrinter {

    /**
     * Constructor
     */
    public SRP_340II(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_340II, printerProperties, codePage, bluetoothDeviceName);

        // Applied only once the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
