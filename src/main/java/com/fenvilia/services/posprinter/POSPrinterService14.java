package com.fenvilia.services.posprinter;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.4
 * 
 */
public class POSPrinterService14 extends POSPrinterService13 implements jpos.services.POSPrinterService14 {

    /**
     * Every member comes unchanged from POSPrinterService13; this class only adds the 1.4
     * interface.
     */
    private final static String TAG = POSPrinterService14.class.getSimpleName();

    // Version 1.4 adds no member to the POSPrinter service.
}
