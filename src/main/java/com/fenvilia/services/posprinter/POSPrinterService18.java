package com.fenvilia.services.posprinter;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.8
 * 
 */
public class POSPrinterService18 extends POSPrinterService17 implements jpos.services.POSPrinterService18 {

    /**
     * Every member comes unchanged from POSPrinterService17; this class only adds the 1.8
     * interface.
     */
    private final static String TAG = POSPrinterService18.class.getSimpleName();

    // The version 1.8 statistics members are in CommonService.
}
