package com.fenvilia.services.posprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.3
 * 
 */
public class POSPrinterService13 extends POSPrinterService12 implements jpos.services.POSPrinterService13 {

    private final static String TAG = POSPrinterService13.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapPowerReporting() throws JposException {
        return ((POSPrinterProperties) getProperties()).getCapPowerReporting();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPowerNotify() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPowerNotify();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPowerNotify(int PowerNotify) throws JposException {
        // The notify mode cannot be changed; power changes are reported as setPowerState finds
        // them.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPowerState() throws JposException {
        return ((POSPrinterProperties) getProperties()).getPowerState();
    }
}
