/*
 * Builds the SPP_R410 model as a MobilePrinter that uses the LINE_WIDTH_4INCH line settings.
 */
package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SPP-R410
 **/
public class SPP_R410 extends MobilePrinter {

    /**
     * Constructor
     */
    public SPP_R410(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // The model constant and the caller's arguments go up first, as Java requires of a super
        // call.
        super(BXLConst.SPP_R410, printerProperties, codePage, bluetoothDeviceName);

        // Applied only once the superclass is built.
        setLineSettings(BXLConst.LINE_WIDTH_4INCH);
    }
}
