package com.fenvilia.services.posprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.8
 * 
 */
public class POSPrinterService18 extends POSPrinterService17 implements jpos.services.POSPrinterService18 {

    private final static String TAG = POSPrinterService18.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapStatisticsReporting();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        return ((POSPrinterProperties) getProperties()).isCapUpdateStatistics();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetStatistics(String StatisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void retrieveStatistics(String[] StatisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateStatistics(String StatisticsBuffer) throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }
}
