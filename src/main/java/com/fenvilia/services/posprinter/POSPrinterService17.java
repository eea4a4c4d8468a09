/*
 * Adds the version 1.7 character set mapping and bitmap rotation members to the 1.6 service. Every
 * getter reads the shared POSPrinterProperties object. setMapCharacterSet refuses every value with
 * JPOS_E_ILLEGAL.
 */
package com.fenvilia.services.posprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.7
 * 
 */
public class POSPrinterService17 extends POSPrinterService16 implements jpos.services.POSPrinterService17 {

    private final static String TAG = POSPrinterService17.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapMapCharacterSet() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapMapCharacterSet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getMapCharacterSet() throws JposException {
        // Whatever the properties object holds is returned; since the setter below always throws,
        // this service never changes it.
        return ((POSPrinterProperties) getProperties()).isMapCharacterSet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMapCharacterSet(boolean MapCharacterSet) throws JposException {
        // CapMapCharacterSet is false, so MapCharacterSet stays false.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRecBitmapRotationList() throws JposException {
        // The rotation list string is returned as stored, with no parsing or check in this class.
        return ((POSPrinterProperties) getProperties()).getRecBitmapRotationList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSlpBitmapRotationList() throws JposException {
        return ((POSPrinterProperties) getProperties()).getSlpBitmapRotationList();
    }
}
