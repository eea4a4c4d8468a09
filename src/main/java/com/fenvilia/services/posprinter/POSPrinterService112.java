package com.fenvilia.services.posprinter;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.12
 * 
 */
public class POSPrinterService112 extends POSPrinterService111 implements jpos.services.POSPrinterService112 {

    /**
     * Every member comes unchanged from POSPrinterService111; this class only adds the 1.12
     * interface.
     */
    private final static String TAG = POSPrinterService112.class.getSimpleName();

    // Version 1.12 adds no member to the POSPrinter service.
}
