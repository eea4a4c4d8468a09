/*
 * Builds the SRP_F312II model as a UnicodePOSPrinter that uses the LINE_WIDTH_3INCH_203DPI line
 * settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-F312II
 **/
public class SRP_F312II extends UnicodePOSPrinter {

    /**
     * Constructor
     */
    public SRP_F312II(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_F312II, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
