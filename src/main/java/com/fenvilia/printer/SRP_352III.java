/*
 * Builds the SRP_352III model as a POSPrinter that uses the LINE_WIDTH_3INCH_203DPI line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-352III
 **/
public class SRP_352III extends POSPrinter {

    /**
     * Constructor
     */
    public SRP_352III(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_352III, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
