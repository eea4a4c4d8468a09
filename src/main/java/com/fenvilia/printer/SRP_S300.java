/*
 * Builds the SRP_S300 model as a UnicodePOSPrinter that uses the LINE_WIDTH_3INCH_203DPI_604DOT
 * line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-S300
 **/
public class SRP_S300 extends UnicodePOSPrinter {

    /**
     * Constructor
     */
    public SRP_S300(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_S300, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI_604DOT);
    }
}
