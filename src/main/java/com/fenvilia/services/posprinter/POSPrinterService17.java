package com.fenvilia.services.posprinter;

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
        return ((POSPrinterProperties) getProperties()).isMapCharacterSet();
    }

    /**
     * {@inheritDoc}
     * Stored only, with no enabled check: text is always mapped to the printer's code page.
     */
    @Override
    public void setMapCharacterSet(boolean MapCharacterSet) throws JposException {
        ((POSPrinterProperties) getProperties()).setMapCharacterSet(MapCharacterSet);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRecBitmapRotationList() throws JposException {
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
