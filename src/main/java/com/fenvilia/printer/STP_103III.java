/*
 * Builds the STP_103III model as a POSPrinter that uses the LINE_WIDTH_3INCH_180DPI line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * STP-103III
 **/
public class STP_103III extends POSPrinter {

    /**
     * Constructor
     */
    public STP_103III(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.STP_103III, printerProperties, codePage, bluetoothDeviceName);

        // Applied only after the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_3INCH_180DPI);
    }
}
