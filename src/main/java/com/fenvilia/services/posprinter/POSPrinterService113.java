/*
 * Adds the version 1.13 ruled-line members on top of the 1.12 service. The two capability getters
 * read values from the shared POSPrinterProperties object returned by getProperties().
 * drawRuledLine is refused with JPOS_E_ILLEGAL for any arguments.
 */
package com.fenvilia.services.posprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.13
 * 
 */
public class POSPrinterService113 extends POSPrinterService112 implements jpos.services.POSPrinterService113 {

    private final static String TAG = POSPrinterService113.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapRecRuledLine() throws JposException {
        // The cast needs getProperties() to hold a POSPrinterProperties, or this throws
        // ClassCastException; the value is read fresh on each call.
        return ((POSPrinterProperties) getProperties()).getCapRecRuledLine();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapSlpRuledLine() throws JposException {
        return ((POSPrinterProperties) getProperties()).getCapSlpRuledLine();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawRuledLine(int Station, String PositionList, int LineDirection, int LineWidth, int LineStyle,
            int LineColor) throws JposException {
        // Thrown before any argument is looked at, so no station, position list, width, style or
        // color is checked and nothing reaches the printer.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }
}
