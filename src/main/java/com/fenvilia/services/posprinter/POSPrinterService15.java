/*
 * Adds the version 1.5 cartridge, color, mark feed and print side members to the 1.4 service.
 * Every getter reads its value straight from the shared POSPrinterProperties object returned by
 * getProperties(). No value is cached here, so a change stored in that object shows on the next
 * call. Every setter and both methods throw JPOS_E_ILLEGAL unconditionally, so none of these
 * properties can be changed through this class.
 */
package com.fenvilia.services.posprinter;

import jpos.JposConst;
import jpos.JposException;

/**
 * This class implements the UnifiedPOS POSPrinter standard (Service) version
 * 1.5
 * 
 */
public class POSPrinterService15 extends POSPrinterService14 implements jpos.services.POSPrinterService15 {

    private final static String TAG = POSPrinterService15.class.getSimpleName();

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapJrnCartridgeSensor() throws JposException {
        // The cast needs getProperties() to return a POSPrinterProperties; any other type fails
        // here with ClassCastException rather than a JposException.
        return ((POSPrinterProperties) getProperties()).getCapJrnCartridgeSensor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapJrnColor() throws JposException {
        return ((POSPrinterProperties) getProperties()).getCapJrnColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapRecCartridgeSensor() throws JposException {
        return ((POSPrinterProperties) getProperties()).getCapRecCartridgeSensor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapRecColor() throws JposException {
        // Returned as stored; whether a color can be picked matters little, since
        // setRecCurrentCartridge below always refuses.
        return ((POSPrinterProperties) getProperties()).getCapRecColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapRecMarkFeed() throws JposException {
        // The capability is reported as stored, while markFeed below throws for every Type, so a
        // nonzero value here does not make a mark feed possible.
        return ((POSPrinterProperties) getProperties()).getCapRecMarkFeed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getCapSlpBothSidesPrint() throws JposException {
        // The properties object exposes this boolean through an is-prefixed accessor, unlike the
        // int capabilities around it.
        return ((POSPrinterProperties) getProperties()).isCapSlpBothSidesPrint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapSlpCartridgeSensor() throws JposException {
        return ((POSPrinterProperties) getProperties()).getCapSlpCartridgeSensor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCapSlpColor() throws JposException {
        return ((POSPrinterProperties) getProperties()).getCapSlpColor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCartridgeNotify() throws JposException {
        // setCartridgeNotify below always throws, so this returns whatever value the properties
        // object already holds.
        return ((POSPrinterProperties) getProperties()).getCartridgeNotify();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCartridgeNotify(int CartridgeNotify) throws JposException {
        // No cartridge state is reported by the printer.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getJrnCartridgeState() throws JposException {
        // The status bits that ReaderRunnable decodes set no cartridge state, so this value does
        // not follow the automatic status packets.
        return ((POSPrinterProperties) getProperties()).getJrnCartridgeState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getJrnCurrentCartridge() throws JposException {
        // Stays at its stored value, because setJrnCurrentCartridge below refuses every change.
        return ((POSPrinterProperties) getProperties()).getJrnCurrentCartridge();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setJrnCurrentCartridge(int JrnCurrentCartridge) throws JposException {
        // The argument is not compared with the capability or checked for range, so a valid and an
        // invalid cartridge get the same JPOS_E_ILLEGAL.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRecCartridgeState() throws JposException {
        // Like the journal state, this value is not touched by the cover, paper, power or drawer
        // status updates.
        return ((POSPrinterProperties) getProperties()).getRecCartridgeState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRecCurrentCartridge() throws JposException {
        return ((POSPrinterProperties) getProperties()).getRecCurrentCartridge();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRecCurrentCartridge(int RecCurrentCartridge) throws JposException {
        // The receipt prints in its one primary color, so the cartridge cannot be changed.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSlpCartridgeState() throws JposException {
        // Read as stored; nothing in this class writes it.
        return ((POSPrinterProperties) getProperties()).getSlpCartridgeState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSlpCurrentCartridge() throws JposException {
        return ((POSPrinterProperties) getProperties()).getSlpCurrentCartridge();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSlpCurrentCartridge(int SlpCurrentCartridge) throws JposException {
        // Thrown before the argument is used, so SlpCurrentCartridge is left as it was.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSlpPrintSide() throws JposException {
        // changePrintSide below always throws, so the side reported here never changes through
        // this service.
        return ((POSPrinterProperties) getProperties()).getSlpPrintSide();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changePrintSide(int Side) throws JposException {
        // There is no slip station, so there is no side to change.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void markFeed(int Type) throws JposException {
        // No mark feed command is built for these printers.
        throw new JposException(JposConst.JPOS_E_ILLEGAL,
                "The specified method is not supported by the UnifiedPOS Service.");
    }
}
