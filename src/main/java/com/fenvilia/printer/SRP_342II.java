/*
 * Builds the SRP_342II model as a POSPrinter that uses the LINE_WIDTH_3INCH_203DPI line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SRP-342II
 **/
public class SRP_342II extends POSPrinter {

    /**
     * Constructor
     */
    public SRP_342II(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SRP_342II, printerProperties, codePage, bluetoothDeviceName);

        // Applied only once the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_203DPI);
    }
}
