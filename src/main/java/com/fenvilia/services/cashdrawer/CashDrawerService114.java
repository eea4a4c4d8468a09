package com.fenvilia.services.cashdrawer;

import jpos.JposConst;
import jpos.JposException;

/**
 * CashDrawerService for UnifiedPOS version 1.14: what versions 1.3 to 1.14 add to
 * CashDrawerService12. The drawer is driven through the claimed printer.
 */
public class CashDrawerService114 extends CashDrawerService12 implements jpos.services.CashDrawerService114 {

	private static final String TAG = CashDrawerService114.class.getSimpleName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCapPowerReporting() throws JposException {
		return ((CashDrawerProperties) getProperties()).getCapPowerReporting();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPowerNotify() throws JposException {
		return ((CashDrawerProperties) getProperties()).getPowerNotify();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPowerNotify(int powerNotify) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPowerState() throws JposException {
		return ((CashDrawerProperties) getProperties()).getPowerState();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapStatusMultiDrawerDetect() throws JposException {
		return ((CashDrawerProperties) getProperties()).isCapStatusMultiDrawerDetect();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapStatisticsReporting() throws JposException {
		return ((CashDrawerProperties) getProperties()).isCapStatisticsReporting();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapUpdateStatistics() throws JposException {
		return ((CashDrawerProperties) getProperties()).isCapUpdateStatistics();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetStatistics(String statisticsBuffer) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateStatistics(String statisticsBuffer) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapCompareFirmwareVersion() throws JposException {
		return ((CashDrawerProperties) getProperties()).isCapCompareFirmwareVersion();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapUpdateFirmware() throws JposException {
		return ((CashDrawerProperties) getProperties()).isCapUpdateFirmware();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 * The drawer has no firmware of its own; the printer's is updated through the POSPrinter.
	 */
	@Override
	public void updateFirmware(String firmwareFileName) throws JposException {
		throw new JposException(JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}
}
