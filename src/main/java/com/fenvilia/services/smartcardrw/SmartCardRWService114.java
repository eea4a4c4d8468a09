package com.fenvilia.services.smartcardrw;

import jpos.JposConst;
import jpos.JposException;

/**
 * SmartCardRW service for UnifiedPOS version 1.14: what versions 1.9 to 1.14 add to
 * SmartCardRWService18 (the firmware members are in CommonService).
 */
public class SmartCardRWService114 extends SmartCardRWService18 implements jpos.services.SmartCardRWService114 {

	private static final String TAG = SmartCardRWService114.class.getSimpleName();

	/**
	 * {@inheritDoc}
	 * The reader raises no DataEvent (readData returns its data to the caller), so there are no
	 * input properties to clear.
	 */
	@Override
	public void clearInputProperties() throws JposException {

		// Always throws JPOS_E_ILLEGAL, whatever the device state, so callers must not rely on
		// this call.
		throw new JposException(JposConst.JPOS_E_ILLEGAL, "The specified method is not supported by the UnifiedPOS Service.");
	}
}
