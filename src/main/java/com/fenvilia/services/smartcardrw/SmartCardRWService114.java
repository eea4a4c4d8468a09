package com.fenvilia.services.smartcardrw;

import jpos.JposConst;
import jpos.JposException;

/**
 * SmartCardRW service for UnifiedPOS version 1.14: what versions 1.9 to 1.14 add to
 * SmartCardRWService18.
 */
public class SmartCardRWService114 extends SmartCardRWService18 implements jpos.services.SmartCardRWService114 {

	private static final String TAG = SmartCardRWService114.class.getSimpleName();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapCompareFirmwareVersion() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isCapCompareFirmwareVersion();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean getCapUpdateFirmware() throws JposException {
		return ((SmartCardRWProperties) getProperties()).isCapUpdateFirmware();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateFirmware(String firmwareFileName) throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}

	/**
	 * {@inheritDoc}
	 * The reader raises no DataEvent (readData returns its data to the caller), so there are no
	 * input properties to clear.
	 */
	@Override
	public void clearInputProperties() throws JposException {

		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}
}
