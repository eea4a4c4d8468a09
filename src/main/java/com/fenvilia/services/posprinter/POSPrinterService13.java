package com.fenvilia.services.posprinter;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.3
 * 
 */
public class POSPrinterService13 extends POSPrinterService12 implements jpos.services.POSPrinterService13 {

    /**
     * Every member comes unchanged from POSPrinterService12; this class only adds the 1.3
     * interface.
     */
    private final static String TAG = POSPrinterService13.class.getSimpleName();

    // The version 1.3 power members are in CommonService.
}
