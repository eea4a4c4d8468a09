/*
 * Builds the SRP_F310II model as a UnicodePOSPrinter that uses the LINE_WIDTH_3INCH_203DPI line
 * settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-F310II
 **/
public class SRP_F310II extends UnicodePOSPrinter {

    /**
     * Constructor
     */
    public SRP_F310II(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_F310II, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
