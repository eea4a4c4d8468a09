/*
 * Builds the SRP_275III model as a POSPrinter that uses the LINE_WIDTH_3INCH_80DPI line settings.
 */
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
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_275III, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_80DPI);
    }
}
