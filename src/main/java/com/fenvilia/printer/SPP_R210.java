package com.fenvilia.printer;

import com.fenvilia.BXLConst;
import com.fenvilia.services.posprinter.POSPrinterProperties;

/**
 * SPP-R210, with a smart card reader: the paper and the reader's commands of the SPP-R215
 **/
public class SPP_R210 extends SPP_R215 {

    /**
     * Constructor
     */
    public SPP_R210(POSPrinterProperties printerProperties,
            String codePage, String bluetoothDeviceName) {
        // Reuses the SPP-R215 constructor but passes the SPP-R210's own product name.
        super(BXLConst.SPP_R210, printerProperties, codePage, bluetoothDeviceName);
    }
}
