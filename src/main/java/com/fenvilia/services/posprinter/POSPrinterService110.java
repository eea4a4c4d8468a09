package com.fenvilia.services.posprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.10
 * 
 */
public class POSPrinterService110 extends POSPrinterService19 implements jpos.services.POSPrinterService110 {

    /**
     * Every member of this version is inherited unchanged from POSPrinterService19, except
     * printMemoryBitmap below.
     */
    private final static String TAG = POSPrinterService110.class.getSimpleName();

    /**
     * {@inheritDoc}
     * Not supported by this service; printBitmap takes a file name or an android Bitmap.
     */
    @Override
    public void printMemoryBitmap(int Station, byte[] Data, int Type, int Width, int Alignment) throws JposException {
        // Every call fails with JPOS_E_ILLEGAL whatever the station, data, type, width or
        // alignment, so no argument is checked first.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }
}
