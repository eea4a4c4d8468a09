package com.fenvilia.services.posprinter;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.6
 * 
 */
public class POSPrinterService16 extends POSPrinterService15 implements jpos.services.POSPrinterService16 {

    /**
     * Every member comes unchanged from POSPrinterService15; this class only adds the 1.6
     * interface.
     */
    private final static String TAG = POSPrinterService16.class.getSimpleName();

    // Version 1.6 adds no member to the POSPrinter service.
}
