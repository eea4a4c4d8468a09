/*
 * Builds the SRP_350plusIII model as a POSPrinter that uses the LINE_WIDTH_3INCH_203DPI line
 * settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-350plusIII
 **/
public class SRP_350plusIII extends POSPrinter {

    /**
     * Constructor
     */
    public SRP_350plusIII(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The SRP_350PLUSIII constant and the caller's arguments go up first, as Java requires of
        // a super call.
        super(BXLConst.SRP_350PLUSIII, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
