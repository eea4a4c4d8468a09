/*
 * Reports cash drawer capability and open state from the shared CashDrawerProperties, and opens
 * the drawer by putting the printer's open-drawer bytes on the input queue as a print job. Waiting
 * for the drawer to close is always rejected.
 */
package com.fenvilia.services.cashdrawer;

import com.fenvilia.services.PrintJob;

import jpos.JposConst;
import jpos.JposException;

/**
 * CashDrawerService
 */
public class CashDrawerService12 extends CashDrawerBaseService implements jpos.services.CashDrawerService12 {
	@Override
	public boolean getCapStatus() throws JposException {
		return ((CashDrawerProperties) getProperties()).isCapStatus();
	}

	@Override
	public boolean getDrawerOpened() throws JposException {
		return ((CashDrawerProperties) getProperties()).isDrawerOpened();
	}

	@Override
	public void openDrawer() throws JposException {
		// Opening requires an enabled device; an interruption while queuing is rethrown as
		// JPOS_E_ILLEGAL with the interrupt's message.
		if (!getDeviceEnabled()) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL,
					"The device is not enabled.");
		}
		
		try {
			inputQueue.put(new PrintJob(-1, getPrinter()
					.getOpenDrawerData()));
		} catch (InterruptedException e) {
			throw new JposException(JposConst.JPOS_E_ILLEGAL, e.getMessage());
		}
	}

	@Override
	public void waitForDrawerClose(int beepTimeout, int beepFrequency,
			int beepDuration, int beepDelay) throws JposException {
		throw new JposException(
				JposConst.JPOS_E_ILLEGAL,
				"The specified method is not supported by the UnifiedPOS Service.");
	}
}
