/*
 * Builds the SRP_350III model as a POSPrinter that uses the LINE_WIDTH_3INCH_203DPI line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-350III
 **/
public class SRP_350III extends POSPrinter {

    /**
     * Constructor
     */
    public SRP_350III(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_350III, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
