package com.fenvilia.services.posprinter;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.11
 * 
 */
public class POSPrinterService111 extends POSPrinterService110 implements jpos.services.POSPrinterService111 {

    /**
     * Every member comes unchanged from POSPrinterService110; this class only adds the 1.11
     * interface.
     */
    private final static String TAG = POSPrinterService111.class.getSimpleName();

    // Version 1.11 adds no member to the POSPrinter service.
}
