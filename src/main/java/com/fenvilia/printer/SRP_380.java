/*
 * Builds the SRP_380 model as a UnicodePOSPrinter that uses the LINE_WIDTH_3INCH_203DPI line
 * settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-380
 **/
public class SRP_380 extends UnicodePOSPrinter {

    /**
     * Constructor
     */
    public SRP_380(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_380, printerProperties, codePage, bluetoothDeviceName);

        // Applied only once the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
